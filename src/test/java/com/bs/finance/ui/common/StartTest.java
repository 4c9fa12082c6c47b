/*
 * Walks the launch flow from WelcomeActivity against the stub server, printing each screen's
 * visible texts and the screen it starts next. A sp_guides flag keyed by the app's version code
 * decides between guide and ad. When a test leaves it unset, the AdLocalTabsActivity guide leads
 * to MainActivity, whose four tabs must each show a row the test added. With it false, the
 * open_ads table chooses between AdTimeActivity, AdTabsActivity or MainActivity directly. The
 * helpers advance Robolectric's main looper by hand so posted delays and server answers run.
 */
package com.bs.finance.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.ui.home.MainActivity;
import com.bs.finance.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): from the launcher WelcomeActivity through the app's own flow,
 * printing each screen reached and what it shows. A tall screen lets the lists show all their rows.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class StartTest extends ServerTest {

    /**
     * Collects the text of every non-empty TextView depth-first, each followed by " | "; a view
     * that is null or not VISIBLE adds nothing, its children included, so a layout showing A
     * beside a hidden B gives "A | ".
     */
    private static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Lets the welcome delay and the server's answers pass, then returns the screen started next. */
    private static Intent next(Activity a) {
        // Runs 600 ms of main-looper time so posted work due within it, such as the welcome delay
        // and server answers, has run before the started screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent it = nextStarted(a);
        System.out.println(a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView())
                + "\n  -> " + it.getComponent().getClassName());
        return it;
    }

    /** Swipes the guide's or ad's pager to its last page, where 立即体验 (btn_enter) shows. */
    private static void swipeToLastPage(Activity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.MyViewPager);
        // Jumps to the last page (count minus one), and idling runs the page change so btn_enter
        // can be tapped.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pairs the arguments as key, value: row("A", "1", "B", "2") gives {A=1, B=2}; an odd count
     * fails with ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> row(String... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void firstRunLeadsThroughTheGuideToTheFourTabsShowingTheServersRows() {
        // Each added row carries a distinct text one tab must show: ORG_DES on tab 0, ORG_NAME on
        // tab 1 and the news TITLE on tab 2; 小明, expected on tab 3, comes from none of them.
        Map<String, Object> org = row("ORG_ID", "199", "ORG_NAME", "启明银行", "ORG_DES", "启明银行直销",
                "ORG_NAME_FIRST_LETTER", "Q", "LOGO_URL", "img/org/199.png", "IS_CONTRACTED", "1");
        Map<String, Object> prd = row("ID", "299", "PRD_NAME", "启明优选", "ORG_ID", "199", "PRD_TYPE", "1",
                "SMALL_SIGN", "2", "RATE", "9.99", "HOLDING_LIMIAT", "1", "IS_NEW_ENABLED", "0");
        Map<String, Object> news = row("ID", "499", "NEW_TYPE", "2", "TITLE", "启明银行新品发布",
                "IMG_URL", "img/news/499.png", "CREATE_TIME", "2099-01-01 08:00:00", "REAL_CLICK_COUNT", "1",
                "NEW_SHOW_TYPE", "1", "ADV_PRD_INDEX_ID", "");
        FinanceServer.table("orgs").add(org);
        FinanceServer.table("products").add(prd);
        FinanceServer.table("news").add(news);
        logIn();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent it = next(welcome);
        assertEquals(AdLocalTabsActivity.class.getName(), it.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(AdLocalTabsActivity.class, it).setup().get();
        swipeToLastPage(guide);
        tap(guide.findViewById(R.id.btn_enter));
        it = next(guide);
        assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, it).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        String[] shows = {"启明银行直销", "启明银行", "启明银行新品发布", "小明"};
        int[] tabIds = {R.id.rl_0, R.id.rl_1, R.id.rl_2, R.id.rl_3};
        for (int tab = 0; tab < 4; tab++) {
            tap(main.findViewById(tabIds[tab]));
            // Tapping a tab's button must move the pager to that tab's index.
            assertEquals(tab, pager.getCurrentItem());
            final View page = tabs.getItem(tab).getView();
            final String expected = shows[tab];
            // Tab contents arrive from the server, so each page is polled until it shows the
            // expected text.
            waitFor(() -> texts(page).contains(expected));
            System.out.println("MainActivity tab " + tab + " (" + tabs.getItem(tab).getClass().getSimpleName()
                    + "): " + texts(page));
        }
    }

    @Test
    public void withoutAnAdLaterRunsGoStraightToTheTabsAndATimedAdCountsDownToThem() {
        // Setting the version-keyed guide flag to false makes the welcome screen decide from
        // open_ads instead of showing the guide.
        MyApplication.spUtils.putBoolean("sp_guides" + AppUtils.getAppVersionCode(MyApplication.getAppContext()), false);
        List<Map<String, Object>> ads = FinanceServer.table("open_ads");
        Map<String, Object> timed = ads.get(0);
        // The first open ad must be the timed kind, ADV_TYPE 2, whose SPJG value in seconds is
        // passed on as an extra.
        assertEquals("2", timed.get("ADV_TYPE"));
        Intent it = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(AdTimeActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(timed.get("SPJG"), it.getStringExtra("SPJG"));
        Activity ad = Robolectric.buildActivity(AdTimeActivity.class, it).setup().get();
        // Idling SPJG seconds plus one lets the countdown run out; SPJG "3" would give 4 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong((String) timed.get("SPJG")) + 1));
        assertEquals(MainActivity.class.getName(), next(ad).getComponent().getClassName());

        // With no open ads left, the welcome screen must go straight to MainActivity.
        ads.clear();
        it = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
    }

    @Test
    public void aTimedAdIsSkippedByItsCountdown() {
        MyApplication.spUtils.putBoolean("sp_guides" + AppUtils.getAppVersionCode(MyApplication.getAppContext()), false);
        Intent it = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(AdTimeActivity.class.getName(), it.getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(AdTimeActivity.class, it).setup().get();
        // Idling 1100 ms passes at least one second, so tv_time must already read as a countdown
        // ending in "s 跳过".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(((TextView) ad.findViewById(R.id.tv_time)).getText().toString().endsWith("s 跳过"));
        tap(ad.findViewById(R.id.skipAd));
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void laterRunsShowThePagedAdTheServerHolds() {
        MyApplication.spUtils.putBoolean("sp_guides" + AppUtils.getAppVersionCode(MyApplication.getAppContext()), false);
        List<Map<String, Object>> ads = FinanceServer.table("open_ads");
        ads.clear();
        // Two ADV_TYPE 1 rows make a paged ad with one indicator point each.
        ads.add(row("ID", "901", "ADV_TYPE", "1", "ADV_IMG_URL", "img/adv/p1.png", "ADV_URL", "", "URL_LOCATION", "0", "PRD_INDEX_ID", ""));
        ads.add(row("ID", "902", "ADV_TYPE", "1", "ADV_IMG_URL", "img/adv/p2.png", "ADV_URL", "", "URL_LOCATION", "0", "PRD_INDEX_ID", ""));
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent it = next(welcome);
        assertEquals(AdTabsActivity.class.getName(), it.getComponent().getClassName());
        // the screen turns while the ad shows: the system makes the screen and its pages again
        Activity ad = Robolectric.buildActivity(AdTabsActivity.class, it).setup().recreate().get();
        ViewGroup points = (ViewGroup) ad.findViewById(R.id.ll_point);
        // After recreate, the indicator must still hold exactly one point per ad, 2 here.
        assertEquals(2, points.getChildCount());
        swipeToLastPage(ad);
        tap(ad.findViewById(R.id.btn_enter));
        assertTrue(next(ad).getComponent().getClassName().endsWith("MainActivity"));
    }
}
