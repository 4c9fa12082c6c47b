/*
 * Shows the bundled questions.html page in a WebView with JavaScript enabled, under a fixed title.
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
import com.bs.finance.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_common_problem)
public class MyCommonProblemActivity extends BaseActivity {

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
        mTvTitle.setText("新手指南");
    }

    @Override
    protected void initData() {
        // JavaScript is switched on before loadUrl, so the page's scripts can run on its first
        // load.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/questions.html");
    }
}
