/*
 * Tests FinsafeV2MainActivity with a member logged in to the stub server and packages installed in
 * Robolectric's package manager. The first test installs two packages and expects the home tab and
 * the installed tab to list exactly one app each, checked by name. The second test opens the
 * search screen from the recommend tab, searches by a keyword and then clears the box. The page
 * and list helpers find a tab's fragment once its view exists and read its ListView adapter,
 * returning null before that.
 */
package com.bs.finance.ui.finsafe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.bean.finsafe.AppV2Info;
import com.bs.finance.bean.finsafe.RecommendApkInfo;
import com.bs.finance.fragment.finsafe.FinsafeV2HomeFragment;
import com.bs.finance.fragment.finsafe.FinsafeV2InstalledFragment;
import com.bs.finance.fragment.finsafe.FinsafeV2RecommendFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FinsafeV2MainActivityTest extends ServerTest {

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering a bare PackageInfo with the shadow package manager makes the package appear
        // installed to the app under test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static Fragment page(FinsafeV2MainActivity safe, Class<? extends Fragment> tab) {
        for (Fragment f : safe.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static ListAdapter list(FinsafeV2MainActivity safe, Class<? extends Fragment> tab) {
        Fragment f = page(safe, tab);
        // Returns null while the fragment has no view; the waitFor conditions below check for that
        // before they read the count.
        return f == null ? null : ((ListView) f.getView().findViewById(R.id.list)).getAdapter();
    }

    @Test
    public void installedSafeAppsAreSplitIntoOpenedAccountsAndOnesStillToOpen() {
        logIn();
        install("com.example.dfbank");
        install("com.example.hnbank");
        FinsafeV2MainActivity safe = Robolectric.buildActivity(FinsafeV2MainActivity.class).setup().get();

        // The home list fills asynchronously, so its count is polled until it is exactly one of
        // the two installed packages.
        waitFor(() -> list(safe, FinsafeV2HomeFragment.class) != null && list(safe, FinsafeV2HomeFragment.class).getCount() == 1);
        assertEquals("东方银行", ((AppV2Info) list(safe, FinsafeV2HomeFragment.class).getItem(0)).getAppName());
        tap(safe.findViewById(R.id.tab_1));
        assertEquals(1, ((ViewPager) safe.findViewById(R.id.view_pager)).getCurrentItem());
        // The other installed package must be the only entry on the installed tab.
        waitFor(() -> list(safe, FinsafeV2InstalledFragment.class) != null && list(safe, FinsafeV2InstalledFragment.class).getCount() == 1);
        assertEquals("华南直销银行", ((AppV2Info) list(safe, FinsafeV2InstalledFragment.class).getItem(0)).getAppName());
    }

    @Test
    public void searchingTheRecommendedAppsByNameListsTheMatchingApps() {
        logIn();
        FinsafeV2MainActivity safe = Robolectric.buildActivity(FinsafeV2MainActivity.class).setup().get();
        tap(safe.findViewById(R.id.tab_2));
        Fragment recommend = page(safe, FinsafeV2RecommendFragment.class);
        ListView apps = (ListView) recommend.getView().findViewById(R.id.phone_listview);
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0);

        tap(recommend.getView().findViewById(R.id.search));
        // The fragment starts the search activity through its host, so the started intent is read
        // from the activity's shadow.
        Intent next = shadowOf(safe).getNextStartedActivity();
        assertEquals(FinsafeV2RecommendResultActivity.class.getName(), next.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(FinsafeV2RecommendResultActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.et_key)).setText("华南");
        tap(search.findViewById(R.id.btn_search));
        ListView found = (ListView) search.findViewById(R.id.listView);
        waitFor(() -> found.getAdapter().getCount() > 0);
        // After waiting for a non-empty result, the count must be exactly 1, so the keyword has to
        // match a single recommended app.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("华南直销银行", ((RecommendApkInfo) found.getAdapter().getItem(0)).APP_NAME);

        tap(search.findViewById(R.id.finsafe_btn_search_clear));
        assertEquals("", ((EditText) search.findViewById(R.id.et_key)).getText().toString());
    }
}
