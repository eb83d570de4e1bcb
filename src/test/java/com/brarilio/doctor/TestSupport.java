package com.brarilio.doctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilio.doctor.ui.activity.main.LoginActivity_;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for the app's asynchronous work, reading screens, following intents. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds. The clock moves on
     * 10 ms a round and at most 500 due tasks run a round, so views that re-post themselves until
     * an animation ends (the pull-to-refresh header) finish too.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the shown TextViews (buttons and fields included; an empty field's hint) under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Starts, as Android would, the activity that from last asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started from " + from);
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in on the login screen as a user does and opens the screen it leads to. On the main
     * screen it waits until the case list's first refresh has ended: its pull-to-refresh header
     * re-posts itself until its scroll ends, and starting a screen meanwhile (which idles the
     * looper on a clock that stands still) would never return.
     */
    public static <T extends Activity> T login(String mobile, String password) {
        final LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        login.findViewById(R.id.layout_login_view).performClick();
        waitUntil("the screen after login", () -> shadowOf(login).peekNextStartedActivity() != null);
        T screen = next(login);
        final PtrFrameLayout cases = screen.findViewById(R.id.ptr_layout);
        if (cases != null) {
            final ShadowLooper looper = shadowOf(Looper.getMainLooper());
            waitUntil("the case list's first refresh", cases::isAutoRefresh);
            waitUntil("the case list to settle", () -> !cases.isAutoRefresh() && cases.getContentView().getTop() == 0 && looper.isIdle());
        }
        return screen;
    }

    /** Touches the view's centre as a finger does, once it is seen to lie wholly below the title bar. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        View bar = activity.findViewById(R.id.action_bar_container);
        int[] at = new int[2];
        int[] barAt = new int[2];
        view.getLocationInWindow(at);
        bar.getLocationInWindow(barAt);
        assertTrue("below the title bar: " + view, at[1] >= barAt[1] + bar.getHeight());
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
