/*
 * Switches FinsafeMainActivity's tabs by tapping their headers. It checks that the ViewPager moves
 * and that the recommend and popularity fragments fill their lists from the stub server. The list
 * helper finds a tab's fragment in the support fragment manager and returns its ListView adapter.
 */
package com.bs.finance.ui.finsafe;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.bean.finsafe.ApkDetail;
import com.bs.finance.fragment.finsafe.FinsafePopularityFragment;
import com.bs.finance.fragment.finsafe.FinsafeRecommendFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FinsafeMainActivityTest extends ServerTest {

    private static ListAdapter list(FinsafeMainActivity safe, Class<? extends Fragment> tab) {
        for (Fragment f : safe.getSupportFragmentManager().getFragments()) {
            // A fragment can be registered before its view is created, so only one with a view
            // counts; until then the helper returns null, and the waitFor conditions test for null
            // before reading the count.
            if (tab.isInstance(f) && f.getView() != null) {
                return ((ListView) f.getView().findViewById(R.id.listView)).getAdapter();
            }
        }
        return null;
    }

    @Test
    public void theRecommendedAndPopularRankingsListTheServersApps() {
        FinsafeMainActivity safe = Robolectric.buildActivity(FinsafeMainActivity.class).setup().get();

        tap(safe.findViewById(R.id.rl_1));
        assertEquals(1, page(safe));
        waitFor(() -> list(safe, FinsafeRecommendFragment.class) != null && list(safe, FinsafeRecommendFragment.class).getCount() > 0);
        assertTrue(list(safe, FinsafeRecommendFragment.class).getItem(0) instanceof ApkDetail);

        tap(safe.findViewById(R.id.rl_2));
        assertEquals(2, page(safe));
        waitFor(() -> list(safe, FinsafePopularityFragment.class) != null && list(safe, FinsafePopularityFragment.class).getCount() > 0);
    }

    /**
     * Returns the ViewPager's current page index, which is expected to be 1 after tapping rl_1 and
     * 2 after tapping rl_2.
     */
    private static int page(FinsafeMainActivity safe) {
        return ((ViewPager) safe.findViewById(R.id.view_pager)).getCurrentItem();
    }
}
