/*
 * Opens article 401 as a logged-in member and checks the WebView's mixed content mode. It then
 * saves the article and posts a comment. Each action is verified by the row it leaves in the stub
 * server's stores and comments tables.
 */
package com.bs.finance.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.ui.rank.RankCommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.FinanceServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeFinancialCircleDetailsSharedActivityTest extends ServerTest {

    @Test
    public void anArticleCanBeSavedAndCommentedOn() {
        logIn();
        Activity article = Robolectric.buildActivity(HomeFinancialCircleDetailsSharedActivity.class,
                new Intent().putExtra("details_id", "401")).setup().get();
        // Waiting for the GET_NEWS_INFO request lets the screen finish its setup before its views
        // are read or tapped.
        waitFor(() -> FinanceServer.requests().toString().contains("GET_NEWS_INFO"));
        // the article page may show plain-HTTP pictures, but runs no plain-HTTP script beside its bridge
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                ((WebView) article.findViewById(R.id.webview)).getSettings().getMixedContentMode());

        tap(article.findViewById(R.id.iv_collection));
        waitFor(() -> article.findViewById(R.id.iv_collection).isSelected());
        // There must be exactly one stores row for M1 and object 401, so both a missing save and a
        // duplicated save fail.
        assertEquals(1, FinanceServer.table("stores").stream()
                .filter(s -> "M1".equals(s.get("MEMBER_ID")) && "401".equals(s.get("OBJ_ID"))).count());

        tap(article.findViewById(R.id.go_comment));
        Intent it = shadowOf(article).getNextStartedActivity();
        assertEquals(RankCommentActivity.class.getName(), it.getComponent().getClassName());
        Activity comment = Robolectric.buildActivity(RankCommentActivity.class, it).setup().get();
        ((EditText) comment.findViewById(R.id.et_content)).setText("写得清楚");
        tap(comment.findViewById(R.id.rl_submit));
        // The comment screen finishes once the submit is handled, and only then are the comments
        // table's rows counted.
        waitFor(comment::isFinishing);
        assertEquals(1, FinanceServer.table("comments").stream()
                .filter(c -> "401".equals(c.get("OBJ_ID")) && "写得清楚".equals(c.get("COMMENT"))).count());
    }
}
