/*
 * Opens the marketing ranking at tab index 0 and waits for rows. It then switches tabs and checks
 * the PRD_NAME values the list shows: tab_1 must list exactly 北海纯债A then 东方活期宝, and tab_2 must
 * list four products led by 长江智存.
 */
package com.bs.finance.ui.rank;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class RankMarketingActivityTest extends ServerTest {

    /**
     * Collects PRD_NAME from each adapter item, read as a map; a missing key becomes the text
     * "null" through String.valueOf.
     */
    private static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        ListAdapter rows = ((ListView) a.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            out.add(String.valueOf(((Map<?, ?>) rows.getItem(i)).get("PRD_NAME")));
        }
        return out;
    }

    @Test
    public void theTabsShowTheHotAndTheNewestProducts() {
        Activity picks = Robolectric.buildActivity(RankMarketingActivity.class,
                new Intent().putExtra("curr_indexes", 0)).setup().get();
        waitFor(() -> !names(picks).isEmpty());

        tap(picks.findViewById(R.id.tab_1));
        // List equality checks order as well as contents, so the two products must appear in this
        // order.
        waitFor(() -> names(picks).equals(Arrays.asList("北海纯债A", "东方活期宝")));
        tap(picks.findViewById(R.id.tab_2));
        waitFor(() -> names(picks).size() == 4);
        assertEquals("长江智存", names(picks).get(0));
    }
}
