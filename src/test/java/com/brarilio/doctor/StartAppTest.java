/*
 * Opens whatever the manifest names as launcher instead of naming a screen: the activity class is
 * looked up from the launch intent and built through its lifecycle up to visible. A different
 * launcher in the manifest therefore changes what this test opens. The server is started inside
 * the test and stopped in finally, so it is stopped even when the assertion fails.
 */
package com.brarilio.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;

/**
 * The app's start, as Android does it: the back end's stand-in runs (seeded from the JSON file
 * that -Dseed names, if any), the manifest's launcher
 * activity opens, and its visible texts are printed and drawn to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensTheLoginScreen() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            String seed = System.getProperty("seed");
            // Without -Dseed the server keeps the state it starts with; a seed file is read as
            // UTF-8.
            if (seed != null) {
                try (Reader reader = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
                    server.state().seed(reader);
                }
            }
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launch intent's component carries only a class name, so the class is loaded by
            // reflection and the cast is unchecked.
            Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
            List<String> texts = TestSupport.visibleTexts(activity.getWindow().getDecorView());
            System.out.println("Screen " + launcher.getSimpleName() + " shows:");
            for (String text : texts) {
                System.out.println("  " + text);
            }
            File png = new File("target/start-screen.png");
            TestSupport.screenshot(activity, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
            // Passes when any visible text, including a hint or a button label, equals 登录 exactly.
            assertTrue(texts.contains("登录"));
        } finally {
            server.stop();
        }
    }
}
