package com.bs.finance.fragment.mine;

import android.support.v4.app.Fragment;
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

    private static ListAdapter tickets(Fragment host, Class<? extends Fragment> tab) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f.getClass() == tab && f.getView() != null) {
                return ((ListView) f.getView().findViewById(R.id.listView)).getAdapter();
            }
        }
        return null;
    }

    private static String name(ListAdapter rows) {
        return String.valueOf(((Map<?, ?>) rows.getItem(0)).get("TICKET_TYPE_NAME"));
    }

    @Test
    public void eachWelfareTabListsTheMembersTicketsOfItsKind() {
        logIn();
        MyClubOrderActivity mine = Robolectric.buildActivity(MyClubOrderActivity.class).setup().get();
        Fragment welfare = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("WelfareFragment")) {
                welfare = f;
            }
        }
        Fragment host = welfare;
        waitFor(() -> tickets(host, YSFragment.class) != null && tickets(host, YSFragment.class).getCount() > 0
                && tickets(host, TYFragment.class) != null && tickets(host, TYFragment.class).getCount() > 0);
        assertEquals("观影兑换券", name(tickets(host, YSFragment.class)));
        assertEquals("健身体验券", name(tickets(host, TYFragment.class)));
    }
}
