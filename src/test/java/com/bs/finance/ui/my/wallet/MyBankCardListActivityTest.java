/*
 * Walks from the wallet to the bank card list and through the add-card path under the stub server.
 * The wallet must show its balance before its card row is followed. The card list must show two
 * cards and a final add row, and tapping that row leads to entering the payment password on a
 * keypad dialog. A correct password opens the card number screen, whose next button starts the
 * binding step with the typed number as an extra.
 */
package com.bs.finance.ui.my.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyBankCardListActivityTest extends ServerTest {

    /** Taps a row of a list as a person would: only one that is shown and has a size. */

    @Test
    public void theMembersCardsAreListedAndTheAddRowLeadsThroughThePaymentPasswordToTheCardNumber() {
        logIn();
        Activity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = (TextView) wallet.findViewById(R.id.my_wallet_money);
        // Waiting on the balance text makes sure the wallet's data has loaded before its card row
        // is tapped.
        waitFor(() -> "¥1288.50".equals(balance.getText().toString()));
        tap(wallet.findViewById(R.id.ll_bank_card));

        Activity cards = Robolectric.buildActivity(MyBankCardListActivity.class, nextStarted(wallet)).setup().get();
        ListView rows = (ListView) cards.findViewById(R.id.listView);
        // Three adapter items and three laid-out children: two cards and the add row.
        waitFor(() -> rows.getAdapter().getCount() == 3 && rows.getChildCount() == 3);
        assertEquals("东方银行", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Only the last four digits of the second card's number are shown; the rest is masked.
        assertEquals("****  ****  ****  5678", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        assertTrue(withText(rows.getChildAt(2), "添加银行卡").isShown());
        tapRow(rows, 2);

        Intent check = nextStarted(cards);
        assertEquals("王小明", check.getStringExtra("ID_NAME"));
        Activity password = Robolectric.buildActivity(AddBankCheckPassWordActivity.class, check).setup().get();
        // The password screen shows its keypad without any tap, so the latest dialog is that
        // keypad. Six digit taps complete the entry with no confirm key.
        View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char c : "123456".toCharArray()) {
            tap(withText(pad, String.valueOf(c)));
        }

        Intent add = nextStarted(password);
        assertEquals(AddBankCardActivity.class.getName(), add.getComponent().getClassName());
        Activity number = Robolectric.buildActivity(AddBankCardActivity.class, add).setup().get();
        assertEquals("王小明", ((TextView) number.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) number.findViewById(R.id.et_bank_card)).setText("6228480000009999");
        // The next button must be enabled once a card number has been typed.
        assertTrue(number.findViewById(R.id.btn_next).isEnabled());
        tap(number.findViewById(R.id.btn_next));
        Intent bind = nextStarted(number);
        assertEquals(AddBankCardNextActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("6228480000009999", bind.getStringExtra("card"));
    }
}
