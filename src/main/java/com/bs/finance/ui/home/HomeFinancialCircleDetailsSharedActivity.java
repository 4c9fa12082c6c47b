/*
 * Shows one item, picked by the "details_id" intent extra, on a single scrolling screen: its HTML
 * body in a WebView, a title, source and time header, an optional list of recommended products,
 * and a paged comment list. The user can like or dislike the item once, store or unstore it, open
 * a comment screen and share it through a popup. initView wires the listeners and calls
 * initWebView and initList. initList builds the per-item preference keys, the loading dialog and
 * the comment adapter, so it must run before initData's requests and flag restore read them.
 * firstPageData and moreData share the datas list and the currPage, hasMore and loadingMore paging
 * fields.
 */
package com.bs.finance.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.home.HomeCircleRecommendAdapter;
import com.bs.finance.adapter.home.HomeFinancialCircleCommentAdapter;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.SharedImpl;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.ui.rank.RankCommentActivity;
import com.bs.finance.utils.DeviceUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.SizeUtils;
import com.bs.finance.utils.SpUtils;
import com.bs.finance.widgets.SharedPopupWindow;
import com.bs.finance.widgets.SmartScrollView;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_financial_circle_details_shared)
public class HomeFinancialCircleDetailsSharedActivity extends BaseActivity {
    /**
     * Preference store that keeps the like and dislike flags, so a vote still shows after the
     * screen is reopened.
     */
    SpUtils sp = MyApplication.spUtils;
    @ViewInject(R.id.head_title)
    private TextView mHeadTitle;
    @ViewInject(R.id.source_and_time)
    private TextView mSourceAndTime;
    @ViewInject(R.id.scroll)
    ScrollView mScroll;
    @ViewInject(R.id.web_progressbar)
    ProgressBar mProgressBar;
    @ViewInject(R.id.webview)
    WebView mWebView;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.comment_nums)
    private TextView mCommentNums;
    @ViewInject(R.id.iv_fabulous)
    private ImageView mIvFabulous;
    @ViewInject(R.id.tv_fabulous_nums)
    private TextView mFabulousNums;
    @ViewInject(R.id.iv_dislike)
    private ImageView mIvDislike;
    @ViewInject(R.id.fabulous)
    private LinearLayout mFabulous;
    @ViewInject(R.id.dislike)
    private LinearLayout dislike;
    @ViewInject(R.id.iv_collection)
    private ImageView mIvCollection;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    /**
     * Set from the intent in initView. It is used in every request, in every behavior log call and
     * inside the preference keys, so it must be read before initList runs.
     */
    private String detailsId;

    CommonLoadingDialog loadingDialog;

    private HomeFinancialCircleCommentAdapter mAdapter;
    private String sharedTitle;
    private String sharedContent;
    private String sharedUrl;
    private SharedImpl sharedImpl;
    /**
     * Count string from the last news-info response. The like handler shows this value plus one
     * but never changes the field, so clickData's error path can restore the original number from
     * it.
     */
    private String like_count;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_pl_nums)
    TextView mTvPlNums;
    @ViewInject(R.id.recommend_tv)
    private TextView recommend_tv;
    @ViewInject(R.id.recommend_listView)
    private ListView recommend_listView;
    HomeCircleRecommendAdapter recommendAdapter;
    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        mTvTitle.setText("金橙知道");

        // If the extra is absent, this is null, and string concatenation turns it into the text
        // "null" inside the keys and URLs built from it.
        detailsId = getIntent().getStringExtra("details_id");

        // The dislike layout and its icon (listener below) both call dislikeOnclick, whose
        // selected-state check lets only one vote through.
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislikeOnclick(v);

            }
        });
        mFabulous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabulousOnclick(v);

            }
        });
        mIvDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislikeOnclick(v);
            }
        });
        // The WebView must be set up before getHtml5Data loads content into it. initList must
        // create the dialog and adapter before firstPageData uses them.
        initWebView();
        initList();
        ((SmartScrollView) mScroll).setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {

            @Override
            public void onScrolledToBottom() {
                // Reacts only after the view has actually scrolled down, so a bottom callback at
                // scroll offset 0 does not start paging.
                if (mScroll.getScrollY() > 0) {
                    // hasMore comes from the size of the last page. moreData also ignores calls
                    // while a request is still running.
                    if (hasMore) {
                        ToastUtils.showShortToast("正在加载...");
                        moreData();

                    } else {
                        ToastUtils.showShortToast("没有了，别扯了");
                    }
                }
            }

            @Override
            public void onScrolledToTop() {
            }
        });


    }

    /**
     * Like and dislike exclude each other: a vote goes through only if neither icon is selected.
     * The handler sets the flag, stores it under fabulousKey, shows an optimistic count and sends
     * type "1". For example, like_count "7" displays "(8)". Integer.valueOf needs a numeric
     * string.
     */
    private void fabulousOnclick(View view) {

        if (!mIvFabulous.isSelected() && !mIvDislike.isSelected()) {
            mIvFabulous.setSelected(true);
            sp.putBoolean(fabulousKey, true);
            if (!TextUtils.isEmpty(like_count)) {
                int nums = Integer.valueOf(like_count);
                nums++;
                mFabulousNums.setText("(" + nums + ")");
            }
            // The request goes out after the UI has already changed. clickData undoes the change
            // if the request fails.
            clickData("1");
            //浏览记录
            BehaviorImpl.f_10000("10",""+detailsId,"","","B000A028","金橙热点详情页点赞","");
        } else {

            ToastUtils.showShortToast("你已经表过态了");

        }
    }

    /**
     * Mirrors fabulousOnclick without any count change and sends type "2". It is blocked once
     * either vote is selected.
     */
    private void dislikeOnclick(View view) {


        if (!mIvDislike.isSelected() && !mIvFabulous.isSelected()) {

            sp.putBoolean(dislikeKey, true);
            mIvDislike.setSelected(true);
            clickData("2");
            //浏览记录
            BehaviorImpl.f_10000("10",""+detailsId,"","","B000A029","金橙热点详情页不喜欢","");
        } else {
            ToastUtils.showShortToast("你已经表过态了");
        }


    }

    /**
     * Posts the vote. Success needs no UI work because the handler has already applied it. On
     * error the flag and icon are rolled back: type "1" also restores the unmodified like_count
     * text, and any other type is treated as a dislike.
     */
    private void clickData(final String type) {

        CalvovexApi.home_CLICK_LIKE_OR_NOT(type, detailsId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if ("1".equals(type)) {
                    sp.putBoolean(fabulousKey, false);
                    mIvFabulous.setSelected(false);
                    if (!TextUtils.isEmpty(like_count)) {
                        mFabulousNums.setText("(" + like_count + ")");
                    }
                } else {
                    sp.putBoolean(dislikeKey, false);
                    mIvDislike.setSelected(false);
                }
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
     * Storing requires a non-empty TOKEN. Without one it opens the login screen with request code
     * 0, which onActivityResult leaves to the base class. A selected icon sends operation "2" to
     * remove the item, otherwise "1" to add it. The icon itself changes only in collection's
     * success callback.
     */
    @Event(R.id.iv_collection)
    private void collectionOnclick(View view) {

        String logionToken = MyApplication.spUtils.getString("TOKEN", "");

        if (TextUtils.isEmpty(logionToken)) {

            Intent it = new Intent(mContext, MyLoginActivity.class);
            startActivityForResult(it, 0);

        } else {
            if (mIvCollection.isSelected()) {

                collection("2");

                //浏览记录
                BehaviorImpl.f_10000("10",""+detailsId,"2","","B000A025","金橙热点详情页收藏","");

            } else {
                collection("1");
                //浏览记录
                BehaviorImpl.f_10000("10",""+detailsId,"1","","B000A025","金橙热点详情页收藏","");
            }

        }


    }

    /**
     * Sends the store or unstore request with the fixed second argument "1". The icon flips and a
     * toast shows only when the response head's CODE is "0". Errors and other codes leave the icon
     * as it was.
     */
    private void collection(final String operation) {

        CalvovexApi.rank_REQ_ADD_STORE(operation, "1", detailsId, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                // "head" is itself a JSON string inside the response, so it is parsed a second
                // time to read CODE.
                String head = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> headMap = JsonUtil.parseJsonStr(head);
                String code = headMap.get("CODE");
                if ("0".equals(code)) {

                    if ("1".equals(operation)) {
                        ToastUtils.showShortToast("收藏成功");

                        mIvCollection.setSelected(true);
                    } else {
                        ToastUtils.showShortToast("取消收藏成功");

                        mIvCollection.setSelected(false);
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * With a token, it opens the comment editor with comment_type "0", the same type the comment
     * list requests pass. Without one it opens login. The behavior log is sent in both cases.
     */
    @Event(R.id.go_comment)
    private void goCommentOnclick(View view) {


        String logionToken = MyApplication.spUtils.getString("TOKEN", "");

        if (!TextUtils.isEmpty(logionToken)) {
            Intent it = new Intent(this, RankCommentActivity.class);
            it.putExtra("comment_type", "0");
            it.putExtra("details_id", detailsId);
            startActivity(it);

        } else {

            Intent it = new Intent(mContext, MyLoginActivity.class);
            startActivityForResult(it, 0);

        }


        //浏览记录
        BehaviorImpl.f_10000("10",""+detailsId,"","","B000A024","金橙热点详情页评论框","");
    }

    /**
     * net_layout is shown by loadFail. Tapping it retries the first comment page.
     */
    @Event(R.id.net_layout)
    private void netOnclick(View view) {

        firstPageData();
    }

    /**
     * Reads the comment header's current on-screen y position. After a 100 ms delay on this
     * thread's Handler, it scrolls by that amount minus 80dp, so the header ends up about 80dp
     * below the screen top. For example, y = 1500px with 80dp = 240px scrolls by 1260px.
     */
    @Event(R.id.comment)
    private void commentOnclick(View view) {

        final int[] location = new int[2];
        mCommentNums.getLocationOnScreen(location);//获取在当前窗口内的绝对坐标，含虚拟键坐标
        final int x = location[0];
        final int y = location[1];

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mScroll.scrollBy(0, y - SizeUtils.dp2px(80));
            }
        }, 100);
    }

    @Event(R.id.backBut)
    private void backOnclick(View view) {

        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Logs the share tap, then opens the popup. Positions 0 to 3 share to friends, circle, QQ and
     * Qzone and log codes "1" to "4". Any other position only broadcasts. The title, content and
     * URL are the ones set by getHtml5Data and stay null until it succeeds.
     */
    @Event(R.id.sharing)
    private void sharedOnclick(View view) {
        //浏览记录
        BehaviorImpl.f_37(detailsId);

        new SharedPopupWindow(this).setmItemsOnClick(new SharedPopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(int position) {

                switch (position) {

                    case 0:
                        sharedImpl.doShareToFriends(sharedTitle, sharedContent, sharedUrl);
                        //浏览记录
                        BehaviorImpl.f_38(detailsId,"1");
                        break;
                    case 1:
                        sharedImpl.doShareToCirlce(sharedTitle, sharedContent, sharedUrl);
                        //浏览记录
                        BehaviorImpl.f_38(detailsId,"2");
                        break;
                    case 2:
                        sharedImpl.doShareToQQ(sharedTitle, sharedContent, sharedUrl);
                        //浏览记录
                        BehaviorImpl.f_38(detailsId,"3");
                        break;
                    case 3:
                        sharedImpl.doShareToQzone(sharedTitle, sharedContent, sharedUrl);
                        //浏览记录
                        BehaviorImpl.f_38(detailsId,"4");
                        break;
                    default:
                        //浏览记录
                        BehaviorImpl.sendBroadcast();
                        break;
                }
            }
        });
        //浏览记录
        BehaviorImpl.sendBroadcast();
    }


    /**
     * Does the same as sharedOnclick for the bottom share button, with the same position-to-target
     * mapping and log codes.
     */
    @Event(R.id.btnBottomShared)
    private void btnBottomSharedOnclick(View view) {
        //浏览记录
        BehaviorImpl.f_37(detailsId);

        new SharedPopupWindow(this).setmItemsOnClick(new SharedPopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(int position) {

                switch (position) {

                    case 0:
                        sharedImpl.doShareToFriends(sharedTitle, sharedContent, sharedUrl);
                        //浏览记录
                        BehaviorImpl.f_38(detailsId,"1");
                        break;
                    case 1:
                        sharedImpl.doShareToCirlce(sharedTitle, sharedContent, sharedUrl);
                        //浏览记录
                        BehaviorImpl.f_38(detailsId,"2");
                        break;
                    case 2:
                        sharedImpl.doShareToQQ(sharedTitle, sharedContent, sharedUrl);
                        //浏览记录
                        BehaviorImpl.f_38(detailsId,"3");
                        break;
                    case 3:
                        sharedImpl.doShareToQzone(sharedTitle, sharedContent, sharedUrl);
                        //浏览记录
                        BehaviorImpl.f_38(detailsId,"4");
                        break;
                    default:
                        //浏览记录
                        BehaviorImpl.sendBroadcast();
                        break;
                }

            }
        });
        //浏览记录
        BehaviorImpl.sendBroadcast();
    }

    /**
     * Filled in by initList. Each key joins the stored "phone" value (default "Calvovex"), a vote
     * name and detailsId, so flags are kept per account and per item.
     */
    String likeKey = "";
    String dislikeKey = "";
    String fabulousKey = "";

    /**
     * Must run after detailsId is set, and before initLocalFlag and the first comment request.
     */
    private void initList() {
        likeKey = sp.getString("phone", "Calvovex") + "_financial_circle_like_" + detailsId;
        dislikeKey = sp.getString("phone", "Calvovex") + "_financial_circle_dislike_" + detailsId;
        fabulousKey = sp.getString("phone", "Calvovex") + "_financial_circle_fabulous_" + detailsId;


        sharedImpl = new SharedImpl(this);
        loadingDialog = new CommonLoadingDialog(this);
        // Shown here and shown again by firstPageData. Its onFinished dismisses it.
        loadingDialog.show();

        // The adapter holds the datas list itself. The loaders change that list in place and then
        // notify, so datas must never be replaced with a new list.
        mAdapter = new HomeFinancialCircleCommentAdapter(mContext, datas);
        mListView.setAdapter(mAdapter);

    }

    /**
     * Exposed to page script as window.android. A call to android.imgZoom(url) opens that image
     * full screen.
     */
    private class JsOperation {
        @JavascriptInterface
        public void imgZoom(String url){
            Intent it = new Intent(mContext, HomeBigImageActivity.class);
            it.putExtra("url", url);
            startActivity(it);
        }
    }
    /**
     * Sets up the WebView for injected HTML: JavaScript and the image bridge on, no zoom,
     * single-column layout, no cache, DOM storage on, and custom clients for progress and link
     * handling.
     */
    private void initWebView() {

        WebSettings webSettings = mWebView.getSettings();
        mWebView.requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JsOperation(), "android");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With the wide viewport off and SINGLE_COLUMN layout, the content is laid out to the
        // view's width instead of a desktop-width page.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        // LOAD_NO_CACHE makes every load go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // setMixedContentMode exists only from API 21 (Lollipop), so it is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setDomStorageEnabled(true);//这个很关键
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(webViewClient);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

    }

    // 显示网页加载进度
    public class MyWebChromeClient extends WebChromeClient {

        /**
         * At 100 the bar is hidden. Any lower value shows it again if hidden and updates the bar,
         * so a new load reuses the same bar.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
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
     * URLs with the listed app schemes are handed to an external ACTION_VIEW intent. If starting
     * one throws (for example, when no app handles it), false returns the URL to the WebView.
     * Every other non-null URL loads in this same WebView.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url != null) {

                try {

                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://")//
                            || url.startsWith("calvovex://")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                } catch (Exception e) {

                    return false;

                }

                // Loading it here and returning true keeps link navigation inside this WebView
                // instead of opening an external browser.
                view.loadUrl(url);
                return true;
            }

            return false;

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }


    };

    /**
     * The two network requests start first. The flag restore works only from local preferences, so
     * its result does not depend on them.
     */
    @Override
    protected void initData() {
        getHtml5Data();
        getCommentData();
        initLocalFlag();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reloads page 1 on return, for example after writing a comment. hasMore is reset after the
     * request is issued, and a first-page response that has rows overwrites it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        firstPageData();
        hasMore = true;
    }

    /**
     * Restores the vote icons from the stored flags, so initList must already have built the keys.
     */
    private void initLocalFlag() {
        mIvDislike.setSelected(sp.getBoolean(dislikeKey));
        mIvFabulous.setSelected(sp.getBoolean(fabulousKey));

    }

    private void getCommentData() {
        firstPageData();
    }

    /**
     * On CODE "0" it fills the header, the share fields, the store icon and the like count. It
     * then loads CONTENT as HTML with a null base URL and shows the recommended list only when
     * THREE_PRD_LIST parses to a non-empty list. Errors leave the screen as it is.
     */
    private void getHtml5Data() {

        CalvovexApi.home_GET_NEWS_INFO(detailsId, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                Log.e("A", result);
                String head = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> headMap = JsonUtil.parseJsonStr(head);
                String code = headMap.get("CODE");
                if ("0".equals(code)) {
                    String data = JsonUtil.parseJsonStr(result).get("data");
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(data);

                    mHeadTitle.setText(dataMap.get("TITLE"));


                    sharedTitle = dataMap.get("TITLE");
                    sharedContent = dataMap.get("DESCRIPT");
                    // The share link is built in the app from BASE_URL, the item id and the device
                    // id, not read from the response.
                    sharedUrl = CalvovexApi.BASE_URL+"static/finsuit/vue/index.html?1=1#/financial/detail?id="+ detailsId+"&DEVICE_ID="+ DeviceUtils.getDeviceId()+"&showTitle=0&SOURCE=ANDROID&showDown=1";


                    mSourceAndTime.setText(dataMap.get("SOURCE") + "    " + dataMap.get("NEW_TIME"));


                    String collectionFlag = dataMap.get("IS_STORE");


                    // Only "0" means not stored. Any other value, including a missing IS_STORE,
                    // selects the icon.
                    if ("0".equals(collectionFlag)) {
                        mIvCollection.setSelected(false);

                    } else {
                        mIvCollection.setSelected(true);

                    }


                    like_count = dataMap.get("LIKE_COUNT");
                    // A missing LIKE_COUNT shows "(null)", and the like handler then skips the
                    // count update because its isEmpty check only passes on non-empty text.
                    mFabulousNums.setText("(" + like_count + ")");

                    // The "" prefix turns a missing CONTENT into the text "null" instead of
                    // passing null to the WebView.
                    String c = "" + dataMap.get("CONTENT");
                    Log.e("CONTENT", c);
                    mWebView.loadDataWithBaseURL(null, c, "text/html", "utf-8", null);


                    Log.e("THREE_PRD_LIST", "" + dataMap.get("THREE_PRD_LIST"));
                    List<Map<String, String>> THREE_PRD_LIST = JsonUtil.parseJsonStrToListmap(dataMap.get("THREE_PRD_LIST"));

                    if (THREE_PRD_LIST != null && THREE_PRD_LIST.size() > 0) {
                        // 有推荐产品
                        recommend_tv.setVisibility(View.VISIBLE);
                        recommendAdapter = new HomeCircleRecommendAdapter(mContext, THREE_PRD_LIST);
                        recommend_listView.setAdapter(recommendAdapter);

                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Paging state: datas backs the comment adapter, currPage is the last requested page starting
     * at 1, hasMore allows bottom paging, and loadingMore blocks overlapping requests.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    private int currPage = 1;
    private boolean hasMore = true;
    private boolean loadingMore = false;


    /**
     * Resets to page 1 and replaces the list. Only CODE "0" calls loadSuccess and only onError
     * calls loadFail, so any other code changes neither the list nor the retry view. The dialog is
     * dismissed in onFinished.
     */
    private void firstPageData() {
        currPage = 1;
        loadingDialog.show();

        CalvovexApi.rank_GET_COMMENT_INFO("0", detailsId, currPage + "", new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {


                Log.e("AB", result);
                String head = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> headMap = JsonUtil.parseJsonStr(head);
                String code = headMap.get("CODE");
                if ("0".equals(code)) {
                    loadSuccess();

                    String data = JsonUtil.parseJsonStr(result).get("data");
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(data);
                    String page = dataMap.get("PAGE");
                    Map<String, String> pageMap = JsonUtil.parseJsonStr(page);

                    String retList = pageMap.get("retList");
                    List<Map<String, String>> retListmapList = JsonUtil.parseJsonStrToListmap(retList);


                    String total = pageMap.get("totalCount");
                    String s = "评论 (" + total + ")";

                    // The count badge is hidden when totalCount is missing or "0".
                    if (TextUtils.isEmpty(total) || total.equals("0")) {

                        mTvPlNums.setVisibility(View.GONE);
                    } else {

                        mTvPlNums.setVisibility(View.VISIBLE);
                        mTvPlNums.setText(total);
                    }

                    // Example with total "12": s is the label, a space and "(12)", 7 chars.
                    // Indices 0 to 3 (label and space) get one color and 3 to 7 ("(12)") get the
                    // other, both 16dp.
                    SpannableString spanText = new SpannableString(s);
                    spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#0072b8")), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new AbsoluteSizeSpan(16, true), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9d1d")), 3, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new AbsoluteSizeSpan(16, true), 3, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mCommentNums.setText(spanText);

                    // The list is changed in place so the adapter sees the new rows.
                    datas.clear();
                    datas.addAll(retListmapList);

                    mAdapter.notifyDataSetChanged();
                    if (retListmapList != null && retListmapList.size() > 0) {

                        // A full page of 10 means more may follow. Fewer means this was the last.
                        // An empty page leaves hasMore unchanged here.
                        if (retListmapList.size() == 10) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }

                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                loadFail();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Returns at once while a request is running. currPage is raised before the request and
     * lowered again on a non-"0" code or an error, so the next bottom scroll asks for the same
     * page again. For example, 1 becomes 2, fails, and goes back to 1. onFinished clears
     * loadingMore.
     */
    private void moreData() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        currPage++;
        CalvovexApi.rank_GET_COMMENT_INFO("0", detailsId, currPage + "", new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                String head = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> headMap = JsonUtil.parseJsonStr(head);
                String code = headMap.get("CODE");
                if ("0".equals(code)) {

                    String data = JsonUtil.parseJsonStr(result).get("data");
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(data);
                    String page = dataMap.get("PAGE");
                    Map<String, String> pageMap = JsonUtil.parseJsonStr(page);

                    String retList = pageMap.get("retList");
                    List<Map<String, String>> retListmapList = JsonUtil.parseJsonStrToListmap(retList);

                    // This is the index of the first appended row, so the list scrolls to where
                    // the new page begins.
                    int oldBottomPositon = datas.size();

                    datas.addAll(retListmapList);

                    mAdapter.notifyDataSetChanged();

                    mListView.smoothScrollToPosition(oldBottomPositon);

                    // An empty page ends paging, unlike in firstPageData.
                    if (retListmapList != null && retListmapList.size() > 0) {

                        if (retListmapList.size() == 10) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    } else {
                        hasMore = false;
                    }
                } else {
                    currPage--;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                currPage--;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingMore = false;
            }
        });


    }

    /**
     * Hides the retry layout after a successful first-page load.
     */
    void loadSuccess() {

        mNetLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the retry layout, whose tap calls firstPageData again.
     */
    void loadFail() {

        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Request code 0 is the login screen opened by this activity and needs no extra handling.
     * Every other code is passed to the Tencent SDK with SharedImpl's QQ listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode != 0) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, sharedImpl.qqShareListener);
            // QQ SDK request and share result codes
            if (requestCode == 10100) {
                if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                    com.tencent.tauth.Tencent.handleResultData(data, sharedImpl.qqShareListener);
                }
            }
        }
    }
}
