/*
 * Shows a bundled HTML page about the app with JavaScript enabled, then passes the app's version
 * name into it by calling the page's showVersion function. onDestroy destroys the WebView after
 * the activity is torn down.
 */
package com.bs.finance.ui.my;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_about_us)
public class MyAboutUsActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.webView)
    private WebView mWebView;

    @Event(value = R.id.btn_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"),
                0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("关于我们");
    }

    @Override
    protected void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/aboutUs.html");

        final String versionName = AppUtils.getAppVersionName(this);

        // The 600 ms delay gives aboutUs.html time to load and define showVersion. The call
        // depends on that timing rather than on a page-load callback.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The version name is placed inside single quotes, as a JavaScript string
                // argument.
                mWebView.loadUrl("javascript:showVersion('"+ versionName + "')");
            }
        }, 600);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWebView != null) {
            mWebView.destroy();
        }
    }

}
