/*
 * Shows a web page in a WebView under a title the caller passes, not the page's own title.
 * initView runs initWebView, which sets up zoomable, screen-fitted, uncached pages with JavaScript
 * and DOM storage, plus a progress bar client and a view client that cancels loads with
 * certificate errors. initData then sets the title and loads the "url" extra.
 */
package com.bs.finance.ui.msg;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the web page of a message, ad or link: the "url" extra, titled with the "title" extra.
 */
@ContentView(R.layout.activity_msg_url_show)
public class MsgUrlShowActivity extends BaseActivity {

    /**
     * Views are injected by id, so any layout used with this class needs the ids webView,
     * tv_title, web_progressbar and back.
     */
    @ViewInject(R.id.webView)
    private WebView mWebView;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.web_progressbar)
    ProgressBar mProgressBar;

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        initWebView();
    }

    @Override
    protected void initData() {
        Intent it = getIntent();
        if (it != null) {
            String url = it.getStringExtra("url");
            String title = it.getStringExtra("title");
            // No onReceivedTitle handler is set, so this caller-given title stays while the user
            // navigates.
            mTvTitle.setText(title);
            mWebView.loadUrl(url);
        }
    }

    // 返回
    @Event(R.id.back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 设置WebView系列各属性
     */
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        //让WebView获取焦点，能够响应点击等事件
        mWebView.requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true); // 支持缩放
        // Pinch zoom needs the built-in controls on; the next line hides only their on-screen
        // buttons.
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // setMixedContentMode exists only from API 21, hence the guard; compatibility mode lets an
        // https page load some http content such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden at 100; a new load that reports less shows the bar again first.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {//开始加载网页时显示进度条
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Only SSL errors are overridden, so link clicks keep the default behaviour of a set
        // WebViewClient and open inside this same WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources; it must not be used afterwards.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
