/*
 * Drives MyIntentService, the push receiver, by calling its callbacks directly. A received client
 * id must reach the stub server's devices table. A transmitted JSON message with a type must post
 * a notification with the message's title and summary. That notification's saved intent, passed
 * through NotificationClickReceiver, must open the matching screen. A message with no type must
 * post nothing and start nothing.
 */
package com.bs.finance.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bs.finance.ServerTest;
import com.bs.finance.broadcast.NotificationClickReceiver;
import com.bs.finance.ui.rank.RankBankDetailActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyIntentServiceTest extends ServerTest {

    /**
     * Scans the stub server's devices table for a row whose GETUI_CLIENT_ID equals the given id.
     */
    private static boolean registered(String clientId) {
        for (Map<String, Object> row : FinanceServer.table("devices")) {
            if (clientId.equals(row.get("GETUI_CLIENT_ID"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theClientIdIsReportedAndATappedPushOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        MyIntentService service = Robolectric.buildService(MyIntentService.class).create().get();
        service.onReceiveClientId(app, "cid-42");
        // The client id reaches the server asynchronously, so the test polls the devices table
        // instead of checking it at once.
        waitFor(() -> registered("cid-42"));

        // The title and summary become the notification's content title and text; type 13 with
        // prdIndexId 101 is expected to open RankBankDetailActivity with org_id 101.
        String payload = "{\"type\":\"13\",\"title\":\"东方银行\",\"summary\":\"新品上架\",\"prdIndexId\":\"101\",\"id\":\"9\"}";
        service.onReceiveMessageData(app, new GTTransmitMessage("a", "t", "m", "com.bs.finance", "cid-42",
                payload.getBytes(StandardCharsets.UTF_8)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("东方银行", shadowOf(shown).getContentTitle().toString());
        assertEquals("新品上架", shadowOf(shown).getContentText().toString());

        // getSavedIntent yields the intent held by the notification's PendingIntent; handing it to
        // NotificationClickReceiver by hand plays the part of the user's tap.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        new NotificationClickReceiver().onReceive(app, tapped);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RankBankDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("org_id"));
        assertEquals("10", opened.getStringExtra("APP_PLACE"));

        // a push without a type shows nothing
        service.onReceiveMessageData(app, new GTTransmitMessage("a", "t", "m2", "com.bs.finance", "cid-42",
                "{\"title\":\"x\"}".getBytes(StandardCharsets.UTF_8)));
        // The count stays at the one earlier notification, so the typeless message added none;
        // getNextStartedActivity is null because the only started activity was already popped
        // above.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
