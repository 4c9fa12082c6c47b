/*
 * Tests the charge screen for product 201 with member M1 logged in. It must show the held balance
 * with grouping and two decimals, and reformat a newly typed amount when the DONE editor action
 * fires. On confirm it must book an invests row with that amount and then start another activity.
 */
package com.bs.finance.ui.rank;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RankChargeActivityTest extends ServerTest {

    /**
     * Matches member M1, the product and PRINCIPAL as an exact string, so the stored amount must
     * read like 20000.00: two decimals and no grouping commas.
     */
    private static boolean booked(String prdId, String amount) {
        for (Map<String, Object> inv : FinanceServer.table("invests")) {
            if ("M1".equals(inv.get("MEMBER_ID")) && prdId.equals(inv.get("PRD_INDEX_ID")) && amount.equals(inv.get("PRINCIPAL"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aHeldProductOpensWithItsAmountAndANewAmountIsBooked() {
        logIn();
        // M1 holds 东方活期宝 (201) with a balance of 10031.50
        Activity charge = Robolectric.buildActivity(RankChargeActivity.class,
                new Intent().putExtra("details_id", "201")).setup().get();
        EditText amount = (EditText) charge.findViewById(R.id.et_detail_pay_money);
        waitFor(() -> "10,031.50".equals(amount.getText().toString()));
        assertEquals("东方活期宝", ((TextView) charge.findViewById(R.id.tv_detail_prd_name)).getText().toString());

        tap(amount);
        amount.requestFocus();
        amount.setText("20000");
        // Firing DONE is what triggers the reformatting, so the typed 20000 is expected to become
        // 20,000.00.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "20,000.00".equals(amount.getText().toString()));

        tap(charge.findViewById(R.id.tv_detail_sure));
        waitFor(() -> booked("201", "20000.00"));
        waitFor(() -> shadowOf(charge).getNextStartedActivity() != null);
    }
}
