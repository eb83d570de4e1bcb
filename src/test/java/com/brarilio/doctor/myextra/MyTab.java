package com.brarilio.doctor.myextra;

import android.app.Activity;

import com.brarilio.doctor.R;
import com.brarilio.doctor.TestSupport;
import com.brarilio.doctor.ui.activity.main.MainActivity_;

/** Reaching the screens of the My tab as a user does. */
final class MyTab {
    private MyTab() {
    }

    /** Logs in and shows the 我 tab. */
    static MainActivity_ login(String mobile) {
        MainActivity_ main = TestSupport.login(mobile, "secret1");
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
