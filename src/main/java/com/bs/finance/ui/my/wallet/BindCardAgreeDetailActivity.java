/*
 * Shows the bind-card notice page: it sets a tinted status bar and a title, loads a bundled HTML
 * page with JavaScript enabled into the WebView, and then passes the app's version name into that
 * page through a delayed JavaScript call.
 */
package com.bs.finance.ui.my.wallet;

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

/**
 * 绑卡须知
 */
@ContentView(R.layout.activity_my_about_us)
public class BindCardAgreeDetailActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    private WebView mWebView;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

	/**
	 * Closes this screen through AppManager rather than calling finish() directly.
	 */
	@Event(R.id.rel_back)
	private void backOnclick(View view) {
		AppManager.getAppManager().finishActivity(this);
	}


    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("绑卡须知");
    }

    @Override
    protected void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/myWalletProtocol.html");
        final String versionName = AppUtils.getAppVersionName(this);
        // The 600 ms delay gives the asset page time to load so its showVersion function exists;
        // the delay is fixed and not tied to page-load completion.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:showVersion('"+versionName+"')");
            }
        }, 600);

    }
}
