/*
 * Checks how AdPageJump.Jump turns an ad's type into the screen it opens. The first test walks
 * every type against the intent it gets back, including the null returned when the id, the URL or
 * the need to log in is missing. The second test covers a URL marked as needing login. Jump then
 * returns null at once, and the app later starts HomeFestivalUrlActivity with the first
 * act_buttons row the server holds.
 */
package com.bs.finance.api;

import android.app.Application;
import android.content.Intent;

import com.bs.finance.MyApplication;
import com.bs.finance.ServerTest;
import com.bs.finance.ui.home.HomeFestivalUrlActivity;
import com.bs.finance.ui.home.HomeFinancialCircleDetailsSharedActivity;
import com.bs.finance.ui.msg.MsgUrlShowActivity;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.ui.rank.RankBankDetailActivity;
import com.bs.finance.ui.rank.RankBankSharedActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AdPageJumpTest extends ServerTest {

    private static Intent jump(String type, String id, String url) {
        // Only type, id and URL vary between calls. The assertions show the fixed "9" coming back
        // as from_type and "14" as APP_PLACE.
        return AdPageJump.Jump(MyApplication.getAppContext(), type, id, url, "标题", "9", "14", "f1");
    }

    @Test
    public void eachTypeOpensItsScreenOrNothingWhenItsTargetIsMissing() {
        Intent h5 = jump("1", "", "https://h5.example/a");
        assertEquals(MsgUrlShowActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://h5.example/a", h5.getStringExtra("url"));
        assertEquals("14", h5.getStringExtra("APP_PLACE"));
        assertNull(jump("1", "", ""));

        assertEquals("301", jump("2", "301", "").getStringExtra("details_id"));
        assertEquals(HomeFinancialCircleDetailsSharedActivity.class.getName(), jump("2", "301", "").getComponent().getClassName());
        assertNull(jump("2", "", ""));

        assertEquals(MyLoginActivity.class.getName(), jump("3", "", "").getComponent().getClassName());
        // Once a token is stored, type 3 gives null, so the login screen is offered only while the
        // app holds no token.
        MyApplication.spUtils.putString("TOKEN", "t");
        assertNull(jump("3", "", ""));

        for (String shared : new String[]{"4", "5", "12"}) {
            Intent it = jump(shared, "201", "");
            assertEquals(RankBankSharedActivity.class.getName(), it.getComponent().getClassName());
            assertEquals("201", it.getStringExtra("details_id"));
            assertEquals("9", it.getStringExtra("from_type"));
        }
        Intent bank = jump("13", "101", "");
        assertEquals(RankBankDetailActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals("101", bank.getStringExtra("org_id"));

        // These types give null even though both an id and a URL are supplied.
        for (String none : new String[]{"0", "6", "7", "11", "99"}) {
            assertNull(none, jump(none, "201", "https://h5.example/a"));
        }
    }

    @Test
    public void aPageThatNeedsLoginOpensTheServersActivityButtonInstead() {
        Map<String, Object> button = FinanceServer.table("act_buttons").get(0);
        // The null return shows the jump is not made synchronously. The intent appears later on
        // the application, not on a screen, which is why the application's started activities are
        // polled.
        assertNull(jump("1", "", "https://h5.example/a?__with_login__=1"));
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent it = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeFestivalUrlActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(button.get("ACT_URL"), it.getStringExtra("url"));
        assertEquals(button.get("ACT_TITLE"), it.getStringExtra("title"));
    }
}
