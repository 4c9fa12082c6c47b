package com.bs.finance.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.ui.home.HomeFinancialCircleDetailsSharedActivity;
import com.bs.finance.ui.rank.RankBankSharedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TransActivityTest extends ServerTest {

    @Test
    public void aCalvovexLinkInAnArticleOpensTheProductItNames() {
        Activity article = Robolectric.buildActivity(HomeFinancialCircleDetailsSharedActivity.class,
                new Intent().putExtra("details_id", "401")).setup().get();
        // Waiting for the GET_NEWS_INFO request lets the article screen finish its setup before
        // the link is fed to its WebView.
        waitFor(() -> FinanceServer.requests().toString().contains("GET_NEWS_INFO"));
        String json = "{\"LINK_TO\":\"PRD_DETAIL\",\"PRD_ID\":\"201\"}";
        // The JSON is Base64-encoded without line breaks and then URL-encoded, because Base64
        // output may hold '+', '/' and '=', which would otherwise be changed inside a query
        // string.
        String link = "calvovex://trans?pjsonkey="
                + Uri.encode(Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // The article's page follows the link: its WebViewClient hands it to the system.
        WebView web = (WebView) article.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);

        Intent view = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Resolving through the package manager checks that the manifest's intent filter sends
        // this intent to TransActivity, rather than only checking the intent's own fields.
        ResolveInfo target = article.getPackageManager().resolveActivity(view, 0);
        assertEquals(TransActivity.class.getName(), target.activityInfo.name);
        Activity trans = Robolectric.buildActivity(TransActivity.class, view).setup().get();
        Intent detail = shadowOf(trans).getNextStartedActivity();
        assertEquals(RankBankSharedActivity.class.getName(), detail.getComponent().getClassName());

        Activity product = Robolectric.buildActivity(RankBankSharedActivity.class, detail).setup().get();
        waitFor(() -> "东方活期宝".equals(((TextView) product.findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void aLinkCutShortClosesTheTransitionScreen() {
        String json = "{\"LINK_TO\":\"PRD_DETAIL\",\"PRD_ID\":\"201\"}";
        String key = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // a message cut the link after one character of a four-character group
        String cut = key.substring(0, key.length() - 3);
        // Padded Base64 is always a multiple of four characters long, so dropping the last three
        // leaves one stray character that cannot form a byte.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("calvovex://trans?pjsonkey=" + Uri.encode(cut)));

        Activity trans = Robolectric.buildActivity(TransActivity.class, view).setup().get();
        assertTrue(trans.isFinishing());
        assertNull(shadowOf(trans).getNextStartedActivity());
    }
}
