/*
 * Checks the forgotten payment password path. From the password manager the forget screen opens
 * and shows the member's phone with its middle digits masked. It sends an SMS code through the
 * stub server and, once the code is typed, opens the new password screen. Afterwards the server no
 * longer holds the code.
 */
package com.bs.finance.ui.my.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyPasswordForgetActivityTest extends ServerTest {

    @Test
    public void theSmsCodeSentToTheMembersPhoneLetsANewPasswordBeSet() {
        Map<String, Object> user = logIn();
        String phone = (String) user.get("PHONE_NUM");
        // the login stores the member's phone; this screen sends the code to it
        MyApplication.spUtils.putString("phone", phone);

        Activity manager = Robolectric.buildActivity(MyPasswordManagerActivity.class).setup().get();
        tap(manager.findViewById(R.id.tv_2));
        Intent opened = nextStarted(manager);
        assertEquals(MyPasswordForgetActivity.class.getName(), opened.getComponent().getClassName());

        Activity forget = Robolectric.buildActivity(MyPasswordForgetActivity.class, opened).setup().get();
        // Masking keeps the first three and last four digits: 13800000001 is shown as 138****0001.
        assertEquals("138****0001", ((TextView) forget.findViewById(R.id.tv_phone)).getText().toString());
        tap(forget.findViewById(R.id.tv_code));
        waitFor(() -> FinanceServer.smsCode(phone) != null);
        ((EditText) forget.findViewById(R.id.et_code)).setText(FinanceServer.smsCode(phone));
        // The check button must become enabled as soon as a code is typed.
        assertTrue(forget.findViewById(R.id.tv_check).isEnabled());
        tap(forget.findViewById(R.id.tv_check));

        assertEquals(MyPasswordEdit2Activity.class.getName(), nextStarted(forget).getComponent().getClassName());
        // The server drops the code once it has been checked, so smsCode returns null.
        assertEquals(null, FinanceServer.smsCode(phone));
    }
}
