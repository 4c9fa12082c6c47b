package com.bs.finance.service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.bean.log.Behavior;
import com.bs.finance.ui.home.MainActivity;
import com.bs.finance.ui.my.invest.AddProductActivity;
import com.bs.finance.ui.my.invest.SearchBankActivity;
import com.bs.finance.ui.my.invest.SearchNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BehaviorServiceTest extends ServerTest {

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
        while (shadowOf(app).getNextStartedService() != null) {
            // the start's own upload request
        }
        FinanceServer.table("function_log").clear();
        MyApplication.db.delete(Behavior.class);

        tap(main.findViewById(R.id.rl_2));
        List<Behavior> kept = MyApplication.db.findAll(Behavior.class);
        assertEquals(1, kept.size());
        assertEquals("M000A009", kept.get(0).getFunctionId());

        BehaviorImpl.sendBroadcast();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BehaviorService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BehaviorService.class, started).create().startCommand(0, 1);
        waitFor(() -> logged("M000A009"));
        waitFor(() -> {
            try {
                List<Behavior> left = MyApplication.db.findAll(Behavior.class);
                return left == null || left.isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Opens the search that the tap started, picks a row of its list and hands the result back. */
    private static void pick(Activity caller, Class<? extends Activity> search, int listId, int row) {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        Activity found = Robolectric.buildActivity(search, asked.intent).setup().get();
        ListView list = (ListView) found.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        shadowOf(list).performItemClick(row);
        shadowOf(caller).receiveResult(asked.intent, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
    }

    @Test
    public void theDateOfABookedHoldingIsUploadedUnderFunctionDate() throws Exception {
        logIn();
        Activity add = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        tap(add.findViewById(R.id.ll_ssyh));
        pick(add, SearchBankActivity.class, R.id.phone_listview, 1);
        tap(add.findViewById(R.id.ll_cpmc));
        pick(add, SearchNameActivity.class, R.id.listView, 0);
        ((EditText) add.findViewById(R.id.et_je)).setText("2000");
        tap(add.findViewById(R.id.date_Onclick));
        shadowOf(Looper.getMainLooper()).idle();
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        String date = ((TextView) add.findViewById(R.id.et_date)).getText().toString();
        FinanceServer.table("function_log").clear();
        tap(add.findViewById(R.id.qd_btn));
        waitFor(() -> add.findViewById(R.id.ll_success).isShown());

        Robolectric.buildService(BehaviorService.class, new Intent()).create().startCommand(0, 1);
        // Holdings booked by earlier tests may be uploaded too, each with its own date.
        waitFor(() -> FinanceServer.table("function_log").stream().anyMatch(
                row -> "B000A038".equals(row.get("FUNCTION_ID")) && date.equals(row.get("FUNCTION_DATE"))));
    }
}
