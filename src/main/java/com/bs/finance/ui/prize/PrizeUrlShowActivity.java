/*
 * Displays a web page named by the "url" and "title" intent extras in a WebView with JavaScript on
 * and a bridge object exposed to the page as "android". Page script calls android_go_share to set
 * the share title, text and link and to open a bottom share dialog. This activity is the dialog's
 * click listener, so itemsOnClick then calls the page's h5_share_back function and shares those
 * fields through SharedImpl. The bridge can also store a token in app preferences and open the
 * order screen. onDestroy releases the WebView.
 */
package com.bs.finance.ui.prize;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.SharedImpl;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.my.MyClubOrderActivity;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.SharedDailogWindow;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_prize_url_show)
public class PrizeUrlShowActivity extends BaseActivity implements SharedDailogWindow.ItemsOnClick {

    @ViewInject(R.id.webView)
    private WebView mWebView;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.web_progressbar)
    ProgressBar mProgressBar;
    private SharedImpl sharedImpl;

    /**
     * Defaults for the three share fields. android_go_share overwrites them before it opens the
     * dialog, so a share started from that dialog uses the page's values.
     */
    private String sharedTitle = "慧选-智能共享金融平台";
    private String sharedContent = "创新的直销银行共享理财平台，比较收益、一键购买";
    private String sharedUrl = "http://baidu.com";

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        sharedImpl = new SharedImpl(this);
        initWebView();
    }

    @Override
    protected void initData() {
        // When the intent is present the title and page come straight from its extras, with no
        // checks.
        Intent it = getIntent();
        if (it != null) {
            String url = it.getStringExtra("url");
            String title = it.getStringExtra("title");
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
        // A fully transparent background lets the layout behind the WebView show while the page
        // loads.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        WebSettings webSettings = mWebView.getSettings();
        //让WebView获取焦点，能够响应点击等事件
        mWebView.requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);
        // 添加js交互接口类，并起别名 android
        mWebView.addJavascriptInterface(new JsOperation(), "android");
        //优先加载可视范围大的
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.supportMultipleWindows();  //多窗口
        // With caching off, each load fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // handling.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Needed by pages that use localStorage or sessionStorage.
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new MyWebChromeClient());

        mWebView.setWebViewClient(webViewClient);
    }

    private WebViewClient webViewClient = new android.webkit.WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

    };

    /**
     * WebChromeClient
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again and updates the bar, so a
            // later navigation brings it back.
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
    }

    @Override
    public void itemsOnClick(int position) {
        // Posted so the page's h5_share_back runs on the WebView's thread after this method
        // returns. The share call below runs first, right away.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:h5_share_back()");
            }
        });
        // Positions 0–3 select the four SharedImpl share targets. Any other position only notifies
        // the page.
        switch (position) {
            case 0:
                sharedImpl.doShareToFriends(sharedTitle, sharedContent, sharedUrl);
                break;
            case 1:
                sharedImpl.doShareToCirlce(sharedTitle, sharedContent, sharedUrl);
                break;
            case 2:
                sharedImpl.doShareToQQ(sharedTitle, sharedContent, sharedUrl);
                break;
            case 3:
                sharedImpl.doShareToQzone(sharedTitle, sharedContent, sharedUrl);
                break;

            default:
                break;
        }
    }

    private class JsOperation {
        /**
         * 参数三个
         */
        @JavascriptInterface
        public void android_go_share(String title, String desc, String link) {
            // These fields are written on the bridge thread and read later on the UI thread, in
            // itemsOnClick.
            sharedTitle = title;
            sharedContent = desc;
            sharedUrl = link;
            // The bridge runs on the WebView's own thread; the dialog is shown on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedDailogWindow dialog = new SharedDailogWindow(PrizeUrlShowActivity.this);
                    dialog.setmItemsOnClick(PrizeUrlShowActivity.this);
                    dialog.show();
                    // Window attributes are set after show() so the dialog sits at the bottom,
                    // full width, with no decor padding.
                    Window window = dialog.getWindow();
                    // 底部显示
                    window.setGravity(Gravity.BOTTOM);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                }
            });
        }


        @JavascriptInterface
        public void save_token(String token) {
            // Stored under the "TOKEN" key, replacing any earlier value.
            MyApplication.spUtils.putString("TOKEN", token);
        }

        @JavascriptInterface
        public void winning_record() {
            Intent it = new Intent(PrizeUrlShowActivity.this, MyClubOrderActivity.class);
            // Passes 2 under "indexs"; how that value is used is up to MyClubOrderActivity.
            it.putExtra("indexs", 2);
            startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before view injection set the field.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
