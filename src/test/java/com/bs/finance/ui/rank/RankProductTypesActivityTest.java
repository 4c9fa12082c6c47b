/*
 * Adds a money fund with a high RATE and a low RATE2 to the stub server, then opens the product
 * types ranking. It takes the list from the MonetaryFundFragment's view. The new fund 高收益宝 must
 * lead the list first, and after tab_0 the original first product must lead, with two rows in all.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.fragment.rank.MonetaryFundFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;

public class RankProductTypesActivityTest extends ServerTest {

    /**
     * Returns the first row's PRD_NAME, or null while the adapter has no rows, so it can be polled
     * before data arrives.
     */
    private static String first(View page) {
        ListAdapter rows = ((ListView) page.findViewById(R.id.listView)).getAdapter();
        return rows.getCount() == 0 ? null : String.valueOf(((Map<?, ?>) rows.getItem(0)).get("PRD_NAME"));
    }

    @Test
    public void moneyFundsAreRankedByYieldOrByIncomePerTenThousand() {
        // Copying row 0 gives the new fund all other fields of product 0, so it lands on the same
        // page; only ID, name and both rates differ.
        Map<String, Object> fund = new HashMap<>(FinanceServer.table("products").get(0));
        fund.put("ID", "209");
        fund.put("PRD_NAME", "高收益宝");
        fund.put("RATE", "9.90");
        fund.put("RATE2", "0.10");
        FinanceServer.table("products").add(fund);
        // The original product's name is read after the add, but index 0 still holds it because
        // add appends at the end.
        String other = String.valueOf(FinanceServer.table("products").get(0).get("PRD_NAME"));

        RankProductTypesActivity rank = Robolectric.buildActivity(RankProductTypesActivity.class,
                new Intent().putExtra("curr_indexes", 0).putExtra("org_id", "").putExtra("mark_type", 0)).setup().get();
        View page = null;
        for (Fragment f : rank.getSupportFragmentManager().getFragments()) {
            if (f instanceof MonetaryFundFragment) {
                page = f.getView();
            }
        }
        // page is reassigned in the loop, so it is copied into the effectively final funds for the
        // lambdas; if no MonetaryFundFragment is found it stays null and the first lookup throws.
        View funds = page;
        waitFor(() -> "高收益宝".equals(first(funds)));

        tap(funds.findViewById(R.id.tab_0));
        waitFor(() -> other.equals(first(funds)));
        // Two rows are expected: the original product 0 and the added 209.
        assertEquals(2, ((ListView) funds.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
