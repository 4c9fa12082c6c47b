/*
 * Tests the message screens against the stub server. The kinds list shows each kind's latest
 * message and opens that kind's list, and opening that list is expected to record a read in
 * message_reads. The detail list loads ten rows at a time through footer refreshes until every
 * message of the kind is shown.
 */
package com.bs.finance.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.widgets.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyMessagesActivityTest extends ServerTest {

    /** Taps a row of a list as a person does: one that is shown and has a size. */

    @SuppressWarnings("unchecked")
    @Test
    public void theLatestMessageOfEachKindOpensItsListWhichMarksThemRead() {
        logIn();
        Activity messages = Robolectric.buildActivity(MyMessagesActivity.class).setup().get();
        ListView kinds = (ListView) messages.findViewById(R.id.listView);
        // The title is polled together with the child count because the list fills from the server
        // asynchronously.
        waitFor(() -> kinds.getAdapter() != null && kinds.getChildCount() > 0
                && "系统维护通知".equals(((Map<String, String>) kinds.getAdapter().getItem(0)).get("title")));
        assertEquals("sys", ((Map<String, String>) kinds.getAdapter().getItem(0)).get("infoType"));

        tapRow(kinds, 0);
        Intent it = shadowOf(messages).getNextStartedActivity();
        assertEquals("sys", it.getStringExtra("infoType"));
        Activity detail = Robolectric.buildActivity(MessagesDetailActivity.class, it).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The read record is matched by the text MSG_ID=701 in the table's string form, which
        // lists each row's map entries as key=value.
        waitFor(() -> FinanceServer.table("message_reads").toString().contains("MSG_ID=701"));
    }

    @Test
    public void aLongListComesInPagesOfTenUntilTheServerHasNoMore() {
        logIn();
        for (int i = 0; i < 12; i++) {
            // Each copy of the first messages row gets a new ID, "900" up to "9011", and a push
            // time from 10:10 to 10:21, and keeps the first row's other columns, INFO_TYPE among
            // them.
            Map<String, Object> m = new HashMap<>(FinanceServer.table("messages").get(0));
            m.put("ID", "90" + i);
            m.put("PUSH_TIME", "2030-01-01 10:" + (10 + i) + ":00");
            FinanceServer.table("messages").add(m);
        }
        int all = (int) FinanceServer.table("messages").stream().filter(m -> "sys".equals(m.get("INFO_TYPE"))).count();
        MessagesDetailActivity detail = Robolectric.buildActivity(MessagesDetailActivity.class,
                new Intent().putExtra("infoType", "sys")).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.listView);
        // The first page must hold exactly ten rows, so at least ten sys messages are needed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

        PullToRefreshView pull = (PullToRefreshView) detail.findViewById(R.id.refreshView);
        detail.onFooterRefresh(pull);
        // The second page must bring the list up to every sys message, so this test needs all to
        // be at most twenty.
        waitFor(() -> list.getAdapter().getCount() == all);
        detail.onFooterRefresh(pull);
        // A third footer refresh must still ask the server for page 3, and the row count must not
        // change.
        waitFor(() -> FinanceServer.requests().toString().contains("\"currentPage\":\"3\""));
        assertEquals(all, list.getAdapter().getCount());
    }
}
