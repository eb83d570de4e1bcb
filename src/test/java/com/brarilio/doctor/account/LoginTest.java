package com.brarilio.doctor.account;

import android.widget.EditText;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.main.LoginActivity_;
import com.brarilio.doctor.ui.activity.main.MainActivity_;
import com.brarilio.doctor.util.UserShare_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void malformedMobileShowsTheValidationMessage() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_mobile)).setText("12345");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("secret1");
        login.findViewById(R.id.layout_login_view).performClick();
        TestSupport.waitUntil("the validation toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void typedCredentialsLogInAndAreSaved() {
        String personId = server.state().addDoctor("13800000001", "secret1", "王医生");
        MainActivity_ main = TestSupport.login("13800000001", "secret1");
        UserShare_ prefs = new UserShare_(RuntimeEnvironment.getApplication());
        assertEquals(personId, prefs.personId().get());
        assertEquals("13800000001", prefs.mobile().get());
        assertEquals("secret1", prefs.pwd().get());
        assertTrue(prefs.token().get().length() > 0);
        assertTrue(main.getClass() == MainActivity_.class);
    }
}
