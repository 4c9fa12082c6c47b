/*
 * Deletes followed products from LccpActivity by swiping a row open and tapping its delete button.
 * Each result is checked in the stub server's concerns table and by the empty-list layout.
 * swipeLeft sends a made-up touch sequence to the ListView, and follows reads the table directly.
 * The second test deletes two rows one after the other while the first answer is still pending, so
 * it polls the table with real sleeps for the first delete.
 */
package com.bs.finance.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.widgets.SwListView.SwipeItemLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertTrue;

public class LccpActivityTest extends ServerTest {

    /**
     * Returns true if any concerns row links the member to the product index ID.
     */
    private static boolean follows(String memberId, String prdId) {
        for (Map<String, Object> c : FinanceServer.table("concerns")) {
            if (memberId.equals(c.get("MEMBER_ID")) && prdId.equals(c.get("PRD_INDEX_ID"))) {
                return true;
            }
        }
        return false;
    }

    /** Drags a finger from right to left across the list's row, as far as the list is wide. */
    private static void swipeLeft(ListView list, View row) {
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe starts 10 px inside the right edge and moves one twelfth of the width per step
        // for ten steps; for a 480 px list that runs from x 470 down to 70, 400 px in all.
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x -= list.getWidth() / 12f;
            // Each move is stamped 10 ms after the previous one, and the lift comes at 110 ms, so
            // the gesture spans 110 ms from down to up.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aFollowedMoneyFundIsDeletedWithItsRowsSwipeMenu() {
        logIn();
        // M1 follows money fund 201 in the data file
        assertTrue(follows("M1", "201"));
        // The index extra picks which product kind the screen lists; with index 1 the list must
        // include M1's follow of 201.
        Activity funds = Robolectric.buildActivity(LccpActivity.class, new Intent().putExtra("index", 1)).setup().get();
        ListView list = (ListView) funds.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() > 0);

        SwipeItemLayout row = (SwipeItemLayout) list.getChildAt(0);
        swipeLeft(list, row);
        // One swipe must leave the row open so that its ll_btn delete button can be tapped.
        assertTrue(row.isOpen());
        tap(row.findViewById(R.id.ll_btn));
        waitFor(() -> !follows("M1", "201") && funds.findViewById(R.id.nodata_layout).isShown());
    }

    @Test
    public void twoWealthProductsDeletedOneRightAfterTheOtherBothLeaveTheList() throws InterruptedException {
        logIn();
        // Adds follows of 202 and 204 for M1, and the list is expected to show exactly these two
        // rows.
        for (String prd : new String[] {"202", "204"}) {
            Map<String, Object> c = new HashMap<>();
            c.put("ID", "c" + prd);
            c.put("MEMBER_ID", "M1");
            c.put("PRD_INDEX_ID", prd);
            c.put("CREATE_TIME", "2018-03-02 09:00:00");
            FinanceServer.table("concerns").add(c);
        }
        Activity products = Robolectric.buildActivity(LccpActivity.class, new Intent().putExtra("index", 2)).setup().get();
        ListView list = (ListView) products.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 2);

        SwipeItemLayout first = (SwipeItemLayout) list.getChildAt(0);
        swipeLeft(list, first);
        tap(first.findViewById(R.id.ll_btn));
        // the server answers the first delete while the screen is still busy (its main looper does
        // not run), so the second row is deleted before the first answer is taken in; the first
        // swipe on that row only closes the open one
        long end = System.currentTimeMillis() + 10000;
        // Polls the server table with plain sleeps and a ten-second limit, leaving the main looper
        // alone, until the delete of 202 has reached the server.
        while (follows("M1", "202")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        Thread.sleep(310);
        SwipeItemLayout second = (SwipeItemLayout) list.getChildAt(1);
        swipeLeft(list, second);
        swipeLeft(list, second);
        assertTrue(second.isOpen());
        View delete = second.findViewById(R.id.ll_btn);
        // The button must be visible and laid out with a width before it is clicked directly.
        assertTrue(delete.isShown() && delete.getWidth() > 0);
        delete.performClick();

        // The test ends only when the follow of 204 is gone and the empty layout shows, so both
        // deletes must have reached the list.
        waitFor(() -> !follows("M1", "204") && products.findViewById(R.id.nodata_layout).isShown());
    }
}
