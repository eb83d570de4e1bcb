/*
 * Checks that the agreement screen loads the bundled reg.html asset into its WebView, whether it
 * is reached from the sign-up link or by a direct intent. regHtml reads the expected text from the
 * assets, and shown reads back what the page's WebView was given.
 */
package com.brarilio.doctor.account;

import android.app.Activity;
import android.webkit.WebView;

import com.brarilio.doctor.AppTest;
import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.main.BrarilioAgreementActivity_;
import com.brarilio.doctor.ui.activity.main.RegisterActivity_;
import com.brarilio.doctor.ui.activity.main.TermsActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgreementTest extends AppTest {

    /**
     * Decodes the whole asset as UTF-8. The try-with-resources block closes the stream even if
     * reading fails.
     */
    private static String regHtml() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("reg.html")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Reads the data from the last loadDataWithBaseURL call on the page's web view through
     * Robolectric's shadow, so it sees only loads made that way.
     */
    private static String shown(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void signUpAgreementLinkShowsTheAgreement() throws Exception {
        RegisterActivity_ register = SignUpTest.openRegister(R.id.txt_login_register);
        register.findViewById(R.id.user_agreement).performClick();
        // TestSupport.next yields the screen that the click on the link started, which must be the
        // agreement activity.
        Activity page = TestSupport.next(register);
        assertTrue(page instanceof BrarilioAgreementActivity_);
        assertEquals(regHtml(), shown(page));
        assertTrue(TestSupport.visibleTexts(page.getWindow().getDecorView()).contains("康猫用户服务协议"));
    }

    @Test
    public void termsPageOpenedByIntentShowsTheAgreement() throws Exception {
        // Builds the terms screen straight from its generated intent, with no link click, to check
        // that it shows the same asset.
        TermsActivity_ page = Robolectric.buildActivity(TermsActivity_.class,
                TermsActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        assertEquals(regHtml(), shown(page));
    }
}
