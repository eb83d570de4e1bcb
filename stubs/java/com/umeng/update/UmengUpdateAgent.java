// Stand-in for the Umeng update SDK's UmengUpdateAgent, which no registry serves: the update service
// is not rebuilt, so an update check is only logged and never offers an update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public final class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private UmengUpdateAgent() {
    }

    public static void update(Context context) {
        Log.d(TAG, "update check skipped for " + context.getPackageName());
    }
}
