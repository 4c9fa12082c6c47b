/*
 * Checks the wallet's transaction list and its detail screen under the stub server.
 * withdrawnThisMonth adds two trade_records rows for one order number, one for each status. The
 * list must show them as a single withdrawal row with its state and amount. The detail screen
 * opened from that row must list both steps in order, with the order's overall state and number.
 */
package com.bs.finance.ui.my.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyWalletTransactionListActivityTest extends ServerTest {

    /** Taps a row of a list as a person would: only one that is shown and has a size. */

    /** One withdrawal of this month: applied, then handled by the third party. */
    private static void withdrawnThisMonth(String order) {
        // Times are taken from the clock so that both records fall within the current month.
        long now = System.currentTimeMillis();
        // Status 3 is stamped a minute before status 2, so the application comes first and the
        // third-party handling second, the order the detail screen lists them in.
        String[][] steps = {{"3", String.valueOf(now - 60000)}, {"2", String.valueOf(now)}};
        for (String[] step : steps) {
            Map<String, Object> r = new HashMap<>();
            // Each row ID is the order number followed by the status, so the two rows differ while
            // sharing BC_ORDER_NUM.
            r.put("ID", order + step[0]);
            r.put("MEMBER_ID", "M1");
            r.put("BC_ORDER_NUM", order);
            r.put("BINDING_CARD_ID", "1");
            r.put("AMOUNT", "350.00");
            // Both rows take the first step's time as the creation time, as they belong to one
            // order.
            r.put("ORDER_CREATE_TIME", steps[0][1]);
            r.put("TRADE_STATUS", step[0]);
            r.put("TRADE_TIME", step[1]);
            FinanceServer.table("trade_records").add(r);
        }
    }

    @Test
    public void theWalletListsThisMonthsWithdrawalAndItsStepsOpenFromIt() {
        logIn();
        withdrawnThisMonth("BC209901010000077");
        Activity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        tap(wallet.findViewById(R.id.ll_exchange_detail));

        Activity list = Robolectric.buildActivity(MyWalletTransactionListActivity.class, nextStarted(wallet)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() > 0 && rows.getChildCount() > 0);
        // One row for two records shows the list groups them by order number.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("提现处理中", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("350.00", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());
        // The row's tap must start the detail screen with the order number as the bc_order_num
        // extra.
        tapRow(rows, 0);

        Intent opened = nextStarted(list);
        assertEquals("BC209901010000077", opened.getStringExtra("bc_order_num"));
        Activity detail = Robolectric.buildActivity(MyWalletTransactionDetailActivity.class, opened).setup().get();
        ListView steps = (ListView) detail.findViewById(R.id.listView);
        // Adapter count and laid-out children are awaited separately, since the rows are laid out
        // after the data arrives.
        waitFor(() -> steps.getAdapter().getCount() == 2);
        waitFor(() -> steps.getChildCount() == 2);
        assertEquals("提现申请成功", ((TextView) steps.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("第三方处理中", ((TextView) steps.getChildAt(1).findViewById(R.id.tv_state)).getText().toString());
        assertTrue(steps.getChildAt(1).isShown());
        assertEquals("处理中", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("BC209901010000077", ((TextView) detail.findViewById(R.id.tv_order_num)).getText().toString());
    }
}
