/*
 * Checks that a product chosen through the bank and name searches, together with an amount and a
 * date, is booked as a new holding for member M1. It also checks that the booking is later
 * uploaded to the function log. pick plays the part of each search screen: it builds the started
 * activity from its intent, waits for the list, clicks a row and hands the result back to the
 * caller. The test then compares the new invests row with the product name and date the screen
 * showed.
 */
package com.bs.finance.ui.my.invest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.service.BehaviorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddProductActivityTest extends ServerTest {

    /** Opens the search that the tap started, picks a row of its list and hands the result back. */
    private static void pick(Activity caller, Class<? extends Activity> search, int listId, int row) {
        // Takes the most recent started-for-result intent, so it must run right after the tap that
        // opened the search.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(search.getName(), asked.intent.getComponent().getClassName());
        Activity found = Robolectric.buildActivity(search, asked.intent).setup().get();
        ListView list = (ListView) found.findViewById(listId);
        // getCount() > row makes sure the requested row exists before it is clicked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        shadowOf(list).performItemClick(row);
        shadowOf(caller).receiveResult(asked.intent, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
    }

    @Test
    public void aProductPickedFromTheSearchIsBookedAsANewHolding() {
        logIn();
        List<Map<String, Object>> holdings = FinanceServer.table("invests");
        // The size before the booking tells where the new row will sit: at index before, once one
        // row is added.
        int before = holdings.size();

        Activity add = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        tap(add.findViewById(R.id.ll_ssyh));
        // Bank row 1 is picked first, then name row 0, in the same order as the screen's fields.
        pick(add, SearchBankActivity.class, R.id.phone_listview, 1);
        tap(add.findViewById(R.id.ll_cpmc));
        pick(add, SearchNameActivity.class, R.id.listView, 0);
        String product = ((TextView) add.findViewById(R.id.tv_cpmc)).getText().toString();


        ((EditText) add.findViewById(R.id.et_je)).setText("2000");
        tap(add.findViewById(R.id.date_Onclick));
        // Idling lets the date dialog show before its 确定 button is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // The confirmed date, as the screen shows it, is the one the booking must carry.
        String date = ((TextView) add.findViewById(R.id.et_date)).getText().toString();
        tap(add.findViewById(R.id.qd_btn));
        waitFor(() -> holdings.size() == before + 1);
        Map<String, Object> booked = holdings.get(before);
        assertEquals("M1", booked.get("MEMBER_ID"));
        // The entered 2000 is stored with two decimals.
        assertEquals("2000.00", booked.get("PRINCIPAL"));
        assertEquals(date, booked.get("START_DATE"));
        // Finds the product by PRD_INDEX_ID; if none matches, picked stays null and the assert
        // below throws.
        Map<String, Object> picked = null;
        for (Map<String, Object> p : FinanceServer.table("products")) {
            if (p.get("ID").equals(booked.get("PRD_INDEX_ID"))) {
                picked = p;
            }
        }
        assertEquals(product, picked.get("PRD_NAME"));

        // The booking is logged locally; the behaviour upload sends its date as FUNCTION_DATE.
        // Holdings booked by earlier tests may be uploaded too, each with its own date.
        Robolectric.buildService(BehaviorService.class, new Intent()).create().startCommand(0, 1);
        // Matched on function id B000A038 together with this booking's date.
        waitFor(() -> FinanceServer.table("function_log").stream().anyMatch(
                row -> "B000A038".equals(row.get("FUNCTION_ID")) && date.equals(row.get("FUNCTION_DATE"))));
    }
}
