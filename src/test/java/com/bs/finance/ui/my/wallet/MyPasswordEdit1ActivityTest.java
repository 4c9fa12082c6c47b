/*
 * Tests the three-step payment password change under the stub server. The old password screen
 * checks the password and starts the second screen, which passes the new password on to the
 * confirm screen as the password extra. type taps the first box to open the keypad dialog and
 * enters six digits, and enter also returns the intent of the screen started next. A mismatched
 * confirmation sends the member back with a message and keeps the stored password. A matching one
 * replaces it, returns to the password manager with clear-top and finishes the confirm screen.
 */
package com.bs.finance.ui.my.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyPasswordEdit1ActivityTest extends ServerTest {

    /** Taps the first password box and types six digits on the keypad it opens. */
    private static void type(Activity screen, String password) {
        // The keypad opens from the first box of pwd_input_view, and the latest dialog is taken as
        // that keypad.
        tap(screen.findViewById(R.id.pwd_input_view).findViewById(R.id.tv_input_1));
        View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char c : password.toCharArray()) {
            tap(withText(pad, String.valueOf(c)));
        }
    }

    /** Types the password and returns the screen that this one then opens. */
    private static Intent enter(Activity screen, String password) {
        type(screen, password);
        // Only a step that starts a screen by itself after the sixth digit can use this; a
        // matching confirmation needs the finish button, so the tests use type there.
        return nextStarted(screen);
    }

    @Test
    public void theOldPasswordIsCheckedAndTheNewOneTypedTwiceReplacesIt() {
        logIn();
        Map<String, Object> wallet = FinanceServer.table("wallets").get(0);

        Activity old = Robolectric.buildActivity(MyPasswordEdit1Activity.class).setup().get();
        Intent next = enter(old, "123456");
        assertEquals(MyPasswordEdit2Activity.class.getName(), next.getComponent().getClassName());
        Activity first = Robolectric.buildActivity(MyPasswordEdit2Activity.class, next).setup().get();
        next = enter(first, "246810");
        assertEquals("246810", next.getStringExtra("password"));

        // A fresh confirm screen is built from the same intent for each attempt, so the second try
        // still confirms 246810.
        Activity mismatch = Robolectric.buildActivity(MyPasswordEdit3Activity.class, next).setup().get();
        Intent back = enter(mismatch, "135790");
        assertEquals("两次密码输入不一致", back.getStringExtra("msg"));
        // Right after the mismatch the stored password is still the one from the data file.
        assertEquals("123456", wallet.get("PAYMENT_PWD"));

        Activity again = Robolectric.buildActivity(MyPasswordEdit3Activity.class, next).setup().get();
        type(again, "246810");
        // The button becomes enabled only some time after the sixth digit, hence the wait rather
        // than an immediate tap.
        waitFor(() -> again.findViewById(R.id.tv_finish).isEnabled());
        tap(again.findViewById(R.id.tv_finish));
        assertEquals(MyPasswordManagerActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertEquals("246810", wallet.get("PAYMENT_PWD"));
    }

    @Test
    public void aConfirmedChangeGoesBackToThePasswordManagerBelowAndClosesTheSteps() {
        logIn();
        Activity old = Robolectric.buildActivity(MyPasswordEdit1Activity.class).setup().get();
        Activity first = Robolectric.buildActivity(MyPasswordEdit2Activity.class, enter(old, "123456")).setup().get();
        Activity confirm = Robolectric.buildActivity(MyPasswordEdit3Activity.class, enter(first, "246810")).setup().get();
        type(confirm, "246810");
        waitFor(() -> confirm.findViewById(R.id.tv_finish).isEnabled());
        tap(confirm.findViewById(R.id.tv_finish));

        Intent manager = nextStarted(confirm);
        assertEquals(MyPasswordManagerActivity.class.getName(), manager.getComponent().getClassName());
        // Clear-top brings the manager already lower in the stack to the top and drops the change
        // screens above it.
        assertTrue((manager.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(confirm.isFinishing());
    }
}
