/*
 * Checks the income detail list under the stub server. The wallet asks for the member's income
 * records, and its right-hand link opens the detail screen, which lists three incomes newest
 * first. The first row of each month shows a heading with that month's total, and a header outside
 * the list repeats the top row's month. A separate test checks how the time of a noon income is
 * shown.
 */
package com.bs.finance.ui.my.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfitDetailActivityTest extends ServerTest {

    @Test
    public void theMembersIncomesAreListedByMonthWithTheMonthsTotal() {
        logIn();
        Activity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The wallet's income request must have been made before the link is tapped, and the
        // started intent is awaited too.
        waitFor(() -> FinanceServer.requests().toString().contains("GET_MEM_INCOME_RECORD"));
        tap(wallet.findViewById(R.id.tv_right));
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent opened = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ProfitDetailActivity.class.getName(), opened.getComponent().getClassName());

        Activity income = Robolectric.buildActivity(ProfitDetailActivity.class, opened).setup().get();
        ListView rows = (ListView) income.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 3 && rows.getChildCount() == 3);
        // newest first; each month's first row heads the month with its total
        assertEquals("新手福利金", ((TextView) rows.getChildAt(0).findViewById(R.id.item_tv)).getText().toString());
        assertEquals("+5.00", ((TextView) rows.getChildAt(0).findViewById(R.id.right_money_tv)).getText().toString());
        // The more view holds the month heading, so it is shown on rows 0 and 2, the first rows of
        // two months, and hidden on row 1.
        assertTrue(rows.getChildAt(0).findViewById(R.id.more).isShown());
        // The total adds up every income of that month in the data file, not only the row shown.
        assertEquals("收入 ¥17.35", ((TextView) rows.getChildAt(0).findViewById(R.id.title_in_tv)).getText().toString());
        assertTrue(!rows.getChildAt(1).findViewById(R.id.more).isShown());
        assertTrue(rows.getChildAt(2).findViewById(R.id.more).isShown());
        assertEquals("2018年4月", ((TextView) rows.getChildAt(2).findViewById(R.id.title_date_tv)).getText().toString());
        // the header above the list (beside it in the frame, not in a row) shows the top row's month
        View header = ((ViewGroup) income.findViewById(R.id.refreshView).getParent()).getChildAt(1);
        // The header's month is set after the list is filled, so the text and visibility are
        // polled together.
        waitFor(() -> header.isShown()
                && "2018年5月".equals(((TextView) header.findViewById(R.id.date_tv)).getText().toString()));
    }

    @Test
    public void anIncomeAtNoonShowsItsTimeAsTwelveOClock() {
        logIn();
        // Opened straight away, without going through the wallet, as only the list contents matter
        // here.
        Activity income = Robolectric.buildActivity(ProfitDetailActivity.class).setup().get();
        ListView rows = (ListView) income.findViewById(R.id.listView);
        // Row 2 is the oldest income, the one whose time is checked below.
        waitFor(() -> rows.getAdapter().getCount() == 3 && rows.getChildCount() == 3);
        // the data file's red packet came in on 2018-04-10 12:00:00
        assertEquals("4月10日   12:00", ((TextView) rows.getChildAt(2).findViewById(R.id.date_tv)).getText().toString());
    }
}
