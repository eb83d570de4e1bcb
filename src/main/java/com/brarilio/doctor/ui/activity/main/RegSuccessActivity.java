/*
 * Shows a countdown after registration succeeds, posting a Runnable every second until it opens
 * the login screen through App.toLogin.
 */
package com.brarilio.doctor.ui.activity.main;

import android.os.Handler;
import android.widget.TextView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.application.App;
import com.brarilio.doctor.library.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_activity_regsuccess)
public class RegSuccessActivity extends BaseActivity {
    private Handler handler = new Handler();
    private int time = 3;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The text uses time before it is decremented: starting at 3, it shows 3, 2, 1 and 0
            // one second apart, and after 0 time is -1, so the login screen opens instead of
            // another post.
            txt.setText("系统 " + (time--) + " 秒后将自动进入首页！");
            if (time < 0) {
                App.toLogin(getContext());
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    @AfterViews
    void init() {
        handler.post(runnable);
    }

    @ViewById
    TextView txt;

    @Override
    protected void onDestroy() {
        // Removing pending callbacks keeps the countdown from reaching App.toLogin after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
