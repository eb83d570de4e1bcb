/*
 * Runs the forgotten-password path on the same RegisterActivity_ that sign-up uses. It asks for a
 * code, enters the code the server issued, sets a new password and then logs in with it. A second
 * test checks the server's refusal for an unknown mobile. The steps come from the SignUpTest
 * helpers, so each step waits for the server's answer before the next one starts.
 */
package com.brarilio.doctor.account;

import android.view.View;
import android.widget.EditText;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.main.LoginActivity_;
import com.brarilio.doctor.ui.activity.main.MainActivity_;
import com.brarilio.doctor.ui.activity.main.RegisterActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordResetTest extends AppTest {

    @Test
    public void resetBySmsCodeThenTheNewPasswordLogsIn() {
        server.state().addDoctor("13700000001", "oldpass1", "李医生");
        // Opening from the forgot-password link puts the register screen in reset mode, where the
        // agreement row is hidden.
        RegisterActivity_ reset = SignUpTest.openRegister(R.id.txt_login_forget_password);
        assertEquals(View.GONE, reset.findViewById(R.id.userAgreementLayout).getVisibility());
        SignUpTest.requestCode(reset, "13700000001");
        assertEquals("验证码发送成功，请注意查收", ShadowToast.getTextOfLatestToast());

        // server.smsCode returns the code the server issued for that mobile. It is null when no
        // code was sent, as the second test checks.
        SignUpTest.enterCode(reset, server.smsCode("13700000001"));
        SignUpTest.setPassword(reset, "newpass2");
        TestSupport.waitUntil("the login screen", () -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server's record holds the new password before any login is tried with it.
        assertEquals("newpass2", server.state().doctorByMobile("13700000001").password);

        LoginActivity_ login = TestSupport.next(reset);
        assertEquals("13700000001", ((EditText) login.findViewById(R.id.edit_login_mobile)).getText().toString());
        // The login screen comes back with the mobile filled in and the password field empty.
        assertEquals("", ((EditText) login.findViewById(R.id.edit_login_password)).getText().toString());
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("newpass2");
        login.findViewById(R.id.layout_login_view).performClick();
        TestSupport.waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownMobileGetsTheServersMessageAndNoCode() {
        RegisterActivity_ reset = SignUpTest.openRegister(R.id.txt_login_forget_password);
        SignUpTest.requestCode(reset, "13700000009");
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCode("13700000009"));
        // After the refusal the code button is enabled again, so another request can be made.
        assertTrue(reset.findViewById(R.id.txt_get_auth_code).isEnabled());
    }
}
