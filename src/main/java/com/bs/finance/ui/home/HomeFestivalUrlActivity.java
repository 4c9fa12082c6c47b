/*
 * Hosts a web page whose address comes from the "url" intent extra, fills in login and user
 * placeholders before loading it, and lets the user share a variant of that address. initData
 * fills the __with_login__=1 placeholder twice: with this device's session values for viewing, and
 * with blank values for sharing. getMemberId then fetches the member id, replaces
 * __with_userid__=1 in both addresses and loads the page. Page scripts call JsOperation, which
 * posts to jsHandler on the main thread to refresh the member id or to store exitClose, the close
 * state that onBackPressed reads.
 */
package com.bs.finance.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.SharedImpl;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.DeviceUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.KeyboardUtils;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.SharedPopupWindow;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页节日webview
 */
@ContentView(R.layout.activity_home_festival_url)
public class HomeFestivalUrlActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.rl_submit)
    private RelativeLayout mRlSubmit;

    @ViewInject(R.id.webView)
    private WebView mWebView;

    @ViewInject(R.id.web_progressbar)
    ProgressBar mProgressBar;

    /**
     * Address from the intent after the login placeholder is filled with session values; it is the
     * base for withMembUrl.
     */
    private String oldUrl;
    /**
     * Page address with both placeholders filled. It stays null until a member-id request
     * succeeds, and onFinished relies on that null to detect failure.
     */
    private String withMembUrl;
    /**
     * Share address with both placeholders filled. It is null until a member-id request succeeds,
     * and the share actions receive that null if used before then.
     */
    private String withMembShareUrl;
    private String sharedOldUrl;
    private SharedImpl sharedImpl;
    private String sharedTitle;
    private String sharedContent;

    boolean jsLogin = false;

    /**
     * "1" makes back close the screen instead of stepping back in web history; the page sets it
     * through closeState.
     */
    public String exitClose = "0";

    /**
     * The Handler is created with the activity, so it delivers on the main thread. Cases 1 and 2
     * refetch the member id without reloading the page, and case 3 stores the page's close state.
     */
    private Handler jsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getMemberId(true);
                    break;
                case 2:
                    getMemberId(true);
                    break;
                case 3:
                    exitClose = (String) msg.obj;
                    break;
            }
        }
    };

    @Event(R.id.tv_back)
    private void backOnclick(View view) {
        onBackPressed();
    }

    @Event(R.id.rl_submit)
    private void sharedOnclick(View view) {
        KeyboardUtils.hideSoftInput(this);
        SharedPopupWindow choosePopup = new SharedPopupWindow(this);
        choosePopup.setmItemsOnClick(new SharedPopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(int position) {
                // Positions 0 to 3 share the title, content and member share address to friends,
                // circle, QQ and Qzone in that order; any other position does nothing.
                switch (position) {
                    case 0:
                        sharedImpl.doShareToFriends(sharedTitle, sharedContent, withMembShareUrl);
                        break;
                    case 1:
                        sharedImpl.doShareToCirlce(sharedTitle, sharedContent, withMembShareUrl);
                        break;
                    case 2:
                        sharedImpl.doShareToQQ(sharedTitle, sharedContent, withMembShareUrl);
                        break;
                    case 3:
                        sharedImpl.doShareToQzone(sharedTitle, sharedContent, withMembShareUrl);
                        break;
                }
            }
        });
    }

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
        Intent it = getIntent();
        // Without an intent nothing is loaded. With one, the url extra must be present, because
        // replace is called on it.
        if (it != null) {
            String url = it.getStringExtra("url");
            oldUrl = url;
            sharedOldUrl = url;
            String title = it.getStringExtra("title");
            String content = it.getStringExtra("content");
            sharedTitle = title;
            sharedContent = content;

            this.mTvTitle.setText(title);

            String mToken = MyApplication.spUtils.getString("TOKEN");
            // 1 when a token is stored, otherwise 0; the page receives it as isLogined.
            int isLogined = StringUtils.isEmpty(mToken) ? 0 : 1;
            String parm = "SOURCE=ANDROID&showTitle=0&SESSION_ID=" + MyApplication.spUtils.getString("SESSION_ID", "") + "&TOKEN=" + MyApplication.spUtils.getString("TOKEN", "") + "&DEVICE_ID=" + DeviceUtils.getDeviceId() + "&isLogined=" + isLogined;
            String shareParm = "SOURCE=OTHER&showTitle=1&SESSION_ID=&TOKEN=&DEVICE_ID=&isLogined=0";

            // Example: page?__with_login__=1&__with_userid__=1 becomes
            // page?SOURCE=ANDROID&showTitle=0&SESSION_ID=s&TOKEN=t&DEVICE_ID=d&isLogined=1&__with_userid__=1.
            // After getMemberId returns id 42, it ends in &userid=42.
            oldUrl = oldUrl.replace("__with_login__=1", parm);
            sharedOldUrl = sharedOldUrl.replace("__with_login__=1", shareParm);
            // false means the page is loaded once the member id is known, or once the request ends
            // without it.
            getMemberId(false);
            mRlSubmit.setVisibility(View.VISIBLE);
        }

    }


    /**
     * With jsLogin true only the stored addresses are refreshed. A page that has just logged in or
     * out keeps its current view, while later shares carry the new member id.
     */
    private void getMemberId(final boolean jsLogin) {
        CalvovexApi.GET_PSON_INFO(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("logo_info", result);
                Map<String, String> heardMap = JsonUtil.parseJsonStr(result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(heardMap.get("head"));
                String code = headMap.get("CODE");
                // Only a head CODE of "0" with a data object updates the addresses. A missing
                // MEMBER_ID gives userid= with an empty value.
                if ("0".equals(code)) {
                    Map<String, String> bodyMap = JsonUtil.parseJsonStr(result);
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(bodyMap.get("data"));
                    if (dataMap != null) {
                        String member_id = dataMap.get("MEMBER_ID");
                        String parm = "userid=" + (member_id == null ? "" : member_id);
                        withMembUrl = oldUrl;
                        withMembShareUrl = sharedOldUrl;
                        // Both copies restart from oldUrl and sharedOldUrl, so a repeated call
                        // fills the placeholder with the newest id instead of stacking values.
                        withMembUrl = withMembUrl.replace("__with_userid__=1", parm);
                        withMembShareUrl = withMembShareUrl.replace("__with_userid__=1", parm);
                        if (!jsLogin) {
                            mWebView.loadUrl(withMembUrl);
                        }
                        Log.e("sharedOldUrl", sharedOldUrl);
                        Log.e("withMembShareUrl", withMembShareUrl);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Fallback load: when the request failed or returned no data, withMembUrl is still
                // null, so the page opens with an empty userid. Once a request has succeeded,
                // withMembUrl stays set and this branch no longer loads.
                if (!jsLogin && withMembUrl == null) {
                    mWebView.loadUrl(oldUrl.replace("__with_userid__=1", "userid="));
                }
            }
        });
    }


    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        mWebView.requestFocusFromTouch();
        // 使能JS
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsOperation under the name android and call save_token, clean_token
        // and closeState.
        mWebView.addJavascriptInterface(new JsOperation(), "android");
        //提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        //不缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        //告诉JavaScript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置WebView是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置WebView链接上下文字体编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //混合模式
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true);
        //设置下载
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(webViewClient);
    }

    /**
     * Downloads go to whichever app handles ACTION_VIEW for the address; if no app does,
     * startActivity throws ActivityNotFoundException.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Any SSL error cancels the load, so the page is not shown for that request.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时拒绝加载
            handler.cancel();
        }
    };

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //开始加载时progerss等于0
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * js 调用
     */
    private class JsOperation {
        /**
         * 登录
         */
        @JavascriptInterface
        public void save_token(String token) {
            // The token is stored at once on the calling thread. The member-id refresh goes
            // through jsHandler because JavascriptInterface methods are not called on the main
            // thread.
            MyApplication.spUtils.putString("TOKEN", token);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.obj = "";
                    msg.what = 1;
                    jsHandler.sendMessage(msg);
                }
            }).start();
        }

        /**
         * 退出登录
         */
        @JavascriptInterface
        public void clean_token() {
            // An empty token makes the isLogined check in initData treat the user as logged out on
            // the next start.
            MyApplication.spUtils.putString("TOKEN", "");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.obj = "";
                    msg.what = 2;
                    jsHandler.sendMessage(msg);
                }
            }).start();
        }

        /**
         * 关闭按钮状态
         */
        @JavascriptInterface
        public void closeState(final String state) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    // Concatenating with "" turns a null state into the string "null", which
                    // onBackPressed treats like any value other than "1".
                    msg.obj = "" + state;
                    msg.what = 3;
                    jsHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mWebView) {
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Any value other than "1", including the initial "0", steps back in web history first and
        // closes only when there is no history left.
        if ("1".equals(exitClose)) {
            AppManager.getAppManager().finishActivity(this);
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();// 返回前一个页面
            } else {
                AppManager.getAppManager().finishActivity(this);
            }
        }
    }
}
