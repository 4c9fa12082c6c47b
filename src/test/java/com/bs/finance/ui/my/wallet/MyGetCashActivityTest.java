/*
 * Checks a wallet withdrawal under the stub server. cashOut opens the withdrawal screen with a
 * balance extra, waits for the default card to load, enters the amount and types the password on
 * the keypad popup that the withdraw button opens. A wrong password must leave the wallet balance
 * as it was. The right one deducts the amount and starts the success screen.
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

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyGetCashActivityTest extends ServerTest {

    private static Activity cashOut(String amount, String password) {
        Intent it = new Intent().putExtra("money", "1288.50");
        Activity cash = Robolectric.buildActivity(MyGetCashActivity.class, it).setup().get();
        TextView bank = (TextView) cash.findViewById(R.id.wallet_get_cash_tv_bank_info);
        // The card info must be loaded before the withdraw button is tapped.
        waitFor(() -> bank.getText().toString().contains("东方银行"));
        ((EditText) cash.findViewById(R.id.wallet_get_cash_et)).setText(amount);
        tap(cash.findViewById(R.id.wallet_btn_get_cash));
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char c : password.toCharArray()) {
            tap(withText(pad.getContentView().findViewById(R.id.wallet_bank_pwd_keyboard_view), String.valueOf(c)));
        }
        return cash;
    }

    @Test
    public void cashGoesToTheDefaultCardWithTheRightPaymentPassword() {
        logIn();
        Map<String, Object> wallet = FinanceServer.table("wallets").get(0);

        Activity cash = cashOut("100", "654321");
        // Waiting on the verify request shows the wrong password reached the server before the
        // balance is checked as unchanged.
        waitFor(() -> FinanceServer.requests().toString().contains("VERIFY_MY_PAYMENT_PWD"));
        assertEquals("1288.50", wallet.get("BALANCE").toString());

        cash = cashOut("100", "123456");
        // cash is reassigned above and a lambda can capture only an effectively final local, so it
        // is copied into a variable assigned once.
        Activity done = cash;
        waitFor(() -> shadowOf(done).peekNextStartedActivity() != null);
        Intent success = shadowOf(done).getNextStartedActivity();
        assertEquals(MyGetCashSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The balance is parsed and reformatted to two decimals, whatever form the server stores
        // it in: 1288.50 minus 100 gives 1188.50.
        assertEquals("1188.50", String.format("%.2f", Double.parseDouble(wallet.get("BALANCE").toString())));
    }
}
