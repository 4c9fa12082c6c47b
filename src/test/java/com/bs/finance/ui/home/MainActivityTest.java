/*
 * Runs the app start from WelcomeActivity to MainActivity after a new release is added to the stub
 * server's app_versions table. It then follows the update dialog through the download to the
 * installer intent. updateOffer finds the showing update dialog among the dialogs Robolectric
 * recorded, and shownWithText finds the visible button with a given label. The run needs storage
 * permissions granted before the download, the looper advanced past the welcome delay, and the
 * started intents taken in order.
 */
package com.bs.finance.ui.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.ui.common.WelcomeActivity;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.widgets.versionUpdate.DialogVersionUpdateTips;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {

    private static DialogVersionUpdateTips updateOffer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a dialog that is still showing counts, so a dismissed dialog of the same class
            // is passed over; null means none is showing yet.
            if (d instanceof DialogVersionUpdateTips && d.isShowing()) {
                return (DialogVersionUpdateTips) d;
            }
        }
        return null;
    }

    /** The shown view under root that shows the text (the forced and the plain choice share a word). */
    private static View shownWithText(View root, String text) {
        // Searches depth first and returns the first visible TextView whose whole text matches, so
        // a hidden view with the same label is skipped.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theStartOffersTheServersNewerVersionAndHandsItsDownloadToTheInstaller() {
        Map<String, Object> release = new HashMap<>();
        release.put("ID", "2");
        release.put("VERSION_CODE", "2");
        release.put("VERSION_NAME", "1.1.0");
        release.put("IF_FORCE_UPD", "N");
        release.put("APK_FILE", "apk/finance_1.1.0.apk");
        release.put("UPGRADE_REMARK", "修复已知问题");
        FinanceServer.table("app_versions").add(release);
        // Clearing open_ads leaves the server with no opening ad rows for the welcome screen to
        // load.
        FinanceServer.table("open_ads").clear();
        // The guide flag's key ends with the running version code, so this is the entry read for
        // this build.
        MyApplication.spUtils.putBoolean("sp_guides" + AppUtils.getAppVersionCode(MyApplication.getAppContext()), false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the main looper's clock by 600 ms runs the welcome screen's delayed steps
        // before the test waits for its started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent it = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, it).setup();

        waitFor(() -> updateOffer() != null);
        DialogVersionUpdateTips offer = updateOffer();
        assertEquals("本应用1.1.0版本更新", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) offer.findViewById(R.id.msg)).getText().toString());
        tap(shownWithText(offer.getWindow().getDecorView(), "立即更新"));

        // A one-element array lets the lambda store the intent it finds, because a captured local
        // variable must be effectively final.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = installer()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer receives a FileProvider content URI for the download, and the file itself
        // must exist under myapp on external storage with a non-zero length.
        assertEquals("content://com.bs.finance.fileprovider/myapp/finance_1.1.0.apk", install[0].getData().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "myapp/finance_1.1.0.apk").length() > 0);
    }
}
