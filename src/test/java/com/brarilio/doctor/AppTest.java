package com.brarilio.doctor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import backend.BackendServer;
import io.rong.imkit.RongIM;

/** Base of the app's tests: the back end's stand-in runs for each test class, the IM stand-in starts empty. */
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

    @Before
    public void resetIm() {
        RongIM.reset();
    }
}
