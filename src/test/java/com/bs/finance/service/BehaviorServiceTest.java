/*
 * Checks that a tap on the main screen's rl_2 tab is stored as one Behavior row in the local
 * database. It then checks that the broadcast from BehaviorImpl starts BehaviorService, which
 * uploads that row to the stub server's function_log table and then empties the local store.
 * Before tapping, the test drains every service start queued during setup and clears both the
 * server table and the local rows. As a result, the row and the service start examined later can
 * only come from the tap and the broadcast.
 */
package com.bs.finance.service;

import android.app.Application;
import android.content.Intent;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.bean.log.Behavior;
import com.bs.finance.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BehaviorServiceTest extends ServerTest {

    /**
     * Scans every row of the stub server's function_log table and returns true at the first one
     * whose FUNCTION_ID equals the given id, false if none does.
     */
    private static boolean logged(String functionId) {
        for (Map<String, Object> row : FinanceServer.table("function_log")) {
            if (functionId.equals(row.get("FUNCTION_ID"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tapsAreKeptLocallyThenUploadedAndDeletedWhenTheLogBroadcastStartsTheService() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService pops one queued start per call, so the loop ends only when none is
        // left; the start peeked after the broadcast can therefore only be the broadcast's.
        while (shadowOf(app).getNextStartedService() != null) {
            // the start's own upload request
        }
        FinanceServer.table("function_log").clear();
        MyApplication.db.delete(Behavior.class);

        // Exactly one Behavior row, with id M000A009, must result from this single tap, which is
        // why the local table was emptied first.
        tap(main.findViewById(R.id.rl_2));
        List<Behavior> kept = MyApplication.db.findAll(Behavior.class);
        assertEquals(1, kept.size());
        assertEquals("M000A009", kept.get(0).getFunctionId());

        BehaviorImpl.sendBroadcast();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BehaviorService.class.getName(), started.getComponent().getClassName());
        // Robolectric records a started service without running it, so the test builds the service
        // from the recorded intent and delivers onStartCommand itself (flags 0, startId 1) to make
        // the upload happen.
        Robolectric.buildService(BehaviorService.class, started).create().startCommand(0, 1);
        waitFor(() -> logged("M000A009"));
        // Once the uploaded rows are deleted, findAll may return null or an empty list, and both
        // count as done; a checked database exception is rethrown as AssertionError so it can
        // escape the lambda.
        waitFor(() -> {
            try {
                List<Behavior> left = MyApplication.db.findAll(Behavior.class);
                return left == null || left.isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
