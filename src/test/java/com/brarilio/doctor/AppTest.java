package com.brarilio.doctor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;

import backend.BackendServer;
import com.brarilio.doctor.otto.OttoBus_;
import io.rong.imkit.RongIM;

/** Base of the app's tests: the back end's stand-in runs for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The IM stand-in starts empty; the OttoBus singleton, which outlives each test's application with its subscribers, starts anew. */
    @Before
    public void resetSingletons() throws Exception {
        RongIM.reset();
        Field bus = OttoBus_.class.getDeclaredField("instance_");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
