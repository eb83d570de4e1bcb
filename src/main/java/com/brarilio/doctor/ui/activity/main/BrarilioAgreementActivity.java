/*
 * Shows a user service agreement page: once the views are bound, it reads the bundled reg.html
 * asset as UTF-8 text through Ion and hands the markup to the WebView.
 */
package com.brarilio.doctor.ui.activity.main;

import android.webkit.WebView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.koushikdutta.ion.Ion;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutionException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.layout_brarilio_agreement)
public class BrarilioAgreementActivity extends BaseActivity {
    @ViewById
    WebView web;

    @AfterViews
    void init() {
        setActionBarTitle("康猫用户服务协议");
        // get() waits for Ion to finish loading before init continues, so the page is filled in
        // one pass; an interrupted or failed load only prints the stack trace and leaves the
        // WebView empty.
        try {
            String reg = Ion.with(this)
                    .load("file:///android_asset/reg.html").asString(Charset.forName("utf8")).get();
            // A blank result is not passed to the WebView.
            if (StringUtils.isNotBlank(reg)) {
                web.loadDataWithBaseURL(null, reg, "text/html", "utf-8", null);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

    }

}
