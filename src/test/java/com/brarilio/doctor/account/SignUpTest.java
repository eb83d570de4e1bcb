/*
 * Tests sign-up on RegisterActivity_, and also supplies the step helpers that PasswordResetTest
 * reuses. The helpers must be called in order: openRegister, then requestCode, then enterCode,
 * then setPassword. The password fields exist only after the code page accepts a code. A full
 * sign-up goes on through the success screen's countdown to an automatic login. Other tests cover
 * a wrong code, an unchecked agreement, a malformed mobile and an already registered mobile.
 */
package com.brarilio.doctor.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.main.LoginActivity_;
import com.brarilio.doctor.ui.activity.main.MainActivity_;
import com.brarilio.doctor.ui.activity.main.RegSuccessActivity_;
import com.brarilio.doctor.ui.activity.main.RegisterActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTest {

    /** The sign-up screen, opened from the login screen's sign-up link. */
    static RegisterActivity_ openRegister(int link) {
        // A fresh login screen is built on each call, and the clicked link decides whether sign-up
        // or reset mode opens.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(link).performClick();
        return TestSupport.next(login);
    }

    /** Types the mobile, asks for the code and waits for the server's answer. */
    static void requestCode(RegisterActivity_ register, String mobile) {
        // Clearing old toasts makes the wait below end on this request's answer, not on an earlier
        // toast.
        ShadowToast.reset();
        ((EditText) register.findViewById(R.id.edit_register_phone)).setText(mobile);
        register.findViewById(R.id.txt_get_auth_code).performClick();
        TestSupport.waitUntil("the code request's answer", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Types the code, goes on and waits for the server's answer to it. */
    static void enterCode(RegisterActivity_ register, String code) {
        ShadowToast.reset();
        ((EditText) register.findViewById(R.id.registerAuthCode)).setText(code);
        register.findViewById(R.id.next_step).performClick();
        // Either outcome ends the wait: the password fields appear in the same activity when the
        // code is accepted, or a toast explains a refusal.
        TestSupport.waitUntil("the password page or a message",
                () -> register.findViewById(R.id.newPassword) != null || ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Fills both password fields with the same value and submits without waiting; callers wait for
     * the screen that follows.
     */
    static void setPassword(RegisterActivity_ register, String password) {
        ((EditText) register.findViewById(R.id.newPassword)).setText(password);
        ((EditText) register.findViewById(R.id.new_password_again)).setText(password);
        register.findViewById(R.id.finish_register).performClick();
    }

    @Test
    public void signUpBySmsCodeThenLogsInByItself() {
        RegisterActivity_ register = openRegister(R.id.txt_login_register);
        assertEquals(View.VISIBLE, register.findViewById(R.id.userAgreementLayout).getVisibility());
        requestCode(register, "13900000002");
        assertEquals("验证码发送成功，请注意查收", ShadowToast.getTextOfLatestToast());
        TextView button = register.findViewById(R.id.txt_get_auth_code);
        // The first tick of the countdown label shows that the code button has started counting
        // down, and it stays disabled meanwhile.
        TestSupport.waitUntil("the countdown", () -> button.getText().toString().equals("59秒后重新获取"));
        assertFalse(button.isEnabled());

        enterCode(register, server.smsCode("13900000002"));
        setPassword(register, "newpass1");
        TestSupport.waitUntil("the success screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        // Starting the success screen finishes the register screen.
        assertTrue(register.isFinishing());
        State.Doctor doctor = server.state().doctorByMobile("13900000002");
        assertEquals("newpass1", doctor.password);

        RegSuccessActivity_ success = TestSupport.next(register);
        TestSupport.waitUntil("the return to login", () -> shadowOf(success).peekNextStartedActivity() != null);
        // By the time the success screen starts the login screen, its countdown text has reached
        // zero.
        assertEquals("系统 0 秒后将自动进入首页！", ((TextView) success.findViewById(R.id.txt)).getText().toString());
        LoginActivity_ login = TestSupport.next(success);
        TestSupport.waitUntil("the automatic login", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The automatic login after sign-up counts as exactly one login on the server.
        assertEquals(1, doctor.loginCount);
    }

    @Test
    public void wrongCodeKeepsTheUserOnTheCodePage() {
        RegisterActivity_ register = openRegister(R.id.txt_login_register);
        requestCode(register, "13900000003");
        String code = server.smsCode("13900000003");
        // Picks a code that cannot match the issued one: 111111 if the server sent 000000, and
        // 000000 otherwise.
        enterCode(register, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(register.findViewById(R.id.newPassword));
        // A rejected code creates no doctor record on the server.
        assertNull(server.state().doctorByMobile("13900000003"));
    }

    @Test
    public void uncheckedAgreementAndMalformedMobileStopBeforeTheServer() {
        RegisterActivity_ register = openRegister(R.id.txt_login_register);
        // The number of codes issued so far, so the check after the malformed request can show
        // that nothing new reached the server.
        int codes = server.state().smsCodes.size();
        ((EditText) register.findViewById(R.id.edit_register_phone)).setText("1390000");
        register.findViewById(R.id.txt_get_auth_code).performClick();
        // The malformed mobile is reported as an error on the field itself, not as a toast.
        TestSupport.waitUntil("the field error", () -> ((EditText) register.findViewById(R.id.edit_register_phone)).getError() != null);
        assertEquals("请输入正确的手机号码", ((EditText) register.findViewById(R.id.edit_register_phone)).getError().toString());
        assertEquals(codes, server.state().smsCodes.size());

        // A valid request first, so the code page is ready when the agreement check is tested.
        requestCode(register, "13900000004");
        CheckBox agree = register.findViewById(R.id.check_has_read_deal);
        // The agreement box starts checked and is cleared here by hand.
        assertTrue(agree.isChecked());
        agree.setChecked(false);
        ShadowToast.reset();
        ((EditText) register.findViewById(R.id.registerAuthCode)).setText(server.smsCode("13900000004"));
        register.findViewById(R.id.next_step).performClick();
        TestSupport.waitUntil("the agreement message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请同意云杉用户协议", ShadowToast.getTextOfLatestToast());
        assertNull(register.findViewById(R.id.newPassword));
    }

    @Test
    public void registeredMobileGetsNoCodeAndTheButtonWorksAgain() {
        server.state().addDoctor("13900000005", "secret1", "");
        RegisterActivity_ register = openRegister(R.id.txt_login_register);
        requestCode(register, "13900000005");
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCode("13900000005"));
        TextView button = register.findViewById(R.id.txt_get_auth_code);
        // A refused request puts the retry label back on the button and enables it at once, with
        // no countdown.
        assertEquals("重新获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
