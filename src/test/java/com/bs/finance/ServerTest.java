package com.bs.finance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.FinanceServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: starts stubs/server once and points the app at it (CalvovexApi builds its
 * URLs when it loads, so the properties are set before any test touches it). The base URL names
 * api.release.example, which the test JVM's hosts file (src/test/resources/hosts) maps to the
 * server's 127.0.0.1, so that MainActivity runs its version check against the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    static {
        String url = FinanceServer.start().replace("//127.0.0.1:", "//api.release.example:");
        System.setProperty("finance.base_url", url);
        System.setProperty("finance.img_base", url + "img/");
    }

    @Before
    public void freshTables() throws ReflectiveOperationException {
        FinanceServer.reset();
        // each test has its own external storage, while FileProvider keeps the roots it found first
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Logs the data file's first member (M1) in: the server knows the token and the app holds it. */
    protected static Map<String, Object> logIn() {
        Map<String, Object> user = FinanceServer.table("users").get(0);
        user.put("TOKEN", "test-token");
        MyApplication.spUtils.putString("TOKEN", "test-token");
        return user;
    }

    /**
     * Taps a view as a person would: only one that is shown and has a size, and not within 300 ms
     * (wall clock) of the tap before, which xUtils drops.
     */
    protected static void tap(View v) {
        sleep(310);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));
        assertTappable(v);
        v.performClick();
    }

    /** Taps a list's row as a person would: once the list has laid it out, shown and with a size. */
    protected static void tapRow(ListView list, int position) {
        waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTappable(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static void assertTappable(View v) {
        assertTrue("not shown: " + v, v.isShown());
        assertTrue("no size: " + v, v.getWidth() > 0 && v.getHeight() > 0);
    }

    /** The intent of the screen that the screen starts next, once it has started one. */
    protected static Intent nextStarted(Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The next ACTION_VIEW intent the app started (the installer), skipping other screens. */
    protected static Intent installer() {
        Intent it;
        while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(it.getAction())) {
                return it;
            }
        }
        return null;
    }

    /** The first view under root that shows the text (a key, a menu item, a dialog button). */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Calls a method of the page's "android" bridge as the WebView does, on a thread of its own,
     * fails with what it throws there, then lets the main looper run what it posted.
     */
    protected static void callBridge(WebView page, String method, Object... args) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        Method call = Arrays.stream(bridge.getClass().getMethods())
                .filter(m -> m.getName().equals(method)).findFirst().get();
        call.setAccessible(true);
        Throwable[] thrown = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                call.invoke(bridge, args);
            } catch (InvocationTargetException e) {
                thrown[0] = e.getCause();
            } catch (IllegalAccessException e) {
                thrown[0] = e;
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        if (thrown[0] != null) {
            throw new AssertionError("the bridge call threw", thrown[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets time pass on the main looper until the condition holds (the app's HTTP callbacks arrive there). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
