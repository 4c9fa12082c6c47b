/*
 * Checks the credit card screens against the stub FinanceServer's tables. The list shows one row
 * per server card, and tapping a row opens the detail with that card's ID. The detail page's
 * JavaScript bridge opens the share dialog. The list's button leads to the voucher screen, which
 * shows the logged-in member's gifts. Each expected value is read from the same server table the
 * screen loads, so the tests follow changes to the data file.
 */
package com.bs.finance.ui.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.widgets.SharedDailogWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreditCardListActivityTest extends ServerTest {

    /** Taps a row of a list as a person does: one that is shown and has a size. */

    @Test
    public void theServersCardsAreListedAndATapOpensThatCard() {
        List<Map<String, Object>> cards = FinanceServer.table("cards");
        Activity list = Robolectric.buildActivity(CreditCardListActivity.class).setup().get();
        ListView view = (ListView) list.findViewById(R.id.listView);
        // The adapter fills from the server asynchronously, so the test polls until its count
        // equals the size of the cards table instead of asserting at once.
        waitFor(() -> view.getAdapter().getCount() == cards.size());

        tapRow(view, 0);
        Intent it = shadowOf(list).getNextStartedActivity();
        assertEquals(CreditCardDetailActivity.class.getName(), it.getComponent().getClassName());
        // The details_id extra must be the ID in the adapter's first item, the row that was
        // tapped.
        assertEquals(((Map<?, ?>) view.getAdapter().getItem(0)).get("ID"), it.getStringExtra("details_id"));
    }

    @Test
    public void theCardPagesShareButtonOpensTheShareChoices() throws Exception {
        Activity card = Robolectric.buildActivity(CreditCardDetailActivity.class,
                new Intent().putExtra("details_id", "1")).setup().get();
        // callBridge invokes the page's android_go_share bridge method with three string
        // arguments, as the page script would; afterwards the latest dialog must be a showing
        // share window.
        callBridge((WebView) card.findViewById(R.id.webView), "android_go_share", "信用卡", "办卡有礼", "https://h5.example/card");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SharedDailogWindow);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theGiftVouchersOpenFromTheListAndShowTheServersGifts() {
        Map<String, Object> member = logIn();
        List<Map<String, Object>> gifts = FinanceServer.table("card_gifts").stream()
                .filter(g -> member.get("MEMBER_ID").equals(g.get("MEMBER_ID"))).collect(Collectors.toList());
        Activity list = Robolectric.buildActivity(CreditCardListActivity.class).setup().get();
        waitFor(() -> ((ListView) list.findViewById(R.id.listView)).getChildCount() > 0);
        tap(list.findViewById(R.id.submitOnclick));
        Intent it = shadowOf(list).getNextStartedActivity();
        assertEquals(CreditCardVoucherActivity.class.getName(), it.getComponent().getClassName());

        Activity vouchers = Robolectric.buildActivity(CreditCardVoucherActivity.class, it).setup().get();
        ListView view = (ListView) vouchers.findViewById(R.id.listView);
        // Requiring laid-out children as well as the right count makes the isShown check
        // meaningful; gifts must hold at least one row for this member, or get(0) below throws.
        waitFor(() -> view.getAdapter().getCount() == gifts.size() && view.getChildCount() > 0);
        assertTrue(view.isShown());
        assertEquals(gifts.get(0).get("ACTITY_NAME"), ((Map<?, ?>) view.getAdapter().getItem(0)).get("ACTITY_NAME"));
    }
}
