/*
 * Shows a payment page in a WebView for an order that it first submits to the server. initView
 * reads the order map passed under the "dataMap" extra and configures the WebView, then calls
 * httpPost, which posts a REQ_TYPE_SUBMIT_ORDER request. When the response's head CODE is "0", the
 * returned ORDER_NO is appended to url and that page is loaded. The WebViewClient hands four link
 * schemes to other apps and loads all other links in place, and the chrome client drives the
 * progress bar.
 */
package com.bs.finance.ui.club;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ali_pay_web_view)
public class AliPayWebViewActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.webview)
    WebView mWebView;
    @ViewInject(R.id.web_progressbar)
    ProgressBar mProgressBar;
    @ViewInject(R.id.hint_tv)
    private Button hint_tv;

    /**
     * Base address of the payment page. onSuccess appends ORDER_NO directly to the end, so this
     * parameter must stay last in the string.
     */
    String url = CalvovexApi.BASE_URL + "clubPhone/hikeAliPayPageOverWeiXin?ORDER_NO=";
    /**
     * Filled in initView from the caller's extras. httpPost reads price, num, REAL_TOTAL_AMT,
     * PHONE_NUM, MEMBER_LEFT_PRESENTER_NUM, MOVIE_ID and PARITY_ID from it.
     */
    private Map<String, String> getIntentMap;


    @Event(value = {R.id.ll_back})
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {

        mTvTitle.setText("支付");

        // The starting Intent must carry extras with a SerializableMap under "dataMap". Otherwise
        // this line throws before the WebView is set up.
        SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("dataMap");
        getIntentMap = serializableMap.getMap();
        Log.e(">>>",""+getIntentMap);

        mWebView.setWebChromeClient(new MyWebChromeClient());// 覆盖WebChromeClient类
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//缓存模式
        mWebView.setWebViewClient(webViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The clients and settings are applied before this call, so they are already in place when
        // the response callback loads the page.
        httpPost();

    }

    @Override
    protected void initData() {
    }

    private void httpPost() {
        String urlP = CalvovexApi.CALVOVEX_CLUB_URL;

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("TYPE", "REQ_TYPE_SUBMIT_ORDER");
        // Face total is unit price times count, sent as a double string: price "35.5" and num "2"
        // give "71.0". A missing or non-numeric price or num throws here.
        paramMap.put("FACE_TOTAL_AMT" , ""+Double.parseDouble(getIntentMap.get("price")) * Integer.parseInt(getIntentMap.get("num")));
        paramMap.put("REAL_TOTAL_AMT" , getIntentMap.get("REAL_TOTAL_AMT"));
        paramMap.put("PHONE_NUM" , getIntentMap.get("PHONE_NUM"));
        paramMap.put("TOTAL_NUM" , getIntentMap.get("num"));
        paramMap.put("PRESENT_NUM" , getIntentMap.get("MEMBER_LEFT_PRESENTER_NUM"));
        paramMap.put("MOVIE_ID" , getIntentMap.get("MOVIE_ID"));
        paramMap.put("PARITY_ID", getIntentMap.get("PARITY_ID"));

        // The body is one JSON object holding a "head" block built by CommonParam and a "param"
        // block. It is sent as the single form field param_key.
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("REQ_TYPE_SUBMIT_ORDER"));
        listMap.put("param", paramMap);


        RequestParams params = new RequestParams(urlP);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));

        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("得到订单详情", "" + result);

                Log.e("A",result);
                // The head and data fields are JSON strings that JsonUtil parses a second time.
                // Only a CODE of "0" counts as success; any other CODE shows the retry toast.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    // For example, an ORDER_NO of "A123" makes the loaded address end in
                    // "?ORDER_NO=A123".
                    String URL = url + resultListMap.get("ORDER_NO");
                    Log.e("uuu",URL);
                    mWebView.loadUrl(URL);// 载入网页
                } else {
                    ToastUtils.showLongToast("获取订单失败，请重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showLongToast(getResources().getString(R.string.error_network));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private WebViewClient webViewClient = new WebViewClient() {
        // Links with the four listed schemes go to ACTION_VIEW so that another app can open them.
        // If starting that activity throws, for instance when no app can handle it, false is
        // returned and the WebView loads the URL itself. Any other non-null link is loaded into
        // this same view and reported as handled, and a null url returns false.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean b = false;
            if (url != null) {
                try {
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto://") //邮箱
                            || url.startsWith("tel://")//电话
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return b;
                }
                view.loadUrl(url);
                b = true;
            }
            return b;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // WebViewClient callbacks run on the UI thread, so this Handler posts the Runnable
            // back to that thread. The delay runs after every finished page, including redirects;
            // setting an already visible view to VISIBLE again changes nothing.
            Handler h=new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hint_tv.setVisibility(View.VISIBLE);
                }
            },800);
        }
    };

    /**
     * At 100 the bar is hidden; below 100 only its value is updated, so nothing here makes it
     * visible again for a later page.
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                mProgressBar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the WebView's resources when the activity is destroyed.
        if (mWebView != null){
            mWebView.destroy();
        }
    }
}
