/*
 * With member M1 logged in, opens the member ranking at tab 0 and waits until it lists more than
 * one product. It then checks that tab_1 narrows the list to exactly the one product M1 follows.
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RankMemberActivityTest extends ServerTest {

    private static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        ListAdapter rows = ((ListView) a.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            out.add(String.valueOf(((Map<?, ?>) rows.getItem(i)).get("PRD_NAME")));
        }
        return out;
    }

    @Test
    public void theFollowsTabListsTheProductsTheMemberFollows() {
        logIn();
        Activity member = Robolectric.buildActivity(RankMemberActivity.class,
                new Intent().putExtra("curr_indexes", 0)).setup().get();
        // Waiting for more than one row first shows that the later single row comes from the tab
        // switch and not from a list still loading.
        waitFor(() -> names(member).size() > 1);

        // M1 follows 东方活期宝 only
        tap(member.findViewById(R.id.tab_1));
        waitFor(() -> names(member).equals(Collections.singletonList("东方活期宝")));
    }
}
