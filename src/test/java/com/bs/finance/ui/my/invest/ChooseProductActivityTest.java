/*
 * Checks that the amount popup of the product choice screen refuses a lone decimal point. Tapping
 * ok must show the range tip and leave the popup open so the amount can be corrected.
 */
package com.bs.finance.ui.my.invest;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseProductActivityTest extends ServerTest {

    @Test
    public void aLoneDecimalPointAsTheAmountIsRefusedWithTheRangeTip() {
        logIn();
        Activity choose = Robolectric.buildActivity(ChooseProductActivity.class).setup().get();
        tap(choose.findViewById(R.id.tv_money));
        // The popup is taken from the application's latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View money = pop.getContentView();
        ((EditText) money.findViewById(R.id.et_money_edit)).setText(".");
        tap(money.findViewById(R.id.ok));
        assertEquals("投资金额应大于1，并小于一千万", ShadowToast.getTextOfLatestToast());
        // The popup stays open after the refusal.
        assertTrue(pop.isShowing());
    }
}
