/*
 * Drives the login screen through client-side validation, typed and saved credentials, a rejected
 * password and an expired session. Each test seeds doctors through the test server's state. It
 * then acts on the real views and waits for a toast, a label or a started screen before asserting.
 * Success is checked both in the saved UserShare_ preferences and in the screen that gets started.
 */
package com.brarilio.doctor.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.main.LoginActivity_;
import com.brarilio.doctor.ui.activity.main.MainActivity_;
import com.brarilio.doctor.ui.activity.my.FeedBackActivity_;
import com.brarilio.doctor.util.UserShare_;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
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
        // The toast is awaited rather than read at once, so the check holds whether validation
        // shows it during the click or posts it later.
        TestSupport.waitUntil("the validation toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity leaves the queue untouched, and null means no screen was
        // started: the malformed number stops the login on this screen.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void typedCredentialsLogInAndAreSaved() {
        // addDoctor returns the person id that the server assigns, which is later compared with
        // the id the app saved.
        String personId = server.state().addDoctor("13800000001", "secret1", "王医生");
        MainActivity_ main = TestSupport.login("13800000001", "secret1");
        UserShare_ prefs = new UserShare_(RuntimeEnvironment.getApplication());
        assertEquals(personId, prefs.personId().get());
        assertEquals("13800000001", prefs.mobile().get());
        assertEquals("secret1", prefs.pwd().get());
        // The token's value comes from the server, so only its presence is checked.
        assertTrue(prefs.token().get().length() > 0);
        assertTrue(main.getClass() == MainActivity_.class);
    }

    @Test
    public void savedCredentialsLogInByThemselves() {
        String personId = server.state().addDoctor("13800000002", "secret2", "赵医生");
        UserShare_ prefs = new UserShare_(RuntimeEnvironment.getApplication());
        // The credentials are saved before the login screen is built, so its setup finds them and
        // logs in with no click.
        prefs.edit().mobile().put("13800000002").pwd().put("secret2").apply();
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        TestSupport.waitUntil("the automatic login", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(personId, prefs.personId().get());
        assertEquals(server.state().doctor(personId).imToken, prefs.token().get());
        assertEquals(server.state().doctor(personId).stewardId, prefs.stewardId().get());
        // The IM client's current user id is expected to equal the saved token.
        assertEquals(prefs.token().get(), RongIM.getInstance().getRongIMClient().getCurrentUserId());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndTheButtonWorksAgain() {
        server.state().addDoctor("13800000003", "secret3", "");
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_mobile)).setText("13800000003");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("wrong99");
        View button = login.findViewById(R.id.layout_login_view);
        button.performClick();
        TextView label = login.findViewById(R.id.login);
        // The wait is on the button's label changing to the failure text. The toast is read only
        // after that.
        TestSupport.waitUntil("the failed login", () -> label.getText().toString().equals("登录失败，请重试"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The button must be enabled again after a failure; the second click below, with the right
        // password, shows that it still works.
        assertTrue(button.isEnabled());
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);

        ((EditText) login.findViewById(R.id.edit_login_password)).setText("secret3");
        button.performClick();
        TestSupport.waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answerOfALostSessionReturnsToLogin() {
        // Stores a person id that no doctor in this test was given, so the feedback screen's
        // request meets a lost session.
        new UserShare_(RuntimeEnvironment.getApplication()).edit().personId().put("99999").apply();
        FeedBackActivity_ feedback = Robolectric.buildActivity(FeedBackActivity_.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feed_back)).setText("列表加载太慢");
        // Sends the feedback through the options menu item with this id.
        shadowOf(feedback).clickMenuItem(R.id.feed_back);
        // The login screen is looked for on the application's shadow, where starts made from the
        // application context are recorded.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TestSupport.waitUntil("the login screen", () -> app.peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // No feedback was stored on the server for the rejected request.
        assertTrue(server.state().feedback.isEmpty());
    }
}
