package com.wx.colorslv;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app: a fresh app state for each test, and the simulated lights of
 * home.txt (two RGBW lights on the mesh Home/pw, two factory lights, a CCT light on Warm/pw)
 * unless a class names another file in its own useLights.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void useLights() {
        System.setProperty("telink.lights", "src/test/resources/home.txt");
    }

    @AfterClass
    public static void useDefaultLights() {
        System.clearProperty("telink.lights");
    }

    @Before
    public void resetApp() {
        AppTestSupport.reset();
    }
}
