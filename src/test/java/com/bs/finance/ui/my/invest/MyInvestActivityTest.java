/*
 * Drives the investment screens end to end under Robolectric against the stub finance server that
 * ServerTest sets up. Each test logs in, builds an activity, taps its views and waits until the
 * server's tables, read and changed in place through FinanceServer.table, show the result.
 * Robolectric does not launch the screens an activity starts, so follow and pick read the started
 * intent from the caller's shadow and build the target activity with it. pick also hands the
 * chosen row's result back to the caller. The tests cover booking a wealth product at whole and
 * cent amounts, partly redeeming a money fund and retrying a refused next page of held products.
 */
package com.bs.finance.ui.my.invest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyInvestActivityTest extends ServerTest {

    /** The adapter position of the first row of the list that shows the text, or -1. */
    private static int rowShowing(ListView list, String text) {
        // Each position is inflated afresh with no recycled view, so rows scrolled off screen are
        // searched too. A null adapter, before the list is filled, ends the loop at once and the
        // method returns -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (withText(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the screen the caller just started for a result, taps the row showing the text and hands the result back. */
    private static void pick(Activity caller, Class<? extends Activity> search, int listId, String text) {
        // Must follow right after the tap that started the search screen, since this takes the
        // oldest pending request off the caller's shadow; an earlier unconsumed start would be
        // read instead.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(search.getName(), asked.intent.getComponent().getClassName());
        // The search screen is built with the caller's own intent so it sees the same extras; its
        // rows arrive from the server, hence the wait before clicking.
        Activity found = Robolectric.buildActivity(search, asked.intent).setup().get();
        ListView list = (ListView) found.findViewById(listId);
        waitFor(() -> rowShowing(list, text) >= 0);
        // The click makes the search screen set its result, which receiveResult delivers to the
        // caller's onActivityResult, matched through the request's intent.
        shadowOf(list).performItemClick(rowShowing(list, text));
        shadowOf(caller).receiveResult(asked.intent, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());
    }

    /** Starts the screen the caller just started, with the caller's intent. */
    private static <T extends Activity> T follow(Activity caller, Class<T> next) {
        Intent it = shadowOf(caller).getNextStartedActivity();
        assertEquals(next.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(next, it).setup().get();
    }

    /** The list of the pager's first page (the 持有中 tab). */
    private static ListView holdings(FragmentActivity screen) {
        // Relies on the first fragment the manager holds being the pager's first page with its
        // view created; getView is null before that.
        Fragment on = screen.getSupportFragmentManager().getFragments().get(0);
        return (ListView) on.getView().findViewById(R.id.listView);
    }

    /**
     * Linear scan of the server's invests table by ID. It returns the row map the table holds, so
     * a later call sees server-side changes, or null when no row has that ID.
     */
    private static Map<String, Object> holding(String id) {
        for (Map<String, Object> inv : FinanceServer.table("invests")) {
            if (id.equals(inv.get("ID"))) {
                return inv;
            }
        }
        return null;
    }

    @Test
    public void aWealthProductBookedUnderItsTypeIsListedAmongTheHeldWealthProducts() {
        logIn();
        List<Map<String, Object>> invests = FinanceServer.table("invests");
        // The test relies on the booking being appended to the table, reading it back at index
        // before.
        int before = invests.size();

        Activity add = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        // Choosing the wealth product type must switch the amount label to the text asserted
        // below.
        tap(add.findViewById(R.id.rb_lccp));
        assertEquals("购买金额", ((TextView) add.findViewById(R.id.money_tv)).getText().toString());
        // 10,000 to start with and 1,000 steps: 12,000 is a valid purchase
        book(add, "12000");
        // Waits for both the server row and the success panel, as the booking request completes
        // asynchronously.
        waitFor(() -> invests.size() == before + 1 && add.findViewById(R.id.ll_success).isShown());
        Map<String, Object> booked = invests.get(before);
        // The product and type IDs are those of the product that book picks. The principal comes
        // back with two decimals, so 12000 becomes 12000.00.
        assertEquals("202", booked.get("PRD_INDEX_ID"));
        assertEquals("2", booked.get("PRD_TYPE_ID"));
        assertEquals("12000.00", booked.get("PRINCIPAL"));

        // The link must start the held wealth products screen, which follow checks and builds with
        // the link's intent.
        tap(add.findViewById(R.id.whach_tv));
        MyInvestFinancialProductsActivity held = follow(add, MyInvestFinancialProductsActivity.class);
        ListView list = holdings(held);
        // Both checks are needed: the adapter can hold the row before the ListView has laid out
        // any child.
        waitFor(() -> rowShowing(list, "华南稳盈90天") >= 0 && list.getChildCount() > 0);
    }

    @Test
    public void aWealthProductBoughtInCentStepsTakesAnAmountWithCents() {
        logIn();
        List<Map<String, Object>> invests = FinanceServer.table("invests");
        int before = invests.size();
        // Product 202's step is changed in place before the add screen opens, so a 0.01 step is in
        // force when it is picked and 10000.07 is an allowed amount.
        for (Map<String, Object> p : FinanceServer.table("products")) {
            if ("202".equals(p.get("ID"))) {
                p.put("INCRE_AMOUNT", "0.01");
            }
        }

        Activity add = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        tap(add.findViewById(R.id.rb_lccp));
        // 10,000 to start with and 0.01 steps: 10,000.07 is a valid purchase
        book(add, "10000.07");
        waitFor(() -> invests.size() == before + 1 && add.findViewById(R.id.ll_success).isShown());
        // The cents are kept as typed, with no rounding to a whole step.
        assertEquals("10000.07", invests.get(before).get("PRINCIPAL"));
    }

    @Test
    public void aMoneyFundIsPartlyRedeemedFromItsRowInMyInvestments() {
        logIn();
        // holding 1 is M1's money fund in the data file
        String before = (String) holding("1").get("BALANCE");

        MyInvestActivity mine = Robolectric.buildActivity(MyInvestActivity.class).setup().get();
        // Tapping grid_0 must start the money fund holdings screen, which follow asserts.
        tap(mine.findViewById(R.id.grid_0));
        MyInvestMonetaryFundActivity funds = follow(mine, MyInvestMonetaryFundActivity.class);
        ListView list = holdings(funds);
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // show_more expands the first row. The row is fetched again afterwards because the list
        // may rebuild its child views when the row opens, leaving the old view detached.
        tap(row.findViewById(R.id.show_more));
        View opened = list.getChildAt(0);
        tap(opened.findViewById(R.id.btn_redeem));

        MyInvestRedeemActivity redeem = follow(funds, MyInvestRedeemActivity.class);
        ((EditText) redeem.findViewById(R.id.money)).setText("100");
        // tv_up submits the redemption of 100; the screen finishes only after the server answers,
        // so isFinishing is awaited.
        tap(redeem.findViewById(R.id.tv_up));
        waitFor(redeem::isFinishing);
        assertNotNull(before);
        // The balance is compared in the server's two-decimal form: a balance of 500.00 would be
        // expected as 400.00.
        assertEquals(String.format("%.2f", Double.parseDouble(before) - 100), holding("1").get("BALANCE"));
    }

    /** Picks 华南银行's 华南稳盈90天 on the add screen and books the amount given. */
    private static void book(Activity add, String amount) {
        // Each pick reads the request started by the tap just before it, so each tap and pick must
        // stay paired in this order.
        tap(add.findViewById(R.id.ll_ssyh));
        pick(add, SearchBankActivity.class, R.id.phone_listview, "华南银行");
        tap(add.findViewById(R.id.ll_cpmc));
        pick(add, SearchNameActivity.class, R.id.listView, "华南稳盈90天");
        ((EditText) add.findViewById(R.id.et_je)).setText(amount);
        ((TextView) add.findViewById(R.id.et_date)).setText("2018-04-25");
        // qd_btn submits the booking; callers wait for its outcome themselves.
        tap(add.findViewById(R.id.qd_btn));
    }

    /** Scrolls the list down as far as it goes, as a person swipes to its last row. */
    private static void scrollToEnd(ListView list) {
        // Each step scrolls half the list height, and idling the main looper after it lets the
        // scroll and any layout it posts run before the next step.
        for (int i = 0; i < 50; i++) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Pulls the list, scrolled to its end, up past its footer and lets go, as a person asks for more. */
    private static void pullUp(ViewGroup pull) {
        // All events share one down time, as a single gesture needs, with event times 20 ms apart.
        long t = SystemClock.uptimeMillis();
        int y = pull.getHeight() / 2;
        // The first move of 50 px starts a drag, the second reaches 700 px above the start, and
        // the up there releases the pull.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y - 50, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, y - 700, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y - 700, 0));
    }

    @Test
    public void aNextPageTheServerRefusesIsAskedForAgainByTheNextPull() {
        logIn();
        // 15 held wealth products (all of product 202): two pages of ten
        for (int i = 10; i < 24; i++) {
            // The loop adds 14 copies of holding 2 with IDs 910 to 923 and start days 10 to 23 of
            // the month; each copy is a new map, so the original row is untouched.
            Map<String, Object> inv = new HashMap<>(holding("2"));
            inv.put("ID", "9" + i);
            inv.put("START_DATE", "2018-03-" + i);
            FinanceServer.table("invests").add(inv);
        }
        MyInvestFinancialProductsActivity held = Robolectric.buildActivity(MyInvestFinancialProductsActivity.class).setup().get();
        ListView list = holdings(held);
        // The pull container is taken as the list's direct parent and its first child as the
        // header that a negative top margin hides.
        ViewGroup pull = (ViewGroup) list.getParent();
        View header = pull.getChildAt(0);
        // A page holds ten rows, so a count of 10 means page 1 has arrived.
        waitFor(() -> list.getAdapter().getCount() == 10 && list.getChildCount() > 0);
        scrollToEnd(list);

        // the server has lost product 202 for a moment, so it answers the next page with CODE 1
        List<Map<String, Object>> products = FinanceServer.table("products");
        // The product map is found and kept so the same map can be put back before the second
        // pull.
        Map<String, Object> product = null;
        for (Map<String, Object> p : products) {
            if ("202".equals(p.get("ID"))) {
                product = p;
            }
        }
        products.remove(product);
        // Clearing the request log lets the wait below see only the request this pull makes.
        FinanceServer.clearRequests();
        pullUp(pull);
        waitFor(() -> !FinanceServer.requests().isEmpty());
        // A top margin of minus the header's height means the header is hidden again, so the
        // refused load has ended before the next pull.
        waitFor(() -> ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin == -header.getLayoutParams().height);

        // the next pull asks for page 2 again and shows its five rows
        products.add(product);
        // The refused load may leave the list off its end, so it is scrolled again before the
        // second pull.
        scrollToEnd(list);
        pullUp(pull);
        // A count of 15 shows page 2's five rows appended to the first ten.
        waitFor(() -> list.getAdapter().getCount() == 15);
        // The log spans both pulls, so page 2 is found whether it was asked once or twice. No page
        // 3 request shows the refused page did not move the page number on.
        assertTrue(FinanceServer.requests().toString().contains("\"currentPage\":\"2\""));
        assertFalse(FinanceServer.requests().toString().contains("\"currentPage\":\"3\""));
    }
}
