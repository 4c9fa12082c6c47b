/*
 * Checks that a pushed message turns on the home tab's new_msg red dot. The test logs in and marks
 * every message in the stub server as read for that member, so the dot starts hidden. It then
 * waits for MainActivity's PRD_ACT_SYS_INFO request and checks the dot is GONE. Next it adds an
 * unread message to the server and delivers a type 3 push for it through MyIntentService. The dot
 * must then become VISIBLE, which can only come from what the server reports after the push.
 */
package com.bs.finance.service;

import android.app.Application;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.ui.home.MainActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;

public class PushNewMessageTest extends ServerTest {

    @Test
    public void aPushedMessageLightsTheRedDotOfTheHomeTab() {
        Map<String, Object> user = logIn();
        List<Map<String, Object>> messages = FinanceServer.table("messages");
        // One message_reads row per message, keyed by this member and the message's ID, leaves the
        // member with nothing unread.
        for (Map<String, Object> m : messages) {
            Map<String, Object> read = new HashMap<>();
            read.put("MEMBER_ID", user.get("MEMBER_ID"));
            read.put("MSG_ID", m.get("ID"));
            FinanceServer.table("message_reads").add(read);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Takes the view of the fragment the pager adapter returns for tab 0; new_msg is looked up
        // in it.
        View dot = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.new_msg);
        // Waiting for this request before asserting means the GONE state reflects the loaded read
        // state, not a load still pending; clearing the log afterwards leaves later requests easy
        // to tell apart.
        waitFor(() -> FinanceServer.requests().toString().contains("PRD_ACT_SYS_INFO"));
        FinanceServer.clearRequests();
        assertEquals(View.GONE, dot.getVisibility());

        // the backend keeps a new message for the member and pushes it
        Map<String, Object> news = new HashMap<>(messages.get(0));
        news.put("ID", "790");
        news.put("TITLE", "理财新品到账提醒");
        news.put("PUSH_TIME", "2030-01-01 09:00:00");
        messages.add(news);
        Application app = RuntimeEnvironment.getApplication();
        MyIntentService service = Robolectric.buildService(MyIntentService.class).create().get();
        String payload = "{\"type\":\"3\",\"title\":\"理财新品到账提醒\",\"summary\":\"点击查看\",\"id\":\"790\"}";
        service.onReceiveMessageData(app, new GTTransmitMessage("a", "t", "m", "com.bs.finance", "cid",
                payload.getBytes(StandardCharsets.UTF_8)));
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
    }
}
