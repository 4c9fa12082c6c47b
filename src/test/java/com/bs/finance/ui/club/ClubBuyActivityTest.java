/*
 * Covers the club ticket flow. The first test builds ClubBuyActivity from a SerializableMap of
 * order fields taken from the first club_sessions row, then confirms and follows on to
 * AliPayWebViewActivity. The server must then hold one club_orders row, and the session's STOCK
 * must drop by the two tickets. The page must load a URL whose ORDER_NO is that order, and
 * MyClubOrderActivity must list it. The second test goes from ClubWebViewActivity's buy button to
 * ClubChooseActivity, where raising the count before a time is chosen must leave next_tv disabled.
 */
package com.bs.finance.ui.club;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.ui.my.MyClubOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ClubBuyActivityTest extends ServerTest {

    @Test
    public void confirmingTwoTicketsPlacesAnOrderThatTakesThemFromStockAndIsListedInMyOrders() {
        logIn();
        Map<String, Object> session = FinanceServer.table("club_sessions").get(0);
        // Stock is read here and again later from the same live row map, so the order must change
        // that map in place for the difference to show.
        int stock = Integer.parseInt(session.get("STOCK").toString());

        // These entries travel under the dataMap extra: price is the session's NOW_PRICE,
        // PARITY_ID its ID, and num asks for two tickets.
        Map<String, String> order = new HashMap<>();
        order.put("price", session.get("NOW_PRICE").toString());
        order.put("num", "2");
        order.put("MOVIE_ID", session.get("MOVIE_ID").toString());
        order.put("PARITY_ID", session.get("ID").toString());
        order.put("PHONE_NUM", "13800000001");
        SerializableMap data = new SerializableMap();
        data.setMap(order);
        Bundle extras = new Bundle();
        extras.putSerializable("dataMap", data);
        Activity buy = Robolectric.buildActivity(ClubBuyActivity.class, new Intent().putExtras(extras)).setup().get();
        // The confirm request must have gone out before next_tv is tapped.
        waitFor(() -> FinanceServer.requests().toString().contains("REQ_TYPE_GO_ORDER_CONFIRM"));

        tap(buy.findViewById(R.id.next_tv));
        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(AliPayWebViewActivity.class.getName(), pay.getComponent().getClassName());
        Activity payPage = Robolectric.buildActivity(AliPayWebViewActivity.class, pay).setup().get();
        List<Map<String, Object>> orders = FinanceServer.table("club_orders");
        waitFor(() -> orders.size() == 1);
        String orderNo = orders.get(0).get("ORDER_NO").toString();
        // Two tickets ordered, so stock 10 would become 8.
        assertEquals(stock - 2, Integer.parseInt(session.get("STOCK").toString()));
        WebView web = (WebView) payPage.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The payment page's last loaded URL must carry the created order's number as its ORDER_NO
        // query parameter.
        assertEquals(orderNo, Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("ORDER_NO"));

        Activity mine = Robolectric.buildActivity(MyClubOrderActivity.class).setup().get();
        // The whole window is searched because the check does not depend on which list holds the
        // orders.
        waitFor(() -> listed(mine.getWindow().getDecorView(), orderNo));
    }

    @Test
    public void moreTicketsBeforeATimeIsChosenRaiseTheCountAndKeepNextOff() {
        logIn();
        Activity film = Robolectric.buildActivity(ClubWebViewActivity.class, new Intent().putExtra("id", "1")).setup().get();
        WebView web = (WebView) film.findViewById(R.id.webview);
        // The film page's content is loaded with loadDataWithBaseURL; waiting for it makes tv_buy
        // act on a loaded page.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        tap(film.findViewById(R.id.tv_buy));
        Intent next = nextStarted(film);
        assertEquals(ClubChooseActivity.class.getName(), next.getComponent().getClassName());

        Activity choose = Robolectric.buildActivity(ClubChooseActivity.class, next).setup().get();
        tap(choose.findViewById(R.id.add_tv));
        // One tap on add_tv must show 2, so the count starts at 1.
        assertEquals("2", ((TextView) choose.findViewById(R.id.nums_tv)).getText().toString());
        assertFalse(choose.findViewById(R.id.next_tv).isEnabled());
    }

    /** Whether some list on screen holds the order. */
    private static boolean listed(View v, String orderNo) {
        // Only lists with an adapter are read; entries that are not maps, or whose ORDER_NO
        // differs, are passed over.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListAdapter rows = ((ListView) v).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                if (rows.getItem(i) instanceof Map && orderNo.equals(((Map<?, ?>) rows.getItem(i)).get("ORDER_NO"))) {
                    return true;
                }
            }
        }
        // Recurses depth-first into every child, including a ListView's own rows, and returns true
        // at the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (listed(((ViewGroup) v).getChildAt(i), orderNo)) {
                    return true;
                }
            }
        }
        return false;
    }
}
