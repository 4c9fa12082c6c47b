/*
 * Follows a bank ranking ad from the financial circle's banner to BankActivity, and from a bank
 * row there to RankBankDetailActivity. The test replaces every seat 2 ad in the stub server with a
 * single ADV_TYPE 8 ad, so the banner shows one child to tap. BankActivity's adapter holds more
 * entries than the orgs table has rows. The test therefore skips ahead to the first entry of view
 * type BankActivity.ITEM and checks that the org_id extra matches that row's BankInfo.
 */
package com.bs.finance.ui.bank;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.bean.bank.BankInfo;
import com.bs.finance.ui.home.HomeFinancialCircleActivity;
import com.bs.finance.ui.rank.RankBankDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BankActivityTest extends ServerTest {

    @Test
    public void aBankRankingAdOpensTheBankListWhoseRowOpensThatBank() {
        // The financial circle's banner (seat 2) holds one ad of type 8, the bank ranking.
        List<Map<String, Object>> advs = FinanceServer.table("advs");
        // removeIf edits the live server table, so after the add the new ad is the only one at
        // seat 2, which the child count of 1 awaited below relies on.
        advs.removeIf(a -> "2".equals(a.get("SEAT")));
        Map<String, Object> ad = new HashMap<>();
        ad.put("ID", "399");
        ad.put("SEAT", "2");
        ad.put("ADV_TYPE", "8");
        ad.put("ADV_TITLE", "银行排行");
        ad.put("ADV_URL", "");
        ad.put("PRD_INDEX_ID", "");
        ad.put("ADV_IMG_URL", "img/adv/banks.png");
        advs.add(ad);

        Activity circle = Robolectric.buildActivity(HomeFinancialCircleActivity.class).setup().get();
        ViewGroup banner = (ViewGroup) circle.findViewById(R.id.banner);
        waitFor(() -> banner.isShown() && banner.getChildCount() == 1);
        tap(banner.getChildAt(0));
        Intent it = shadowOf(circle).getNextStartedActivity();
        assertEquals(BankActivity.class.getName(), it.getComponent().getClassName());

        Activity banks = Robolectric.buildActivity(BankActivity.class, it).setup().get();
        ListView list = (ListView) banks.findViewById(R.id.phone_listview);
        int orgs = FinanceServer.table("orgs").size();
        // A count above the orgs count shows entries of other view types have been added alongside
        // the banks; more than one child means rows are laid out, which tapRow needs.
        waitFor(() -> list.getAdapter().getCount() > orgs && list.getChildCount() > 1);
        ListAdapter rows = list.getAdapter();
        int first = 0;
        // Advances to the first bank row; it relies on at least one ITEM entry being present in
        // the adapter.
        while (rows.getItemViewType(first) != BankActivity.ITEM) {
            first++;
        }
        tapRow(list, first);
        it = shadowOf(banks).getNextStartedActivity();
        assertEquals(RankBankDetailActivity.class.getName(), it.getComponent().getClassName());
        // The tapped entry's BankInfo org_id must arrive as the org_id extra of the detail screen.
        assertEquals(((BankInfo) rows.getItem(first)).getOrg_id(), it.getStringExtra("org_id"));
    }
}
