/*
 * Starts MainActivity against the stub server and checks two things on the home fragment: the rate
 * table and the floating button. cell reads one table position as "bank rate", or as empty when
 * its no-data view is showing. The first test adds a product and checks that the first six
 * positions, one per period column, hold each period's best product. The second test taps the
 * button while logged out, answers the login screen as a successful login, and expects the
 * button's own page to open.
 */
package com.bs.finance.fragment.common;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.ui.home.HomeFestivalUrlActivity;
import com.bs.finance.ui.home.MainActivity;
import com.bs.finance.ui.my.MyLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTableTest extends ServerTest {

    /** What a cell of the table shows: the bank and the rate, or nothing. */
    private static String cell(RecyclerView table, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // is why the test first waits for position 5.
        View item = table.findViewHolderForAdapterPosition(position).itemView;
        if (item.findViewById(R.id.ll_nodate).getVisibility() == View.VISIBLE) {
            return "";
        }
        return ((TextView) item.findViewById(R.id.home_item_tv_name)).getText() + " "
                + ((TextView) item.findViewById(R.id.home_item_tv_number)).getText();
    }

    @Test
    public void eachPeriodShowsItsBestProductByTerm() {
        // a 45-day product beside the data file's 180-day (5.10%) and 365-day (4.20%) ones
        Map<String, Object> p = new HashMap<>(FinanceServer.table("products").get(3));
        p.put("ID", "290");
        p.put("ORG_ID", "102");
        p.put("PERIOD", "45");
        p.put("RATE", "4.80");
        FinanceServer.table("products").add(p);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        View home = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView table = (RecyclerView) home.findViewById(R.id.recycler_view);
        // Waiting for position 5 as well as the item count makes sure all six cells of the first
        // row have views before cell reads them.
        waitFor(() -> table.getAdapter().getItemCount() == 60 && table.findViewHolderForAdapterPosition(5) != null);

        ViewGroup periods = (ViewGroup) home.findViewById(R.id.home_table_ll_column_head);
        String[] heads = {"1天", "1个月", "1-3个月", "3-6个月", "6-12个月", "1年以上"};
        // Worked case: the added 45-day product at 4.80% lands in 1-3个月, the 180-day one in 3-6个月,
        // and the 365-day one in 6-12个月 rather than 1年以上. The 1天, 1个月 and 1年以上 cells stay empty.
        String[] first = {"", "", "华南银行直销 4.80%", "北海银行 5.10%", "长江银行直销 4.20%", ""};
        for (int i = 0; i < 6; i++) {
            assertEquals(heads[i], ((TextView) periods.getChildAt(i)).getText().toString());
            assertEquals(heads[i], first[i], cell(table, i));
        }
    }

    @Test
    public void theFloatingButtonOpensItsOwnPageOnceTheUserHasLoggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        View home = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        View fab = home.findViewById(R.id.btn_fab);
        // Both views turn visible only after the server's data has arrived, so tapping any earlier
        // would test nothing.
        waitFor(() -> fab.getVisibility() == View.VISIBLE
                && home.findViewById(R.id.lite_act).getVisibility() == View.VISIBLE);

        tap(fab);
        // While logged out, the button starts MyLoginActivity for a result instead of opening its
        // page.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyLoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The login is recorded before the result is delivered, so the app finds a token when it
        // reacts to the result.
        logIn();
        // Request code 130 with login_result "0" is the answer fed back as a successful login.
        shadowOf(main).receiveResult(asked.intent, 130, new Intent().putExtra("login_result", "0"));

        Intent page = nextStarted(main);
        assertEquals(HomeFestivalUrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/act/float", page.getStringExtra("url"));
        assertEquals("邀请有礼", page.getStringExtra("title"));
    }
}
