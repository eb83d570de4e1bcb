/*
 * Displays the user guide, an HTML page shipped in the app's assets, in a WebView.
 */
package com.brarilio.doctor.ui.activity.my;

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


@EActivity(R.layout.activity_use_guide)
public class UseGuideActivity extends BaseActivity {
    @ViewById
    WebView web;

    @AfterViews
    void init() {
        setActionBarTitle("使用指南");
        try {
            // The asset is read as UTF-8 by blocking on the main thread. A failed read only logs,
            // and both a failed read and a blank file leave the WebView empty; otherwise the page
            // is passed as a string with no base URL.
            String guide = Ion.with(this)
                    .load("file:///android_asset/guide.html").asString(Charset.forName("utf8")).get();
            if (StringUtils.isNotBlank(guide)) {
                web.loadDataWithBaseURL(null, guide, "text/html", "utf-8", null);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
}
