/*
 * Tests the start-up ad screen and the web portal it leads to. The first test adds a newer,
 * non-forced release to app_versions and lets a one-second ad count down. It then builds
 * MainActivity from the intent the ad started and checks the portal URL and the update offer
 * dialog. Accepting the offer must start NotificationUpdateActivity and store the release's APK
 * path. The second test skips a three-second ad by tapping its timer and checks that the later end
 * of the countdown starts nothing more.
 */
package com.calvovex.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bs.finance.MyApplication;
import com.bs.finance.NotificationUpdateActivity;
import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.model.AdInfo;
import com.calvovex.config.ServerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older WebView version starts from its own open-screen ad. */
public class StartAdActivityTest extends ServerTest {

    @Test
    public void theAdCountsDownToTheWebPortalWhichOffersTheServersNewerVersion() {
        // A release row with VERSION_CODE 2 and IF_FORCE_UPD N, which the test expects the portal
        // to offer as an optional update.
        Map<String, Object> release = new HashMap<>();
        release.put("ID", "2");
        release.put("VERSION_CODE", "2");
        release.put("VERSION_NAME", "1.1.0");
        release.put("IF_FORCE_UPD", "N");
        release.put("APK_FILE", "apk/finance_1.1.0.apk");
        release.put("UPGRADE_REMARK", "修复已知问题");
        FinanceServer.table("app_versions").add(release);
        // time is passed as a string; with "1" the countdown ends well inside the 3 seconds idled
        // below.
        Intent it = new Intent().putExtra("time", "1")
                .putExtra("lists", new ArrayList<>(Collections.singletonList(new AdInfo(ServerConfig.baseUrl + "img/ad.png", ""))));
        Activity ad = Robolectric.buildActivity(StartAdActivity.class, it).setup().get();
        // idleFor advances the main looper's clock by 3 seconds, running the countdown's delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is reused so MainActivity receives exactly what the ad passed on.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView web = (WebView) main.findViewById(R.id.webview);
        assertEquals(ServerConfig.portalUrl, shadowOf(web).getLastLoadedUrl());
        // The portal address must be built from the finance.base_url system property.
        assertTrue(ServerConfig.portalUrl.startsWith(System.getProperty("finance.base_url")));

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        tap(withText(offer.getWindow().getDecorView(), "确定"));
        assertEquals(NotificationUpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The application instance keeps updateUrl, which must end with the release's APK_FILE
        // value.
        assertTrue(MyApplication.getInstance().updateUrl.endsWith("apk/finance_1.1.0.apk"));
    }

    @Test
    public void skippingTheAdOpensThePortalOnce() {
        Intent it = new Intent().putExtra("time", "3")
                .putExtra("lists", new ArrayList<>(Collections.singletonList(new AdInfo(ServerConfig.baseUrl + "img/ad.png", ""))));
        Activity ad = Robolectric.buildActivity(StartAdActivity.class, it).setup().get();
        // Tapping the timer view skips the ad and must start MainActivity at once.
        tap(ad.findViewById(R.id.tv_time));
        assertEquals(MainActivity.class.getName(), nextStarted(ad).getComponent().getClassName());
        // the countdown would have ended by now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After the skip, a null next intent shows that the countdown ending started no second
        // MainActivity.
        assertNull(shadowOf(ad).getNextStartedActivity());
    }
}
