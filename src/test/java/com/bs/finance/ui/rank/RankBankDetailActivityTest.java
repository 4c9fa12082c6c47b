/*
 * Opens the bank detail screen for org 101 and checks its three counters. Each counter must equal
 * the number of that bank's rows in the products table with PRD_TYPE 1, 2 or 3, as counted by the
 * count helper.
 */
package com.bs.finance.ui.rank;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;

public class RankBankDetailActivityTest extends ServerTest {

    /**
     * Counts rows whose ORG_ID and PRD_TYPE both match and returns the count as text, so it
     * compares directly with a TextView; no match gives "0".
     */
    private static String count(String orgId, String type) {
        int n = 0;
        for (Map<String, Object> p : FinanceServer.table("products")) {
            if (orgId.equals(p.get("ORG_ID")) && type.equals(p.get("PRD_TYPE"))) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aBankShowsHowManyProductsOfEachKindItHas() {
        Intent it = new Intent().putExtra("org_id", "101");
        Activity bank = Robolectric.buildActivity(RankBankDetailActivity.class, it).setup().get();
        // An empty first counter means the server's answer has not been shown yet, so the three
        // counters are read only after it fills.
        waitFor(() -> !text(bank, R.id.bank_tv_zyb).isEmpty());
        assertEquals(count("101", "1"), text(bank, R.id.bank_tv_zyb));
        assertEquals(count("101", "2"), text(bank, R.id.bank_tv_lccp));
        assertEquals(count("101", "3"), text(bank, R.id.bank_tv_czjj));
    }
}
