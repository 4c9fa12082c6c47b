/*
 * Checks the red packet and coupon tabs of the welfare page, and where tapping their rows leads.
 * rows walks the fragment tree, nested child managers included, to find a page of a given class
 * once its list has data and laid-out rows. field reads one column of an adapter item as text. The
 * red packet test switches tabs and opens a packet's detail screen. The coupon test opens the
 * products a usable coupon applies to and checks each of the three product kinds through its tab.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.fragment.mine.orderand.winning.HBFragment;
import com.bs.finance.fragment.mine.orderand.winning.ZJFragment;
import com.bs.finance.fragment.mine.orderand.winning.winningproducts.WinFinancialProductsFragment;
import com.bs.finance.fragment.mine.orderand.winning.winningproducts.WinMonetaryFundFragment;
import com.bs.finance.fragment.mine.orderand.winning.winningproducts.WinPureDebtFundFragment;
import com.bs.finance.ui.my.winning.WinningProductsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyWealActivityTest extends ServerTest {

    /** The list of a page, once that page is up and its list shows rows. */
    private static ListView rows(FragmentManager fm, Class<? extends Fragment> page) {
        // Stops at the first fragment of the class that has a view, returning null while its list
        // is still empty; callers therefore poll it inside waitFor.
        for (Fragment f : fm.getFragments()) {
            if (f.getClass() == page && f.getView() != null) {
                ListView list = (ListView) f.getView().findViewById(R.id.listView);
                // All three must hold: an adapter, at least one item, and at least one laid-out
                // child, which a tap needs.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0 ? list : null;
            }
            // Only fragments that have a view get their child fragments searched.
            ListView nested = f.getView() == null ? null : rows(f.getChildFragmentManager(), page);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    /**
     * Items are expected to be maps; String.valueOf turns a missing key into "null" instead of
     * throwing.
     */
    private static String field(ListView list, int row, String key) {
        return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(row)).get(key));
    }

    /** A row is tapped as a person taps it: only one that is shown and has a size. */

    @Test
    public void theRedPacketTabListsTheMembersRedPacketsNewestFirstAndOneOpensItsDetail() {
        logIn();
        MyWealActivity weal = Robolectric.buildActivity(MyWealActivity.class).setup().get();
        // The ll_snl tab moves the pager to page 1, where the red packet page sits.
        tap(weal.findViewById(R.id.ll_snl));
        assertEquals(1, ((ViewPager) weal.findViewById(R.id.viewpage)).getCurrentItem());
        waitFor(() -> rows(weal.getSupportFragmentManager(), HBFragment.class) != null);
        ListView packets = rows(weal.getSupportFragmentManager(), HBFragment.class);
        // The member has three red packets, and the newest, 新手福利金, comes first.
        assertEquals(3, packets.getAdapter().getCount());
        assertEquals("新手福利金", field(packets, 0, "GIFT_NAME"));

        tapRow(packets, 0);
        // The tap starts the detail screen through the activity, so the next started intent is
        // read from weal.
        Intent next = shadowOf(weal).getNextStartedActivity();
        assertEquals(WinDetailActivity.class.getName(), next.getComponent().getClassName());
        WinDetailActivity detail = Robolectric.buildActivity(WinDetailActivity.class, next).setup().get();
        assertEquals("新手福利金", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("在东方银行开户后可领取", ((TextView) detail.findViewById(R.id.text_2_0)).getText().toString());
        assertTrue(detail.findViewById(R.id.myWalletBuy).isShown());
    }

    @Test
    public void aUsableCouponListsTheProductsItAppliesToByKind() {
        logIn();
        MyWealActivity weal = Robolectric.buildActivity(MyWealActivity.class).setup().get();
        waitFor(() -> rows(weal.getSupportFragmentManager(), ZJFragment.class) != null);
        ListView coupons = rows(weal.getSupportFragmentManager(), ZJFragment.class);
        // The first member_coupons row is taken as the coupon shown first, and STATUS "1" marks it
        // as usable.
        Map<String, Object> usable = FinanceServer.table("member_coupons").get(0);
        assertEquals("1", usable.get("STATUS"));

        tapRow(coupons, 0);
        Intent next = shadowOf(weal).getNextStartedActivity();
        assertEquals(WinningProductsActivity.class.getName(), next.getComponent().getClassName());
        // The coupon id travels in the intent so the products screen can look up what it applies
        // to.
        assertEquals(usable.get("COUPON_ID"), next.getStringExtra("COUPON_ID"));
        WinningProductsActivity products = Robolectric.buildActivity(WinningProductsActivity.class, next).setup().get();
        FragmentManager pages = products.getSupportFragmentManager();
        waitFor(() -> rows(pages, WinFinancialProductsFragment.class) != null);
        // The first page, financial products, shows two products for this coupon.
        assertEquals(2, rows(pages, WinFinancialProductsFragment.class).getAdapter().getCount());
        assertEquals("华南稳盈90天", field(rows(pages, WinFinancialProductsFragment.class), 0, "PRD_NAME"));

        // tv_hb and tv_cz move the pager to pages 1 and 2; each page is waited for because it
        // loads only once it is shown.
        tap(products.findViewById(R.id.tv_hb));
        assertEquals(1, ((ViewPager) products.findViewById(R.id.viewpage)).getCurrentItem());
        waitFor(() -> rows(pages, WinMonetaryFundFragment.class) != null);
        assertEquals("东方活期宝", field(rows(pages, WinMonetaryFundFragment.class), 0, "PRD_NAME"));

        tap(products.findViewById(R.id.tv_cz));
        assertEquals(2, ((ViewPager) products.findViewById(R.id.viewpage)).getCurrentItem());
        waitFor(() -> rows(pages, WinPureDebtFundFragment.class) != null);
        assertEquals("北海纯债A", field(rows(pages, WinPureDebtFundFragment.class), 0, "PRD_NAME"));
    }
}
