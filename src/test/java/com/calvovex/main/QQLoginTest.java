package com.calvovex.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.bs.finance.R;
import com.bs.finance.ServerTest;
import com.calvovex.js.JavaJSInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The web page's QQ sign-in: the page asks the bridge, QQ answers the screen, the page hears of it. */
public class QQLoginTest extends ServerTest {

    @Test
    public void theOpenIdQqAnswersWithReachesThePage() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = (WebView) main.findViewById(R.id.webview);

        // the page calls window.android.QQLogin()
        ((JavaJSInterface) shadowOf(web).getJavascriptInterface("android")).QQLogin();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", asked.intent.getComponent().getPackageName());
        assertEquals(10100, asked.requestCode);

        // QQ signs the user in and answers with the openid
        Intent answer = new Intent().putExtra("key_response", "{\"ret\":0,\"openid\":\"QQ-OPENID-7\"}");
        shadowOf(main).receiveResult(asked.intent, 10101, answer);
        waitFor(() -> "javascript:loginSuccess('QQ-OPENID-7')".equals(shadowOf(web).getLastLoadedUrl()));
    }
}
