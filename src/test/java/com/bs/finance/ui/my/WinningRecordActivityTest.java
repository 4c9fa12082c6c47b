/*
 * Checks the prize claim form on the winning record screen. The first lottery_logs row is copied
 * as strings into a SerializableMap and passed as the date extra. The claim button opens a popup
 * form. Submitting without an address must be refused and leave EXCHANGE_STATUS at 0. Submitting
 * with the address filled must mark the prize as exchanged and store the address.
 */
package com.bs.finance.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.bean.common.SerializableMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WinningRecordActivityTest extends ServerTest {

    @Test
    public void aPrizeIsClaimedWithTheReceiversNameAndAddressOnceTheFormIsComplete() {
        logIn();
        Map<String, Object> prize = FinanceServer.table("lottery_logs").get(0);
        Map<String, String> shown = new HashMap<>();
        // The screen receives strings, so every value goes through String.valueOf, and a null
        // becomes "null".
        for (Map.Entry<String, Object> e : prize.entrySet()) {
            shown.put(e.getKey(), String.valueOf(e.getValue()));
        }
        SerializableMap data = new SerializableMap();
        data.setMap(shown);
        Bundle extras = new Bundle();
        extras.putSerializable("date", data);
        Activity win = Robolectric.buildActivity(WinningRecordActivity.class, new Intent().putExtras(extras)).setup().get();

        tap(win.findViewById(R.id.btn_win));
        // The form is a popup window, so it is reached through the application rather than through
        // the activity's views.
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) form.findViewById(R.id.et_name)).setText("王小明");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000001");
        tap(form.findViewById(R.id.btn_sure));
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // The row is still unclaimed, so the refusal came before any update reached the server.
        assertEquals("0", prize.get("EXCHANGE_STATUS"));

        ((EditText) form.findViewById(R.id.et_address)).setText("文三路1号");
        tap(form.findViewById(R.id.btn_sure));
        // EXCHANGE_STATUS "1" is the claimed state the server sets once the complete form is
        // submitted.
        waitFor(() -> "1".equals(prize.get("EXCHANGE_STATUS")));
        assertEquals("文三路1号", prize.get("RECEIVE_ADDRESS"));
    }
}
