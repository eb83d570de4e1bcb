package com.brarilio.doctor.myextra;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.main.MainActivity_;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Reaching the screens of the My tab as a user does. */
final class MyTab {
    private MyTab() {
    }

    /**
     * Logs in (as a doctor without cases) and shows the 我 tab once the case list's first refresh
     * is over. Its header re-posts itself at one instant of the paused clock until its scroll ends,
     * and a plain idle of the looper would never end meanwhile: so the clock moves on 10 ms a
     * round, with at most 500 due tasks run a round, until the list is back and nothing is due.
     */
    static MainActivity_ login(String mobile) {
        MainActivity_ main = TestSupport.login(mobile, "secret1");
        PtrFrameLayout cases = main.findViewById(R.id.ptr_layout);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (looper.isIdle() && main.findViewById(R.id.txt_null_prompt).getVisibility() == View.VISIBLE
                    && !cases.isRefreshing() && cases.getContentView().getTop() == 0) {
                break;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the case list");
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
        main.findViewById(R.id.archives_analyze_rb).performClick();
        TestSupport.waitUntil("the 我 tab", () -> main.findViewById(R.id.use_guide).isShown());
        return main;
    }

    /** Taps the row of the 我 tab and opens the screen it starts. */
    static <T extends Activity> T open(MainActivity_ main, int row) {
        main.findViewById(row).performClick();
        return TestSupport.next(main);
    }
}
