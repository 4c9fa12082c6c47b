/*
 * Checks paging on the welfare detail list of film tickets. The test adds twelve tickets copied
 * from the first one, each with its own id, code and date. It opens the club orders screen and
 * taps the first film ticket row to open the detail. It then expects a first page of ten rows, and
 * fourteen rows after a footer refresh. filmTickets digs the ticket tab out of the nested welfare
 * fragment, and row renders one item to read its text lines.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.fragment.mine.orderand.welfare.YSFragment;
import com.bs.finance.widgets.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WelfareDetailActivityTest extends ServerTest {

    /** The film tickets tab of the welfare page of my club orders. */
    private static ListView filmTickets(MyClubOrderActivity mine) {
        for (Fragment welfare : mine.getSupportFragmentManager().getFragments()) {
            // Matched by simple name, so any fragment class named WelfareFragment qualifies.
            if (welfare.getClass().getSimpleName().equals("WelfareFragment")) {
                for (Fragment f : welfare.getChildFragmentManager().getFragments()) {
                    if (f instanceof YSFragment && f.getView() != null) {
                        return (ListView) f.getView().findViewById(R.id.listView);
                    }
                }
            }
        }
        return null;
    }

    /** The words a row of the list shows, one line each. */
    private static String row(ListView list, int position) {
        // The row view is built fresh from the adapter with no recycled view, so rows that are not
        // on screen can be read too.
        ViewGroup v = (ViewGroup) list.getAdapter().getView(position, null, list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < v.getChildCount(); i++) {
            // Every child must be a TextView; each adds its text and a newline, which is why the
            // expected strings end in \n.
            b.append(((TextView) v.getChildAt(i)).getText()).append('\n');
        }
        return b.toString();
    }

    @Test
    public void theNextPageBringsTheEleventhTicketOfTheKind() {
        logIn();
        for (int i = 1; i <= 12; i++) {
            // Each copy starts from the first ticket row, so every other field, the kind included,
            // matches it.
            Map<String, Object> t = new HashMap<>(FinanceServer.table("tickets").get(0));
            t.put("ID", String.valueOf(100 + i));
            t.put("TICKET_NO", "YS-" + i);
            // The dates fall as i rises: i=1 gives 2030-01-19 and i=12 gives 2030-01-08, so YS-12
            // is the oldest ticket added.
            t.put("GET_DATE", String.format("2030-01-%02d", 20 - i));
            FinanceServer.table("tickets").add(t);
        }
        MyClubOrderActivity mine = Robolectric.buildActivity(MyClubOrderActivity.class).setup().get();
        waitFor(() -> filmTickets(mine) != null && filmTickets(mine).getAdapter().getCount() > 0);
        shadowOf(filmTickets(mine)).performItemClick(0);
        Intent it = shadowOf(mine).getNextStartedActivity();
        WelfareDetailActivity detail = Robolectric.buildActivity(WelfareDetailActivity.class, it).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.listView);
        // Row 9 holding YS-10, dated 2030-01-10, shows the first page is ordered newest first.
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("观影兑换券\n券码：YS-10\n有效期：2030-01-10至2099-12-31\n", row(list, 9));

        // Calls the footer-refresh callback directly, as a pull-up would, to load the next page.
        detail.onFooterRefresh((PullToRefreshView) detail.findViewById(R.id.refreshView));
        waitFor(() -> list.getAdapter().getCount() == 14);
        // Rows 10 and 11 continue the same date order across the page boundary.
        assertEquals("观影兑换券\n券码：YS-11\n有效期：2030-01-09至2099-12-31\n", row(list, 10));
        assertEquals("观影兑换券\n券码：YS-12\n有效期：2030-01-08至2099-12-31\n", row(list, 11));
    }
}
