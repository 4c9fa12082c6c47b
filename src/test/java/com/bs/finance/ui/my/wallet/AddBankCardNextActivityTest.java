/*
 * Checks the second step of binding a bank card against the stub server. The screen is opened with
 * the card number and the member's identity as extras and loads the bank list. The card is then
 * bound after a bank is chosen in a popup and an SMS code is entered. The card must appear as a
 * new bank_cards row with the chosen bank's name, and the success screen must be started.
 */
package com.bs.finance.ui.my.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddBankCardNextActivityTest extends ServerTest {

    @Test
    public void aCardIsBoundWithTheBankChosenAndTheSmsCodeSentToThePhone() {
        logIn();
        List<Map<String, Object>> cards = FinanceServer.table("bank_cards");
        int before = cards.size();
        Intent it = new Intent().putExtra("card", "6228480000009999").putExtra("ID_NAME", "王小明")
                .putExtra("ID_NO", "330106199001011234");
        Activity bind = Robolectric.buildActivity(AddBankCardNextActivity.class, it).setup().get();
        // The picker is opened only after the bank list request has been made.
        waitFor(() -> FinanceServer.requests().toString().contains("GET_BINDING_BANK"));

        tap(bind.findViewById(R.id.ll_select_bank));
        // Confirm is tapped without scrolling, so the bank chosen is whichever the picker shows
        // first; its name is read back from the screen rather than assumed.
        PopupWindow banks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(banks.getContentView().findViewById(R.id.tv_confirm));
        String bank = ((TextView) bind.findViewById(R.id.tv_bank)).getText().toString();

        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000001");
        tap(bind.findViewById(R.id.tv_code));
        // The stub server records the code it sends for each number, and the test reads it there
        // as the member would read the message.
        waitFor(() -> FinanceServer.smsCode("13800000001") != null);
        ((EditText) bind.findViewById(R.id.et_code)).setText(FinanceServer.smsCode("13800000001"));
        tap(bind.findViewById(R.id.btn_next));
        // Binding and the screen change are both asynchronous, so each has its own wait.
        waitFor(() -> cards.size() == before + 1);
        assertEquals("6228480000009999", cards.get(before).get("BANK_CARD_NO"));
        assertEquals(bank, cards.get(before).get("BANK_NAME"));
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(AddBankAgainSuccessActivity.class.getName(),
                shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }
}
