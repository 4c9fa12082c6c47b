/*
 * Checks what the old password screen does when the server rejects the payment password: a popup
 * offers to retry or to reset it. type opens the keypad dialog from the password boxes and enters
 * six digits. choice waits for the popup and checks that its title is visible and laid out.
 * Retrying must empty the boxes and keep the keypad up, and choosing reset must start the forget
 * screen and finish this one.
 */
package com.bs.finance.ui.my.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.widgets.password.PwdInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WrongOldPaymentPasswordTest extends ServerTest {

    /** Types six digits on the keypad that the screen's password boxes open; returns the keypad. */
    private static Dialog type(Activity screen, String password) {
        // The tap goes to the whole boxes view, and the keypad dialog it opens is then the latest
        // dialog.
        tap(screen.findViewById(R.id.pwd_input_view));
        Dialog pad = ShadowDialog.getLatestDialog();
        for (char c : password.toCharArray()) {
            tap(withText(pad.getWindow().getDecorView(), String.valueOf(c)));
        }
        return pad;
    }

    /** The retry / forget choice, once it is up. */
    private static View choice() {
        // The popup appears only after the server answers, so its showing state is polled rather
        // than read once.
        waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView title = (TextView) pop.findViewById(R.id.title_dialog);
        assertEquals("支付密码错误，请重试", title.getText().toString());
        // A zero height would mean the title has text but was never laid out, so visibility and
        // height are both checked.
        assertTrue(title.isShown() && title.getHeight() > 0);
        return pop;
    }

    @Test
    public void aWrongOldPasswordOffersToRetryOrToResetItBySms() {
        logIn();
        Activity old = Robolectric.buildActivity(MyPasswordEdit1Activity.class).setup().get();
        PwdInputView boxes = (PwdInputView) old.findViewById(R.id.pwd_input_view);

        Dialog pad = type(old, "654321");
        tap(withText(choice(), "重试"));
        // Retry must clear the digits typed so far while leaving the same keypad dialog open.
        waitFor(() -> boxes.getPwdText().isEmpty() && pad.isShowing());

        type(old, "111111");
        tap(withText(choice(), "忘记密码"));
        // The forget choice starts the next screen on the tap itself, so it is read without a
        // wait.
        Intent next = shadowOf(old).getNextStartedActivity();
        assertEquals(MyPasswordForgetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(old.isFinishing());
    }
}
