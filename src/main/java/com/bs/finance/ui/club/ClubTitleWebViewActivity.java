/*
 * Shows an H5 page in a WebView that takes its title from the page. initView installs the chrome
 * client (progress bar and title) and the view client (URL routing), with JavaScript and DOM
 * storage on and no cache. initData then loads the address from the "conetxt" extra, so those
 * clients must already be set; nothing loads when the extra is absent.
 */
package com.bs.finance.ui.club;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * H5 page behind the club banner (TOUCH_TYPE "2"). The callers pass the page address in the
 * extra spelled "conetxt"; the title bar shows the page's own title.
 */
@ContentView(R.layout.activity_club_title_web_view)
public class ClubTitleWebViewActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.webview)
    WebView mWebView;
    @ViewInject(R.id.web_progressbar)
    ProgressBar mProgressBar;

    @Event(value = {R.id.ll_back})
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Left empty, so this screen applies no status bar styling of its own.
     */
    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(webViewClient);
    }

    @Override
    protected void initData() {
        // The key is spelled "conetxt" as the callers send it; renaming it here alone would leave
        // every page blank.
        String url = getIntent().getStringExtra("conetxt");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null url is left for the WebView to handle as it would by default.
            if (url == null) {
                return false;
            }
            // Links that belong to other apps leave the WebView; everything else stays in it.
            if (url.startsWith("weixin://")
                    || url.startsWith("alipays://")
                    || url.startsWith("mailto:")
                    || url.startsWith("tel:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // When no installed app accepts the link, startActivity throws, and returning
                    // false lets the WebView try the url itself.
                    return false;
                }
                return true;
            }
            // Loading here and returning true keeps navigation in this WebView, so the progress
            // and title callbacks follow every page.
            view.loadUrl(url);
            return true;
        }
    };

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hidden at 100; a later load that reports less shows the bar again before setting its
            // value.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                mProgressBar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The header follows the title of each page, so it changes as the user navigates.
            mTvTitle.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources; it must not be used after this.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
