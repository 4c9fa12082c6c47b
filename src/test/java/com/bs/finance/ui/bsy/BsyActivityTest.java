/*
 * Tests BsyActivity's income comparison pages: LcFragment for PRD_TYPE_ID 1 and CzFragment for
 * PRD_TYPE_ID 3, each located among the activity's fragments. One test adds a product through
 * BsyAddActivity and feeds its result back; another checks that a kind picked in the filter
 * survives a reload triggered by following a product on RankBankSharedActivity. The other two
 * check the computed fund incomes, and that a period tapped during the first, unanswered load
 * leaves no fund listed twice. The helpers read the stub server's request log for
 * GET_COMPARE_INCOME calls, told apart by COMPARE_TYPE: 1 for wealth products, 2 for funds.
 */
package com.bs.finance.ui.bsy;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.fragment.bsy.CzFragment;
import com.bs.finance.fragment.bsy.LcFragment;
import com.bs.finance.ui.rank.RankBankSharedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BsyActivityTest extends ServerTest {

    /**
     * Builds the adapter's view for data row number row, offset past the header views, and reads
     * its money_tv text; a null convertView makes the adapter build a fresh view, so rows not on
     * screen can be read too.
     */
    private static String income(View page, int row) {
        ListView lv = (ListView) page.findViewById(R.id.lv);
        ListAdapter rows = lv.getAdapter();
        View v = rows.getView(lv.getHeaderViewsCount() + row, null, lv);
        return ((TextView) v.findViewById(R.id.money_tv)).getText().toString();
    }

    /**
     * Returns the view of the first attached fragment of the given class, or null when none is
     * attached.
     */
    private static View page(BsyActivity bsy, Class<? extends Fragment> kind) {
        for (Fragment f : bsy.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void aProductTickedOnTheAddScreenIsComparedFirstAmongTheWealthProducts() {
        logIn();
        BsyActivity bsy = Robolectric.buildActivity(BsyActivity.class,
                new Intent().putExtra("PRD_TYPE_ID", "1").putExtra("ID", "")).setup().get();
        View lc = page(bsy, LcFragment.class);
        ListView compared = (ListView) lc.findViewById(R.id.lv);
        // More entries than headers plus two means at least one product follows the two fixed
        // rows; before is the count the added product must raise by one.
        waitFor(() -> compared.getAdapter().getCount() > compared.getHeaderViewsCount() + 2);
        int before = compared.getAdapter().getCount();

        tap(lc.findViewById(R.id.iv_add));
        // iv_add starts BsyAddActivity for a result; the test runs that screen itself and hands
        // its result code and intent back with receiveResult, as the framework would on return.
        ShadowActivity.IntentForResult asked = shadowOf(bsy).getNextStartedActivityForResult();
        assertEquals(BsyAddActivity.class.getName(), asked.intent.getComponent().getClassName());
        BsyAddActivity add = Robolectric.buildActivity(BsyAddActivity.class, asked.intent).setup().get();
        ListView products = (ListView) add.findViewById(R.id.bsyadd_lv);
        // row() searches only laid-out children, so children must exist before the product's row
        // can be found.
        waitFor(() -> products.getChildCount() > 0 && row(products, "长江智存") != null);
        tap(row(products, "长江智存").findViewById(R.id.ll_cb));
        tap(add.findViewById(R.id.tv_submit));
        assertTrue(add.isFinishing());
        shadowOf(bsy).receiveResult(asked.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // after the 余额宝 and 活期 rows, the added product leads the list
        assertEquals(before + 1, compared.getAdapter().getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> first = (Map<String, String>) compared.getAdapter().getItem(compared.getHeaderViewsCount() + 2);
        assertEquals("长江智存", first.get("PRD_NAME"));
    }

    @Test
    public void theWealthProductsReloadedAfterAFollowKeepTheKindPickedInTheFilter() {
        logIn();
        BsyActivity bsy = Robolectric.buildActivity(BsyActivity.class,
                new Intent().putExtra("PRD_TYPE_ID", "1").putExtra("ID", "")).setup().get();
        View lc = page(bsy, LcFragment.class);
        ListView compared = (ListView) lc.findViewById(R.id.lv);
        waitFor(() -> compared.getAdapter().getCount() > compared.getHeaderViewsCount());

        tap(bsy.findViewById(R.id.iv_right));
        // iv_right opens a popup window; tapping 理财产品 in its content picks the kind that later
        // comparisons ask for as QRY_TYPE 2.
        tap(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "理财产品"));
        waitFor(() -> "2".equals(lastWealthKind()));

        // following a product reloads the comparison
        FinanceServer.clearRequests();
        View product = Robolectric.buildActivity(RankBankSharedActivity.class,
                new Intent().putExtra("details_id", "202")).setup().get().findViewById(R.id.rl_follow);
        // Lets the product screen's own requests go out before its follow button is tapped.
        waitFor(() -> FinanceServer.requests().size() > 0);
        tap(product);
        waitFor(() -> lastWealthKind() != null);
        // The reload triggered by the follow must still ask for the kind picked in the filter.
        assertEquals("2", lastWealthKind());
    }

    /** The product kind (QRY_TYPE) of the last wealth-product comparison asked for, or null. */
    private static String lastWealthKind() {
        List<Map<?, ?>> asked = comparisons("1");
        // String.valueOf makes a QRY_TYPE sent as a number or as a string compare the same way
        // against "2".
        return asked.isEmpty() ? null : String.valueOf(asked.get(asked.size() - 1).get("QRY_TYPE"));
    }

    /** The shown row of the list that holds the text. */
    private static View row(ListView list, String text) {
        // Only children laid out on screen are searched; rows scrolled out of view are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theFundComparisonShowsWhatTheAmountEarnsAtTheServersRatesOverTheChosenPeriod() {
        BsyActivity bsy = Robolectric.buildActivity(BsyActivity.class,
                new Intent().putExtra("PRD_TYPE_ID", "3").putExtra("ID", "")).setup().get();
        View page = null;
        // Unlike page(), this loop keeps the last CzFragment found, not the first.
        for (Fragment f : bsy.getSupportFragmentManager().getFragments()) {
            if (f instanceof CzFragment) {
                page = f.getView();
            }
        }
        View cz = page;
        waitFor(() -> ((ListView) cz.findViewById(R.id.lv)).getAdapter().getCount() > 2);
        // ¥10,000.00 for 90 days: 2.6530% a year gives 65.42, 0.35% gives 8.63
        assertEquals("¥65.42", income(cz, 0));
        assertEquals("¥8.63", income(cz, 1));

        tap(cz.findViewById(R.id.year_rl));
        // A year at 2.6530% gives 10,000 × 0.026530 = 265.30; the 90-day figure 65.42 matches that
        // times 90/365, rounded to cents.
        waitFor(() -> ((ListView) cz.findViewById(R.id.lv)).getAdapter().getCount() > 2 && "¥265.30".equals(income(cz, 0)));
    }

    @Test
    public void aPeriodTappedBeforeTheFundComparisonHasLoadedListsEachFundOnce() {
        FinanceServer.clearRequests();
        View cz;
        // a slow server: it answers nothing while the test holds it, so the year is tapped while
        // the first load is still out
        synchronized (FinanceServer.class) {
            BsyActivity bsy = Robolectric.buildActivity(BsyActivity.class,
                    new Intent().putExtra("PRD_TYPE_ID", "3").putExtra("ID", "")).setup().get();
            cz = page(bsy, CzFragment.class);
            tap(cz.findViewById(R.id.year_rl));
        }
        // The two loads are the first one and the year's; the further second of waiting lets any
        // late answer refill the list before the rows are read.
        waitFor(() -> loads() == 2);
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);

        ListAdapter rows = ((ListView) cz.findViewById(R.id.lv)).getAdapter();
        Set<String> funds = new HashSet<>();
        // Entries without PRD_NAME, such as fixed rows, are skipped; HashSet.add returns false on
        // a repeat, so the assertion fails naming the doubled fund.
        for (int i = 0; i < rows.getCount(); i++) {
            @SuppressWarnings("unchecked")
            Map<String, String> row = (Map<String, String>) rows.getItem(i);
            if (row != null && row.get("PRD_NAME") != null) {
                assertTrue(row.get("PRD_NAME") + " twice", funds.add(row.get("PRD_NAME")));
            }
        }
        // At least one fund must have been checked, or the loop above would pass on an empty list.
        assertTrue(funds.size() > 0);
    }

    /** How many fund comparisons the server has answered. */
    private static int loads() {
        return comparisons("2").size();
    }

    /** The params of the comparisons of the given COMPARE_TYPE the server has answered, oldest first. */
    private static List<Map<?, ?>> comparisons(String compareType) {
        List<Map<?, ?>> asked = new ArrayList<>();
        for (Map<String, Object> r : FinanceServer.requests()) {
            // Requests without a param map are skipped; only GET_COMPARE_INCOME calls of the asked
            // COMPARE_TYPE are kept, in log order.
            Map<?, ?> param = (Map<?, ?>) r.get("param");
            if (param != null && "GET_COMPARE_INCOME".equals(param.get("TYPE")) && compareType.equals(param.get("COMPARE_TYPE"))) {
                asked.add(param);
            }
        }
        return asked;
    }
}
