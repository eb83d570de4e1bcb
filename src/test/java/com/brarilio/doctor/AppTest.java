package com.brarilio.doctor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;

import backend.BackendServer;
import backend.State;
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

    /** Runs the step with the back end unreachable, as on a lost connection, then starts it again with the same state. */
    protected static void whileBackendDown(Runnable step) throws Exception {
        State state = server.state();
        server.stop();
        try {
            step.run();
        } finally {
            server = BackendServer.start();
            Field kept = BackendServer.class.getDeclaredField("state");
            kept.setAccessible(true);
            kept.set(server, state);
        }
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
