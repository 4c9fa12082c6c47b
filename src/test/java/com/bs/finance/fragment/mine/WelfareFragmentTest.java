/*
 * Logs a member in, opens MyClubOrderActivity's middle tab, and finds the WelfareFragment it
 * shows. That fragment hosts YSFragment and TYFragment as child fragments in a ViewPager. The test
 * checks that the first ticket in each tab's list is of that tab's kind. The TY tab is checked
 * only after tapping ll_ty moves the pager to page 1.
 */
package com.bs.finance.fragment.mine;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.fragment.mine.orderand.welfare.TYFragment;
import com.bs.finance.fragment.mine.orderand.welfare.YSFragment;
import com.bs.finance.ui.my.MyClubOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class WelfareFragmentTest extends ServerTest {

    /**
     * Returns null until a child fragment of that class exists and has created its view.
     */
    private static ListView tickets(Fragment host, Class<? extends Fragment> tab) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f.getClass() == tab && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    private static boolean listed(Fragment host, Class<? extends Fragment> tab) {
        ListView list = tickets(host, tab);
        // The list counts only when its adapter has rows and at least one row has been laid out as
        // a child view.
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0;
    }

    private static String name(ListView list) {
        ListAdapter rows = list.getAdapter();
        // Each row is a map, and the first row's TICKET_TYPE_NAME names its ticket kind.
        return String.valueOf(((Map<?, ?>) rows.getItem(0)).get("TICKET_TYPE_NAME"));
    }

    @Test
    public void eachWelfareTabListsTheMembersTicketsOfItsKind() {
        logIn();
        MyClubOrderActivity mine = Robolectric.buildActivity(MyClubOrderActivity.class).setup().get();
        tap(mine.findViewById(R.id.tab_middle));
        Fragment welfare = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            // If more than one fragment matches, the last one in the manager's list is kept.
            if (f.getClass().getSimpleName().equals("WelfareFragment")) {
                welfare = f;
            }
        }
        // Copied into a local that is never reassigned so the lambdas below can capture it.
        Fragment host = welfare;
        waitFor(() -> listed(host, YSFragment.class));
        assertEquals("观影兑换券", name(tickets(host, YSFragment.class)));

        tap(host.getView().findViewById(R.id.ll_ty));
        // The tap switches the pager to page 1, the TY tab, before that tab's list is awaited.
        assertEquals(1, ((ViewPager) host.getView().findViewById(R.id.viewpage)).getCurrentItem());
        waitFor(() -> listed(host, TYFragment.class));
        assertEquals("健身体验券", name(tickets(host, TYFragment.class)));
    }
}
