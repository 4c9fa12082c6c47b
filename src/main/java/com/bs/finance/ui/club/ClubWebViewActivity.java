/*
 * Shows one club event detail. initView reads the "id" extra and calls httpPost, which posts a
 * REQ_TYPE_MOVIEDETIAL request. On success it fills in the gift count, the buy-bar state and the
 * header image, then loads the MOVIE_CONTENT HTML into the WebView. When that page finishes
 * without a main-frame error, webViewClient shows either the type bar or the login bar according
 * to isLogin, and renders the fixed notice text. isError, isLogin and resultListMap are shared by
 * the response callback, the WebView client and the click handlers. Logging in from the login bar
 * comes back through onActivityResult and runs httpPost again.
 */
package com.bs.finance.ui.club;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.config.SysConstants;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 俱乐部详情
 */

@ContentView(R.layout.webview)
public class ClubWebViewActivity extends BaseActivity {
    /**
     * Detail id from the launching intent's "id" extra; httpPost passes it to Integer.parseInt, so
     * it must be a decimal integer string.
     */
    String mID;
    /**
     * Both hold values from the last response; MEMBER_LEFT_PRESENTER_NUM is only overwritten when
     * the key is present, so a reload without that key keeps the earlier count.
     */
    private String MEMBER_LEFT_PRESENTER_NUM, MOVIE_STATUS;
    @ViewInject(R.id.web_progressbar)
    ProgressBar mProgressBar;
    @ViewInject(R.id.webview)
    WebView mWebView;
    /**
     * True means no main-frame load error since the last content load; onReceivedError sets it
     * false, onSuccess sets it true just before loading new HTML, and onPageFinished shows the
     * bars only while it is true.
     */
    private boolean isError = true;//网络状态标识
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("onReceivedError","onReceivedError");
            isError = false;//加载出错
        }

        // On API 23 and above this overload is called for every resource; only main-frame failures
        // are forwarded to the older overload, so a broken image or script inside the page does
        // not stop the bars from appearing.
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("onPageFinished","onPageFinished");
            // The bars and notice text appear only after a page renders without error; isLogin was
            // set by httpPost from the token at request time.
            if(isError){
                if(isLogin){
                    ll_login.setVisibility(View.INVISIBLE);
                    ll_type.setVisibility(View.VISIBLE);
                }else{
                    ll_type.setVisibility(View.INVISIBLE);
                    ll_login.setVisibility(View.VISIBLE);
                }
                initText();
            }
        }
    };
    @ViewInject(R.id.tv)
    private TextView tv;
    @ViewInject(R.id.web_iv)
    private ImageView web_iv;
    @ViewInject(R.id.tv_get)
    TextView tv_get;
    @ViewInject(R.id.ll_get)
    LinearLayout ll_get;
    @ViewInject(R.id.ll_buy)
    LinearLayout ll_buy;
    private Animation mFadeInScale;
    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;
    @ViewInject(R.id.ll_login)
    LinearLayout ll_login;
    /**
     * Boxed flag set by httpPost before any page load, so onPageFinished can unbox it.
     */
    private Boolean isLogin;
    /**
     * Parsed "data" object of the last successful detail response; the buy handler forwards it
     * unchanged.
     */
    private Map<String, String> resultListMap;
    @Event({R.id.iv_back})
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Collects "num" and "PHONE_NUM" from the response, each only when its key exists.
     */
    Map<String, String> phoneAndNum = new HashMap<>();
    @Event({R.id.tv_buy})
    private void tv_buyOnclick(View view) {
        // Wraps the whole detail data in SerializableMap under "dataMap" and starts
        // ClubChooseActivity with request code 301, which onActivityResult does not act on.
        Intent intent = new Intent(mContext, ClubChooseActivity.class);
        SerializableMap mMap = new SerializableMap();
        mMap.setMap(resultListMap);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataMap", mMap);
        intent.putExtras(bundle);
        startActivityForResult(intent,301);
    }

    @Event({R.id.tv_get})
    private void tv_getOnclick(View view) {
    }

    //没有登录
    @Event({R.id.ll_login})
    private void loginOnclick(View view) {
        Intent it = new Intent(mContext, MyLoginActivity.class);
        // The extra and the request code are both ClubWebView. onActivityResult reloads only when the
        // result code is also ClubWebView.
        it.putExtra("request_code", SysConstants.RequstCode.ClubWebView);
        startActivityForResult(it, SysConstants.RequstCode.ClubWebView);
    }


    @Override
    protected void setStatusBar() {

    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        Intent it = getIntent();
        mID = it.getStringExtra("id");
        // The request needs mID, so the extra is read first.
        httpPost();
       ///加载网络时的动画
        mFadeInScale = AnimationUtils.loadAnimation(this, R.anim.v5_0_1_guide_welcome_fade_in_scale);
        // Fades and scales the header image in over 4000 ms while the detail loads.
        mFadeInScale.setDuration(4000);
        web_iv.setAnimation(mFadeInScale);
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initData() {
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(webViewClient);
    }


    /**
     * A stored TOKEN that is null or empty means not logged in. The JSON body has a "head" part
     * and a "param" part (TYPE, ID, SEL_CONTEXT, MOVE_ORDER_BY) and is posted as the form field
     * "param_key"; for example id "12" is sent as the number 12.
     */
    private void httpPost() {

        String mToken = MyApplication.spUtils.getString("TOKEN");

        if(mToken != null && !"".equals(mToken)){
            isLogin = true;
        }else{
            isLogin = false;
        }

        String url =  CalvovexApi.CALVOVEX_CLUB_URL;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("TYPE", "REQ_TYPE_MOVIEDETIAL");
        paramMap.put("ID", Integer.parseInt(mID));
        paramMap.put("SEL_CONTEXT", "");
        paramMap.put("MOVE_ORDER_BY", "1");

        Map<String,Map<String,Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("REQ_TYPE_MOVIEDETIAL"));
        listMap.put("param",paramMap);
        Log.e("Aclub传参详情", JSON.toJSONString(listMap));

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key",JSON.toJSONString(listMap));
        Log.e("Aclub详情 --", params.toString());
        CalvovexApi.sendPostRequest(params,new Callback.CommonCallback<String>() {
            private Map<String,String> resultMap;

            @Override
            public void onSuccess(String result) {
                // The response is parsed in three steps: the top-level JSON into a string map, its
                // "data" string into resultListMap, then MOVIE_INFO inside that into mapInfo.
                resultMap = JsonUtil.parseJsonStr(result);
                String data = resultMap.get("data");
                resultListMap =  JsonUtil.parseJsonStr(data);
                Log.e("AclubresultListMap详情", ""+resultListMap );
                Log.e("Aclub result详情", ""+result );
                String MOVIE_INFO = resultListMap.get("MOVIE_INFO");

                Map<String,String> mapInfo = JsonUtil.parseJsonStr(MOVIE_INFO);

                if(resultListMap.containsKey("MEMBER_LEFT_PRESENTER_NUM")){
                    MEMBER_LEFT_PRESENTER_NUM = resultListMap.get("MEMBER_LEFT_PRESENTER_NUM");
                    phoneAndNum.put("num",MEMBER_LEFT_PRESENTER_NUM);
                }

                if(resultListMap.containsKey("PHONE_NUM")){
                    String PHONE_NUM = resultListMap.get("PHONE_NUM");
                    phoneAndNum.put("PHONE_NUM",PHONE_NUM);
                }

                // Shows the remaining gift count, or "0" when the value is missing or empty.
                if(MEMBER_LEFT_PRESENTER_NUM != null && !MEMBER_LEFT_PRESENTER_NUM.equals("")){
                    tv_get.setText(MEMBER_LEFT_PRESENTER_NUM);
                }else{
                    tv_get.setText("0");
                }

                Log.e("Aclub详情", ""+mapInfo.get("MOVIE_CONTENT") );

                // Spaces in the image path become %20, and leading slashes are stripped before
                // joining with CLUB_IMG_URL; for example "/img/a b.png" becomes CLUB_IMG_URL +
                // "img/a%20b.png".
                String getImage = mapInfo.get("IMG_URL").replace(" ", "%20");
                MOVIE_STATUS = mapInfo.get("MOVIE_STATUS");
                // Only MOVIE_STATUS "1" leaves the buy bar enabled; any other or missing value
                // greys it with color cccccc and disables it.
                if(MOVIE_STATUS != null && MOVIE_STATUS.equals("1")){
                    ll_buy.setEnabled(true);
                }else{
                    ll_buy.setBackgroundColor(getResources().getColor(R.color.cccccc));
                    ll_buy.setEnabled(false);
                }
                String  url = CalvovexApi.CLUB_IMG_URL  +getImage.replaceAll("^/+", "");
                x.image().bind(web_iv, url);
                // Reset before loading, so a failure in an earlier load does not keep the bars
                // hidden for this page.
                isError = true;
                // The HTML string is loaded with a null base URL, so relative links in
                // MOVIE_CONTENT have no base to resolve against.
                mWebView.loadDataWithBaseURL(null, mapInfo.get("MOVIE_CONTENT"), "text/html", "utf-8", null);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast is shown; the WebView and bars keep whatever state an earlier load
                // left.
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


    /**
     * Renders a fixed HTML notice into tv with Html.fromHtml; none of it comes from the response.
     */
    private void initText() {
        tv.setText(Html.fromHtml(
                " <h3>温馨提示</h3>\n" +
                "      <p class=\"content\" v-if=\"backMsg!=null\">\n" +
                "        现场凭比财俱乐部验证码入场<br/>\n" +
                "        本活动报名后不可退款<br/>\n" +
                "        活动开始前15分钟停止点餐<br/>\n" +
                "        如有疑问，请致电：13800000000</p><br/>\n" +
                "      <h3>地址：</h3>\n" +
                "      <p>示例市示例区示例路1号</p>\n"));
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be ClubWebView. Any other return leaves the page as it is.
        if (requestCode == SysConstants.RequstCode.ClubWebView && resultCode == SysConstants.RequstCode.ClubWebView){
            //登录成功后初始化数据
            httpPost();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's native resources once the activity is gone.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }


    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 hides the bar; any lower value shows it again if hidden and sets the value, so
            // each new load shows the bar again.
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

    }
}
