/*
 * Shows a paged news list with four category tabs and an advertising banner. initView builds the
 * list and its click routing, and initData marks tab 0, loads banner ads and requests page 1.
 * Tabs, the retry layout and a header pull all restart from page 1 through firstPageData, which
 * swaps between the list, the no-data layout and the network-error layout. A footer pull appends
 * the next page through moreData. Both loaders splice feed ads into each page, and a click on a
 * row is routed on whether the row was spliced in as an ad.
 */
package com.bs.finance.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.home.HomeFinancialCircleAdapter;
import com.bs.finance.api.AdPageJump;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.XutilsImageLoader;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 理财圈
 */
@ContentView(R.layout.activity_home_financial_circle)
public class HomeFinancialCircleActivity extends BaseActivity implements OnBannerListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Injected by the xUtils ContentView/ViewInject annotations before initView runs, as are the
     * other view fields below.
     */
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;//标题
    @ViewInject(R.id.banner)
    private Banner mBanner;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    /**
     * Underline views for tabs 0 to 3; exactly one is made visible to mark the selected tab.
     */
    @ViewInject(R.id.line_0)
    private View line_0;
    @ViewInject(R.id.line_1)
    private View line_1;
    @ViewInject(R.id.line_2)
    private View line_2;
    @ViewInject(R.id.line_3)
    private View line_3;

    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    private HomeFinancialCircleAdapter mAdapter;
    CommonLoadingDialog loadingDialog;

    /**
     * Category sent to the news request; tabOnclick keeps it equal to the tab index as a string,
     * "0" to "3".
     */
    private String newsType = "0";//信息类型
    /**
     * Backing list shared with the adapter, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
    /**
     * Banner ads in the same order as the banner images, so a banner click position indexes
     * straight into this list.
     */
    private List<Map<String, String>> adDatas = new ArrayList<Map<String, String>>();
    /**
     * Selected tab index; oldPosition holds the previous one so tabOnclick can hide its underline
     * and skip reloading when the same tab is tapped again.
     */
    private int currPosition;
    private int oldPosition;

    /**
     * Page number last requested; moreData increments it before its request and steps it back when
     * the request fails.
     */
    private int currPage = 1;

    /**
     * Overridden with an empty body, so nothing from this method styles the status bar for this
     * screen.
     */
    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        mTvTitle.setText("安盈知道");
        loadingDialog = new CommonLoadingDialog(HomeFinancialCircleActivity.this);
        loadingDialog.show();
        mAdapter = new HomeFinancialCircleAdapter(mContext, datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long I) {
                // The index comes straight from the ListView into datas; no header views are added
                // here, so the two stay aligned.
                Map<String, String> map = datas.get(i);
                // Only rows spliced in by the ad-insertion loops carry ad_flag, so this separates
                // feed ads from news items.
                if (map.containsKey("ad_flag")) {//跳转广告页
                    String adv_type = map.get("ADV_TYPE");
                    String adv_url = map.get("ADV_URL");
                    String prd_index_id = map.get("PRD_INDEX_ID");
                    String adv_title = map.get("ADV_TITLE");
                    String from_id = map.get("ID");
                    // AdPageJump decides the target from the ad type and may return null, in which
                    // case nothing opens but the click is still recorded.
                    Intent it = AdPageJump.Jump(mContext, adv_type, prd_index_id, adv_url, adv_title, "1", "3", from_id);
                    if (it != null) {
                        startActivity(it);
                    }
                    // Every branch passes the row ID and the tab position plus one, so tab 2 is
                    // sent as "3".
                    BehaviorImpl.f_10000("10", ""+from_id, (currPosition + 1) + "", "", "B000A023", "知道列表类目内容区域", "");
                } else if (map.get("NEW_SHOW_TYPE").equals("2")) {
                    Intent it = new Intent(mContext, RankBankSharedActivity.class);
                    it.putExtra("details_id", map.get("ADV_PRD_INDEX_ID"));
                    it.putExtra("from_type", "5");
                    it.putExtra("APP_PLACE", "6");
                    it.putExtra("from_id", map.get("ID"));
                    startActivity(it);
                    BehaviorImpl.f_10000("10", ""+map.get("ID"), (currPosition + 1) + "", "", "B000A023", "知道列表类目内容区域", "");
                } else {
                    Intent it = new Intent(mContext, HomeFinancialCircleDetailsSharedActivity.class);
                    it.putExtra("details_id", map.get("ID"));
                    startActivity(it);
                    BehaviorImpl.f_10000("10", ""+map.get("ID"), (currPosition + 1) + "", "", "B000A023", "知道列表类目内容区域", "");
                }
            }
        });

        // This activity implements both pull listeners: a header pull reloads page 1 and a footer
        // pull appends the next page.
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
    }

    @Override
    protected void initData() {
        // currPosition is still 0 here, so oldPosition matches it and the first tap on tab 0 does
        // not reload.
        oldPosition = 0;
        setCurrPosition(0);
        initAdData();
        firstPageData();
    }

    private void initAdData() {
        // Requested once per initData; a failed or non-zero response leaves the banner in its
        // layout's default visibility.
        CalvovexApi.home_GET_BANNER_ADV_LIST("2", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("banner", result);
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    List<Map<String, String>> advList = JsonUtil.parseJsonStrToListmap(dataMap.get("advList"));
                    // Appended rather than replaced, so adDatas only ever grows from this
                    // response.
                    adDatas.addAll(advList);
                    // A Handler built with no arguments uses the current thread's looper, so the
                    // banner setup runs on that thread after this callback returns.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adDatas.size() > 0) {
                                initADView();
                                mBanner.setVisibility(View.VISIBLE);
                            } else {
                                mBanner.setVisibility(View.GONE);
                            }
                        }
                    }, 0);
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

            }
        });
    }

    private void initADView() {
        List<String> listImages = new ArrayList<>();
        String[] urls = new String[adDatas.size()];
        for (int i = 0; i < adDatas.size(); i++) {
            // Each image URL is the API image base joined directly to the ad's ADV_IMG_URL, with
            // no separator added.
            urls[i] = CalvovexApi.CALVOVEX_IMG_URL + adDatas.get(i).get("ADV_IMG_URL");
        }

        List strlist = Arrays.asList(urls);
        // Arrays.asList gives a fixed-size view over the array, so it is copied into an ArrayList
        // before being handed to the banner.
        List<String> images = new ArrayList<>(strlist);
        mBanner.setImageLoader(new XutilsImageLoader());
        //设置图片集合
        mBanner.setImages(images);
        //设置点击Item布局的点击事件监听（banner本身没有监听事件）
        mBanner.setOnBannerListener(this);
        //开始轮播
        mBanner.start();
    }

    @Override
    public void OnBannerClick(int position) {
        Map<String, String> map = adDatas.get(position);
        String adv_type = map.get("ADV_TYPE");
        String adv_url = map.get("ADV_URL");
        String prd_index_id = map.get("PRD_INDEX_ID");
        String from_id = map.get("ID");
        // Same jump as a feed ad in the list, but with an empty title and "11" in place of "3".
        Intent it = AdPageJump.Jump(mContext, adv_type, prd_index_id, adv_url, "", "1", "11", from_id);
        if (it != null) {
            startActivity(it);
        }
    }


    @Event(R.id.back_layout)
    private void backOnclick(View v){
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Each tab sets the index, its underline and the matching newsType; a reload happens only when
     * the index differs from the previous tab.
     */
    @Event({R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3})
    private void tabOnclick(View v) {
        switch (v.getId()) {
            case R.id.tab_0:
                currPosition = 0;
                setCurrPosition(0);
                newsType = "0";
                break;
            case R.id.tab_1:
                currPosition = 1;
                setCurrPosition(1);
                newsType = "1";
                break;
            case R.id.tab_2:
                currPosition = 2;
                setCurrPosition(2);
                newsType = "2";
                break;
            case R.id.tab_3:
                currPosition = 3;
                setCurrPosition(3);
                newsType = "3";
                break;
        }
        if (currPosition != oldPosition) {
            // Hides the previous tab's underline; the new tab's underline was already shown by
            // setCurrPosition above.
            setOldPosition(oldPosition);
            firstPageData();//重新获取数据
        }
        oldPosition = currPosition;
    }

    /**
     * Only shows the underline for the given index; hiding the previous one is left to
     * setOldPosition. Values outside 0 to 3 change nothing.
     */
    void setCurrPosition(int currPosition) {
        switch (currPosition) {
            case 0:
                line_0.setVisibility(View.VISIBLE);
                break;
            case 1:
                line_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                line_2.setVisibility(View.VISIBLE);
                break;
            case 3:
                line_3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The parameter is the tab whose underline is hidden, despite its name; values outside 0 to 3
     * change nothing.
     */
    void setOldPosition(int currPosition) {
        switch (currPosition) {
            case 0:
                line_0.setVisibility(View.INVISIBLE);
                break;
            case 1:
                line_1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                line_2.setVisibility(View.INVISIBLE);
                break;
            case 3:
                line_3.setVisibility(View.INVISIBLE);
                break;
        }
    }


    /**
     * Shown by loadFail after a network error; tapping it retries page 1 for the current tab.
     */
    @Event(R.id.net_layout)
    private void netOnclick(View v) {
        firstPageData();
    }


    private void firstPageData() {
        // Resets to page 1 and empties the list at once, so rows of the previous tab are not shown
        // while the request runs.
        currPage = 1;
        datas.clear();
        mAdapter.notifyDataSetChanged();
        loadingDialog.show();
        CalvovexApi.home_GET_INDEX_NEW(newsType, "" + currPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                // A response counts as good only when head.CODE is "0"; any other code leaves the
                // cleared list and layouts as they were, apart from onFinished.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    loadSuccess();
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(dataMap.get("PAGE")).get("retList"));
                    List<Map<String, String>> adsList = JsonUtil.parseJsonStrToListmap(dataMap.get("infoStreamAdvList"));
                    // Ads go in at index 4 on odd pages and index 2 on even pages, then every 5
                    // positions of the growing list. Example with 10 items and 3 ads: inserts at 4
                    // (size 11), at 9 (size 12), and the third ad at 14 is dropped because 14 is
                    // past the end.
                    if (adsList != null && adsList.size() > 0) {
                        //插入广告:单页从第4条起,双页从第2条起,每隔5条一个
                        int startIndex = 0;
                        if ((currPage % 2) == 1) {//单页
                            startIndex = 4;
                        } else {
                            startIndex = 2;
                        }
                        for (Map<String, String> ad : adsList) {
                            if (startIndex < retList.size()) {
                                ad.put("ad_flag", "1");
                                retList.add(startIndex, ad);
                            } else if (startIndex == retList.size()) {
                                retList.add(ad);
                                ad.put("ad_flag", "1");
                            }
                            startIndex += 5;
                        }
                        datas.addAll(retList);
                    } else {
                        datas.addAll(retList);
                    }
                    mAdapter.notifyDataSetChanged();

                    // An empty first page hides the list and shows the no-data layout; loadSuccess
                    // hides that layout again when a later load succeeds.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                        mListView.smoothScrollToPosition(0);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error and non-zero codes alike, so the header spinner and
                // the loading dialog are always released.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }

    private void moreData() {
        // Incremented before the request so the page number sent is the next one; it is stepped
        // back below if that page fails.
        currPage++;
        CalvovexApi.home_GET_INDEX_NEW(newsType, "" + currPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(dataMap.get("PAGE")).get("retList"));
                    List<Map<String, String>> adsList = JsonUtil.parseJsonStrToListmap(dataMap.get("infoStreamAdvList"));

                    // Size before appending is the index of the first new row, which the list
                    // scrolls to once the page is added.
                    int oldBottomPositon = datas.size();
                    if (adsList != null && adsList.size() > 0) {
                        int startIndex = 0;
                        // Same parity rule as firstPageData, so page 2 puts its first ad at index
                        // 2 and page 3 at index 4.
                        if ((currPage % 2) == 1) {//单页
                            startIndex = 4;
                        } else {
                            startIndex = 2;
                        }

                        for (Map<String, String> ad : adsList) {
                            if (startIndex < retList.size()) {
                                ad.put("ad_flag", "1");
                                retList.add(startIndex, ad);
                            } else if (startIndex == retList.size()) {
                                retList.add(ad);
                                ad.put("ad_flag", "1");
                            }
                            startIndex += 5;
                        }
                        datas.addAll(retList);
                    } else {
                        datas.addAll(retList);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(oldBottomPositon);

                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        // An empty page is passed as true to the footer completion, while a page
                        // with rows passes false.
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    // Stepping back on a non-zero code or an error means the next footer pull
                    // requests the same page again.
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                currPage--;
                mRefreshView.onFooterRefreshComplete(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Called on every good page-1 response before the data is read, so a previous error or no-data
     * state is cleared first.
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        // The list takes back the place that an empty tab gave to the no-data layout.
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the list and shows the network layout, whose click handler calls firstPageData again.
     */
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the network layout untouched; it is already hidden here because loadSuccess ran
     * earlier in the same response.
     */
    void noDataFail() {
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        moreData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        firstPageData();
    }
}
