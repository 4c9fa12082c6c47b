/*
 * Checks that the prize web page's share call opens the share dialog over the page. callBridge
 * makes the call through the page's JavaScript bridge with a title, a text and a link.
 */
package com.bs.finance.ui.prize;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.bs.finance.widgets.SharedDailogWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

public class PrizeUrlShowActivityTest extends ServerTest {

    @Test
    public void thePrizePagesShareButtonOpensTheShareChoices() throws Exception {
        Activity prize = Robolectric.buildActivity(PrizeUrlShowActivity.class,
                new Intent().putExtra("title", "抽奖").putExtra("url", "https://h5.example/prize")).setup().get();
        // The arguments are the share title, text and link, the last being the page's own url.
        callBridge((WebView) prize.findViewById(R.id.webView), "android_go_share", "抽奖", "来抽奖", "https://h5.example/prize");
        // Both the dialog's type and its showing state are checked, since the latest dialog could
        // be another kind or already dismissed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SharedDailogWindow);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
