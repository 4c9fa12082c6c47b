package com.bs.finance;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.FinanceServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: starts stubs/server once and points the app at it (CalvovexApi builds its
 * URLs when it loads, so the properties are set before any test touches it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    static {
        String url = FinanceServer.start();
        System.setProperty("finance.base_url", url);
        System.setProperty("finance.img_base", url + "img/");
    }

    /** Idles the main looper until the condition holds (the app's HTTP callbacks arrive there). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
