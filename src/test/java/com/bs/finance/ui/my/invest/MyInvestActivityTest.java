package com.bs.finance.ui.my.invest;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MyInvestActivityTest extends ServerTest {

    /** The adapter position of the first row of the list that shows the text, or -1. */
    private static int rowShowing(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (withText(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the screen the caller just started for a result, taps the row showing the text and hands the result back. */
    private static void pick(Activity caller, Class<? extends Activity> search, int listId, String text) {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(search.getName(), asked.intent.getComponent().getClassName());
        Activity found = Robolectric.buildActivity(search, asked.intent).setup().get();
        ListView list = (ListView) found.findViewById(listId);
        waitFor(() -> rowShowing(list, text) >= 0);
        shadowOf(list).performItemClick(rowShowing(list, text));
        shadowOf(caller).receiveResult(asked.intent, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
    }

    /** Starts the screen the caller just started, with the caller's intent. */
    private static <T extends Activity> T follow(Activity caller, Class<T> next) {
        Intent it = shadowOf(caller).getNextStartedActivity();
        assertEquals(next.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(next, it).setup().get();
    }

    /** The list of the pager's first page (the 持有中 tab). */
    private static ListView holdings(FragmentActivity screen) {
        Fragment on = screen.getSupportFragmentManager().getFragments().get(0);
        return (ListView) on.getView().findViewById(R.id.listView);
    }

    private static Map<String, Object> holding(String id) {
        for (Map<String, Object> inv : FinanceServer.table("invests")) {
            if (id.equals(inv.get("ID"))) {
                return inv;
            }
        }
        return null;
    }

    @Test
    public void aWealthProductBookedUnderItsTypeIsListedAmongTheHeldWealthProducts() {
        logIn();
        List<Map<String, Object>> invests = FinanceServer.table("invests");
        int before = invests.size();

        Activity add = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        tap(add.findViewById(R.id.rb_lccp));
        assertEquals("购买金额", ((TextView) add.findViewById(R.id.money_tv)).getText().toString());
        tap(add.findViewById(R.id.ll_ssyh));
        pick(add, SearchBankActivity.class, R.id.phone_listview, "华南银行");
        tap(add.findViewById(R.id.ll_cpmc));
        pick(add, SearchNameActivity.class, R.id.listView, "华南稳盈90天");
        // 10,000 to start with and 1,000 steps: 12,000 is a valid purchase
        ((EditText) add.findViewById(R.id.et_je)).setText("12000");
        ((TextView) add.findViewById(R.id.et_date)).setText("2018-04-25");
        tap(add.findViewById(R.id.qd_btn));
        waitFor(() -> invests.size() == before + 1 && add.findViewById(R.id.ll_success).isShown());
        Map<String, Object> booked = invests.get(before);
        assertEquals("202", booked.get("PRD_INDEX_ID"));
        assertEquals("2", booked.get("PRD_TYPE_ID"));
        assertEquals("12000.00", booked.get("PRINCIPAL"));

        tap(add.findViewById(R.id.whach_tv));
        MyInvestFinancialProductsActivity held = follow(add, MyInvestFinancialProductsActivity.class);
        ListView list = holdings(held);
        waitFor(() -> rowShowing(list, "华南稳盈90天") >= 0 && list.getChildCount() > 0);
    }

    @Test
    public void aMoneyFundIsPartlyRedeemedFromItsRowInMyInvestments() {
        logIn();
        // holding 1 is M1's money fund in the data file
        String before = (String) holding("1").get("BALANCE");

        MyInvestActivity mine = Robolectric.buildActivity(MyInvestActivity.class).setup().get();
        tap(mine.findViewById(R.id.grid_0));
        MyInvestMonetaryFundActivity funds = follow(mine, MyInvestMonetaryFundActivity.class);
        ListView list = holdings(funds);
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        tap(row.findViewById(R.id.show_more));
        View opened = list.getChildAt(0);
        tap(opened.findViewById(R.id.btn_redeem));

        MyInvestRedeemActivity redeem = follow(funds, MyInvestRedeemActivity.class);
        ((EditText) redeem.findViewById(R.id.money)).setText("100");
        tap(redeem.findViewById(R.id.tv_up));
        waitFor(redeem::isFinishing);
        assertNotNull(before);
        assertEquals(String.format("%.2f", Double.parseDouble(before) - 100), holding("1").get("BALANCE"));
    }
}
