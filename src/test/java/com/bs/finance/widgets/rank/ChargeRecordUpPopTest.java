/*
 * Logs in M1, stores a phone number and saves one local charge record for product 99999, which the
 * server does not know. It then shows the merge popup over a blank activity and taps commit. The
 * toast must read 合并失败, and the phone's local record list must still hold that one record.
 */
package com.bs.finance.widgets.rank;

import android.app.Activity;
import android.view.Gravity;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.bean.rank.ChargeRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChargeRecordUpPopTest extends ServerTest {

    @Test
    public void aMergeTheServerRefusesIsReportedAsFailed() {
        logIn();
        MyApplication.spUtils.putString("phone", "13900000001");
        // a record booked as a guest, for a product the server does not know
        assertTrue(ChargeHelp.saveChargeRecord(new ChargeRecord("13900000001", "99999", "1", "1000.00", "2024-01-02")));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChargeRecordUpPop pop = new ChargeRecordUpPop(ChargeHelp.getChargeRecords("13900000001"));
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 250);

        tap(pop.getContentView().findViewById(R.id.tv_commit));
        // Waiting for any toast first lets the merge answer arrive before its text is asserted.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("合并失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ChargeHelp.getChargeRecords("13900000001").size());
    }
}
