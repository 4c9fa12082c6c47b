/*
 * Checks the bank ranking screen. First it waits until the list holds as many rows as the stub
 * server's orgs table. Then a click on row 1 must start RankBankDetailActivity, passing that row's
 * ID as the org_id extra.
 */
package com.bs.finance.ui.rank;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RankBankActivityTest extends ServerTest {

    @Test
    public void theBankRankingListsEveryBankAndARowOpensTheBank() {
        Activity ranking = Robolectric.buildActivity(RankBankActivity.class).setup().get();
        ListView banks = (ListView) ranking.findViewById(R.id.listView);
        // Tying the expected count to the orgs table keeps the test right however many banks the
        // server data holds.
        waitFor(() -> banks.getAdapter().getCount() == FinanceServer.table("orgs").size());

        shadowOf(banks).performItemClick(1);
        Intent it = shadowOf(ranking).getNextStartedActivity();
        assertEquals(RankBankDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(((Map<?, ?>) banks.getAdapter().getItem(1)).get("ID"), it.getStringExtra("org_id"));
    }
}
