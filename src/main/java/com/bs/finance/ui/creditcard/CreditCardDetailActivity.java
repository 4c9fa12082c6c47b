/*
 * Shows a credit-card activity page in a WebView and connects it to native sharing. initView reads
 * "details_id" and sets up the WebView. initData then builds the page URL from that id, the stored
 * SESSION_ID and TOKEN, the device id and the UMENG_CHANNEL metadata value, and loads it. The page
 * calls the "android" JavaScript object to open the share dialog, store a token or open the order
 * screen. The dialog reports the chosen item through itemsOnClick, which notifies the page and
 * shares using the title, text and URL the page last supplied.
 */
package com.bs.finance.ui.creditcard;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.SharedImpl;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.my.MyClubOrderActivity;
import com.bs.finance.utils.DeviceUtils;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.SharedDailogWindow;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_credit_card_detail)
public class CreditCardDetailActivity extends BaseActivity implements SharedDailogWindow
        .ItemsOnClick {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.webView)
    private WebView mWebView;
    /**
     * Web加载进度条
     */
    @ViewInject(R.id.web_progressbar)
    ProgressBar mProgressBar;

    /**
     * 信用卡活动类型ID
     */
    private String detailsId;

    /**
     * Created in initView with this activity and used by itemsOnClick for each share target.
     */
    private SharedImpl sharedImpl;

    /**
     * Overwritten by each android_go_share call, which always runs before the dialog that reads
     * these fields is shown.
     */
    private String sharedTitle = "汇财-智能共享金融平台";
    private String sharedContent = "创新的直销银行共享理财平台，比较收益、一键购买";
    private String sharedUrl = "http://baidu.com";


    @Event(R.id.backOnclick)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }


    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("信用卡活动");
        sharedImpl = new SharedImpl(this);
        // If the caller omitted the extra this is null, and string concatenation in initData then
        // writes "null" into the URL.
        detailsId = getIntent().getStringExtra("details_id");
        initWebView();
    }

    @Override
    protected void initData() {

        // Stays empty if the package lookup throws NameNotFoundException.
        String app_market_code = "";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            app_market_code = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent it = getIntent();
        if (it != null) {

            // Example: with detailsId "12" the fragment becomes
            // "#/cardActivity/12Card?showTitle=0&..." and the query repeats it as cardID=12;
            // showTitle=0 and showDown=0 are fixed flags.
            String url = CalvovexApi.BASE_URL + "static/finsuit/vue/index" + ".html#/cardActivity/" + detailsId + "Card?showTitle=0&SESSION_ID=" + MyApplication.spUtils
                    .getString("SESSION_ID", "") + "&TOKEN=" + MyApplication.spUtils
                    .getString("TOKEN", "") + "&DEVICE_ID=" + DeviceUtils
                    .getDeviceId() + "&cardID=" + detailsId + "&showDown=0&SOURCE=ANDROID&marketCode=" + app_market_code;

            mWebView.loadUrl(url);
        }

    }

    /**
     * Any SSL certificate error cancels the load, leaving the page unloaded instead of proceeding.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时中止加载
            handler.cancel();
        }

    };

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // A fully transparent background lets the layout behind show until the page paints.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        WebSettings webSettings = mWebView.getSettings();
        mWebView.requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);
        // Exposes JsOperation to page scripts as window.android; on API 17 and later only its
        // @JavascriptInterface methods are callable.
        mWebView.addJavascriptInterface(new JsOperation(), "android");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // 不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        // 关闭webview的缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        // 提高webview的焦点
        webSettings.setNeedInitialFocus(true);
        //这个属性表示是否支持通过JS代码去打开新窗口。
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        //设置默认文本编码
        webSettings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later mixed content is blocked by default; compatibility mode lets an
            // HTTPS page load some HTTP sub-resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //开启DOM storage
        webSettings.setDomStorageEnabled(true);
        // The chrome client drives the progress bar, while the view client above handles SSL
        // errors.
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(webViewClient);
    }

    /**
     * Its methods are invoked from JavaScript on a WebView background thread, not the main thread.
     */
    private class JsOperation {
        /**
         * 分享操作
         */
        @JavascriptInterface
        public void android_go_share(String title, String desc, String url) {
            // These fields are read later by itemsOnClick when the user picks a share target.
            sharedTitle = title;
            sharedContent = desc;
            sharedUrl = url;

            // The bridge runs on the WebView's own thread; the dialog is shown on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedDailogWindow dialog = new SharedDailogWindow(CreditCardDetailActivity.this);
                    dialog.setmItemsOnClick(CreditCardDetailActivity.this);
                    dialog.show();
                    Window window = dialog.getWindow();
                    // 在底部显示
                    window.setGravity(Gravity.BOTTOM);
                    // Clearing the decor padding, together with a MATCH_PARENT width, lets the
                    // dialog span the full screen width.
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                }
            });
        }

        /**
         * 保存token
         */
        @JavascriptInterface
        public void save_token(String token) {
            // Written straight to shared preferences; the next URL built in initData and the token
            // check at startup read this value.
            MyApplication.spUtils.putString("TOKEN", token);
        }


        @JavascriptInterface
        public void winning_record() {

            // Opens MyClubOrderActivity with "indexs" set to 2; this screen stays open beneath it.
            Intent it = new Intent(CreditCardDetailActivity.this, MyClubOrderActivity.class);
            it.putExtra("indexs", 2);
            startActivity(it);
        }
    }


    @Override
    public void itemsOnClick(int position) {

        // Posted to the WebView so the JavaScript call runs on its thread; h5_share_back is called
        // for every position, including unknown ones.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:h5_share_back()");
            }
        });
        // Positions 0 to 3 map to the four SharedImpl share methods in dialog order; any other
        // value shares nothing.
        switch (position) {
        /*微信分享*/
            case 0:
                sharedImpl.doShareToFriends(sharedTitle, sharedContent, sharedUrl);
                break;
        /*朋友圈分享*/
            case 1:
                sharedImpl.doShareToCirlce(sharedTitle, sharedContent, sharedUrl);
                break;
        /*qq分享*/
            case 2:
                sharedImpl.doShareToQQ(sharedTitle, sharedContent, sharedUrl);
                break;
        /*qq空间分享*/
            case 3:
                sharedImpl.doShareToQzone(sharedTitle, sharedContent, sharedUrl);
                break;

            default:
                break;
        }


    }

    /**
     * 加载URL时窗口的显示状态
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and reappears with the current percentage whenever a later load
            // reports less.
            if (newProgress == 100) {
                // 网页加载完成
                mProgressBar.setVisibility(View.GONE);
            } else {
                // 加载中
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
