/*
 * Checks that confirming a monthly reconciliation without an amount shows a prompt, keeps the
 * screen open and leaves the first invests row unchanged.
 */
package com.bs.finance.ui.my.invest;

import android.app.Activity;
import android.content.Intent;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MonthlyReconciliationTest extends ServerTest {

    @Test
    public void anEmptyAmountIsRefusedAndTheHoldingStaysAsItWas() {
        logIn();
        Map<String, Object> holding = FinanceServer.table("invests").get(0);
        // what the money fund holdings list hands on with its 月度对账 button
        Intent it = new Intent().putExtra("ID", "1").putExtra("INVEST_BALANACE_STATUS", "1")
                .putExtra("PRD_INDEX_ID", "201").putExtra("PRD_TYPE_ID", "1");
        Activity tune = Robolectric.buildActivity(MyInvestMonthlyReconciliationActivity.class, it).setup().get();

        // The amount field is left empty.
        tap(tune.findViewById(R.id.btn_sure));
        // The toast is waited for, since it may appear after the tap returns.
        waitFor(() -> "请输入对账金额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tune.isFinishing());
        // Balance, income and month keep their stored values, so no update reached the row.
        assertEquals("10031.50", holding.get("BALANCE"));
        assertEquals("31.50", holding.get("INCOME"));
        assertEquals("2018-04", holding.get("BALANCE_MONTH"));
    }
}
