/*
 * Walks from the main screen's find tab to the news list and checks each news tab against the stub
 * server. Two rows dated 2099 are added so that they sort ahead of the others. serverTitles builds
 * the first page a type should show, and shownTitles reads the list back only once every row is
 * laid out, so comparing the two waits for the whole page. Tapping a row must then open the
 * article with that row's ID.
 */
package com.bs.finance.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFinancialCircleActivityTest extends ServerTest {

    /**
     * Builds a news row with the columns the list reads; every row gets the same click count and
     * show type, and an empty ADV_PRD_INDEX_ID.
     */
    private static Map<String, Object> news(String id, String type, String title, String time) {
        Map<String, Object> n = new HashMap<>();
        n.put("ID", id);
        n.put("NEW_TYPE", type);
        n.put("TITLE", title);
        n.put("IMG_URL", "img/news/" + id + ".png");
        n.put("CREATE_TIME", time);
        n.put("REAL_CLICK_COUNT", "1");
        n.put("NEW_SHOW_TYPE", "1");
        n.put("ADV_PRD_INDEX_ID", "");
        return n;
    }

    /** The titles of the server's news of one type, newest first, as its first page sends them. */
    private static List<Object> serverTitles(String type) {
        // Sorting the CREATE_TIME strings in reverse text order gives newest first because the
        // fixed "yyyy-MM-dd HH:mm:ss" layout sorts as text the same way it sorts in time; for
        // example, "2099-02-02 08:00:00" comes before "2099-02-01 08:00:00".
        return FinanceServer.table("news").stream()
                .filter(n -> type.equals(String.valueOf(n.get("NEW_TYPE"))))
                .sorted((a, b) -> String.valueOf(b.get("CREATE_TIME")).compareTo(String.valueOf(a.get("CREATE_TIME"))))
                .limit(10).map(n -> n.get("TITLE")).collect(Collectors.toList());
    }

    /** The article titles the list shows once all its rows are laid out on the screen (ads left out). */
    @SuppressWarnings("unchecked")
    private static List<Object> shownTitles(ListView list) {
        List<Object> titles = new ArrayList<>();
        // Returns an empty list until the list is visible and has a child view for every adapter
        // row, so a comparison with a non-empty server list cannot pass while the list is still
        // loading.
        if (!list.isShown() || list.getAdapter() == null || list.getChildCount() != list.getAdapter().getCount()) {
            return titles;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
            // Rows that carry an ad_flag key are left out, so only news titles are compared.
            if (!row.containsKey("ad_flag")) {
                titles.add(row.get("TITLE"));
            }
        }
        return titles;
    }

    @Test
    public void knowMoreOnTheFindTabOpensTheNewsWhoseTabsShowEachTypeAndARowOpensItsArticle() {
        FinanceServer.table("news").add(news("460", "0", "本周理财热点回顾", "2099-02-01 08:00:00"));
        FinanceServer.table("news").add(news("463", "3", "新手理财三步走", "2099-02-02 08:00:00"));
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rl_2));
        tap(main.findViewById(R.id.tv_more));
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeFinancialCircleActivity.class.getName(), it.getComponent().getClassName());

        Activity circle = Robolectric.buildActivity(HomeFinancialCircleActivity.class, it).setup().get();
        ListView list = (ListView) circle.findViewById(R.id.listView);
        waitFor(() -> shownTitles(list).equals(serverTitles("0")));
        assertTrue(shownTitles(list).contains("本周理财热点回顾"));

        tap(circle.findViewById(R.id.tab_3));
        waitFor(() -> shownTitles(list).equals(serverTitles("3")));
        assertTrue(circle.findViewById(R.id.line_3).isShown());
        assertFalse(circle.findViewById(R.id.line_0).isShown());

        tap(circle.findViewById(R.id.tab_1));
        // Without the emptiness check, an empty type 1 would match an empty list at once, and the
        // row tap below would have nothing to open.
        waitFor(() -> !serverTitles("1").isEmpty() && shownTitles(list).equals(serverTitles("1")));
        tapRow(list, 0);
        it = shadowOf(circle).getNextStartedActivity();
        assertEquals(HomeFinancialCircleDetailsSharedActivity.class.getName(), it.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Map<String, String> first = (Map<String, String>) list.getAdapter().getItem(0);
        assertEquals(first.get("ID"), it.getStringExtra("details_id"));
    }
}
