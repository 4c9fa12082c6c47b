/*
 * Starts an activity page through AdPageJump.Jump with a login-flagged URL and no member logged
 * in. It then checks that HomeFestivalUrlActivity still loads a page whose URL begins with the
 * first act_buttons row's ACT_URL.
 */
package com.bs.finance.ui.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.api.AdPageJump;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFestivalUrlActivityTest extends ServerTest {

    @Test
    public void aLoggedOutUserStillSeesTheActivityPage() {
        Map<String, Object> button = FinanceServer.table("act_buttons").get(0);
        AdPageJump.Jump(MyApplication.getAppContext(), "1", "", "https://h5.example/a?__with_login__=1", "标题", "9", "14", "f1");
        Application app = RuntimeEnvironment.getApplication();
        // Jump starts the activity from the application context, so the intent is recorded on the
        // application's shadow; peek waits without consuming it, and the next line takes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent it = shadowOf(app).getNextStartedActivity();

        Activity page = Robolectric.buildActivity(HomeFestivalUrlActivity.class, it).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(String.valueOf(button.get("ACT_URL"))));
    }
}
