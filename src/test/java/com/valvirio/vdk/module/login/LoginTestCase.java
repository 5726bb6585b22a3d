package com.valvirio.vdk.module.login;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The login tests' frame: the stand-in server with the verify code SMS coming to the phone, and
 * before each test the phone after the app's first start with nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestCase {

    @BeforeClass
    public static void startServer() throws IOException {
        LoginSteps.startServer();
    }

    @AfterClass
    public static void stopSms() {
        LoginSteps.stopSms();
    }

    @Before
    public void newPhone() {
        LoginSteps.newPhone();
    }
}
