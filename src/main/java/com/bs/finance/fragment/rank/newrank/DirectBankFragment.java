/*
 * Shows a paged ranking of direct-bank products that the user can filter by settlement period and
 * sort three ways, and opens the matching bank app for a chosen product. Each tab change,
 * pull-down or retry tap calls firstPageData, which clears the list and bumps requestSeq so that
 * replies from older requests are ignored. Pull-up calls moreData, which appends the next page
 * under the same sequence number. A buy tap runs onBuyListener, which may show an activity dialog
 * if no token is stored, then getData, which launches, downloads or opens a web page for the bank.
 * Download progress travels from a worker thread to mHandler as toasts.
 */
package com.bs.finance.fragment.rank.newrank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.rank.DirectRankAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.RankBankLoginDailog;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.directbank.DirectBackTabView;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 排行榜--直销银行
 */
@ContentView(R.layout.fragment_rank_direct)
public class DirectBankFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener, DirectRankAdapter.ViewClickListener,RankBankLoginDailog.ItemsOnClick {
    /**
     * Period tab row; its index picks searchPeriod in initTabView.
     */
    @ViewInject(R.id.rank_ll_tab)
    private DirectBackTabView rankLlTab;

    /**
     * Sort tab row; its index picks sortType in initTabView.
     */
    @ViewInject(R.id.rank_ll_filter)
    private DirectBackTabView rankLlFilter;

    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    /**
     * Retry layout shown by loadFail; tapping it reloads the first page through netOnclick.
     */
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    private DirectRankAdapter mAdapter;
    /**
     * Mirrors the expand switch so rows loaded later by either request path are also expanded in
     * the adapter.
     */
    private boolean isOpenForShowMone = false;
    /**
     * Backing list shared with the adapter by reference, so it is changed in place and never
     * replaced.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    /**
     * 1-based page number; reset by firstPageData, raised by moreData and lowered again when a
     * load-more fails.
     */
    private int currPage = 1;
    /**
     * Raised only by firstPageData; each callback compares its captured value with this one and
     * returns early when they differ, so only the newest query can change the list.
     */
    private int requestSeq;
    String searchPeriod = "0";//0：当天（T+0），1：隔夜（T+1），空：全部
    String sortType = "2";//排序：1 七日年化 2 万份收益 3 关注度

    @Event(R.id.net_layout)
    private void netOnclick(View v) {
        firstPageData();
    }

    private String[] tabStrs = {"当天(T+0)", "隔夜(T+1)", "全部"};
    /**
     * Order matches the sort tab indexes, so index 0 (per-10k earnings) maps to sort code "2" and
     * index 1 to "1".
     */
    private String[] todayStrs = {"万份收益", "七日年化", "关注度"};


    @Event(R.id.imv_switch_rank)
    private void onClickOfSwitch(View v) {
        ImageView imageViewSwitch = (ImageView) v;
        // The tag holds the drawable id the icon currently shows; with no tag yet the switch
        // counts as closed, so the first tap expands.
        if (imageViewSwitch.getTag() == null) {
            imageViewSwitch.setTag(R.mipmap.rank_open);
        }

        // Safe to unbox because the tag was set to a resource id just above when missing.
        int openOrColse = (int) imageViewSwitch.getTag();

        if (openOrColse == R.mipmap.rank_open) {//执行展开操作
            isOpenForShowMone = true;
            mAdapter.setBottomOpen(true);
            imageViewSwitch.setImageResource(R.mipmap.rank_colse);
            imageViewSwitch.setTag(R.mipmap.rank_colse);

        } else {//执行关闭操作
            isOpenForShowMone = false;
            mAdapter.setBottomOpen(false);
            imageViewSwitch.setImageResource(R.mipmap.rank_open);
            imageViewSwitch.setTag(R.mipmap.rank_open);
        }

    }


    /**
     * Takes no arguments; all state starts at its field defaults.
     */
    public static DirectBankFragment newInstance() {
        DirectBankFragment dzf = new DirectBankFragment();
        return dzf;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the views and starts the first request once the injected views are in place.
        initView();
    }

    private void initView() {
        // Tabs come first so the two listeners exist before any data arrives.
        initTabView();
        mAdapter = new DirectRankAdapter(mActivity, datas);//创建adapter
        // The adapter gets the initial sort code now and again after every first-page load, when
        // it may have changed.
        mAdapter.setSortType(sortType);
        mAdapter.setOnViewListener(this);
        mListView.setAdapter(mAdapter);//适配器

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, RankBankSharedActivity.class);
                // The position indexes datas directly; the row's "ID" value is passed on as
                // details_id.
                it.putExtra("details_id", datas.get(position).get("ID"));
                startActivity(it);
            }
        });
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        //请求首页数据

        firstPageData();
    }

    private void initTabView() {
        rankLlTab.updateView(tabStrs);
        rankLlFilter.updateView(todayStrs);
        rankLlTab.setListener(new DirectBackTabView.ItemSelectedListener() {
            @Override
            public void onClickListener(int index) {
                // Each case sets the period filter and reloads from page one; the strings "0", "1"
                // and "" follow the field comment on searchPeriod.
                switch (index) {
                    case 0:
                        searchPeriod = "0";
                        firstPageData();
                        break;
                    case 1:
                        searchPeriod = "1";
                        firstPageData();
                        break;
                    case 2:
                        searchPeriod = "";
                        firstPageData();
                        break;

                }
            }
        });
        rankLlFilter.setListener(new DirectBackTabView.ItemSelectedListener() {
            @Override
            public void onClickListener(int index) {
                // Indexes follow todayStrs, so the sort codes appear in the order 2, 1, 3.
                switch (index) {
                    case 0:
                        sortType = "2";
                        firstPageData();
                        break;
                    case 1:
                        sortType = "1";
                        firstPageData();
                        break;
                    case 2:
                        sortType = "3";
                        firstPageData();
                        break;

                }
            }
        });
    }

    private void firstPageData() {
        // The list is emptied and redrawn before the request goes out, so the old rows vanish even
        // if the request then fails.
        currPage = 1;
        datas.clear();
        mAdapter.clearState();
        mAdapter.notifyDataSetChanged();
        // The pre-increment gives this request a new number, which makes any reply still pending
        // from an earlier first-page or load-more call stale.
        final int seq = ++requestSeq;

        // Passes the page as a string together with the current period and sort filters.
        CalvovexApi.rank_GET_PRD_RANK_NEW("" + currPage, "1", "", searchPeriod, sortType, "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AP", result);
                // Stale replies are dropped before they can append rows for an outdated filter.
                if (seq != requestSeq) {
                    return;
                }
                // The reply is parsed level by level: head then CODE for the status, and data then
                // PAGE then retList for the rows.
                String headStr = JsonUtil.parseJsonStr(result).get("head");
                String code = JsonUtil.parseJsonStr(headStr).get("CODE");
                // A non-zero CODE shows nothing further, so the list stays empty with no message.
                if ("0".equals(code)) {
                    //成功
                    loadSuccess();
                    String dataStr = JsonUtil.parseJsonStr(result).get("data");
                    String pageStr = JsonUtil.parseJsonStr(dataStr).get("PAGE");
                    String retListStr = JsonUtil.parseJsonStr(pageStr).get("retList");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(retListStr);

                    Log.e("APretList", retList + "");
                    datas.addAll(retList);
                    // Reapplies the expanded state, because the adapter state was cleared at the
                    // start of this method.
                    if (isOpenForShowMone) {
                        mAdapter.setBottomOpen(isOpenForShowMone);
                    }
                    mAdapter.setSortType(sortType);
                    mAdapter.notifyDataSetChanged();
                    //判断是否还有更多数据
                    if (retList != null && retList.size() > 0) {

                        mRefreshView.onFooterRefreshComplete(false);
                        mListView.smoothScrollToPosition(0);
                    } else {
                        //没有更多数据
                        mRefreshView.onFooterRefreshComplete(true);
                        noData();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (seq != requestSeq) {
                    return;
                }
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Runs for stale replies as well, so the pull-down indicator always stops.
            @Override
            public void onFinished() {
                mRefreshView.onHeaderRefreshComplete();
            }
        });
    }

    private void moreData() {
        // Raised before the request so the reply belongs to the next page; the failure paths below
        // undo it so the next pull asks for the same page again.
        currPage++;
        // Takes the current number without raising it, so a load-more never invalidates a
        // first-page request, but a later tab change or pull-down makes this reply stale.
        final int seq = requestSeq;
        CalvovexApi.rank_GET_PRD_RANK_NEW("" + currPage, "1", "", searchPeriod, sortType, "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("APM", result);
                // A stale reply also skips the page rollback; that is fine because firstPageData
                // has already reset currPage to 1.
                if (seq != requestSeq) {
                    return;
                }
                String headStr = JsonUtil.parseJsonStr(result).get("head");
                String code = JsonUtil.parseJsonStr(headStr).get("CODE");
                if ("0".equals(code)) {
                    String dataStr = JsonUtil.parseJsonStr(result).get("data");
                    String pageStr = JsonUtil.parseJsonStr(dataStr).get("PAGE");
                    String retListStr = JsonUtil.parseJsonStr(pageStr).get("retList");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(retListStr);

                    // The old size is the index of the first new row; with 20 rows loaded, the new
                    // rows start at 20, expansion is applied from 20, and the list scrolls to row
                    // 19, the last old row.
                    int oldBottomPositon = datas.size();
                    datas.addAll(retList);
                    if (isOpenForShowMone) {
                        mAdapter.setBottomOpenMore(isOpenForShowMone, oldBottomPositon);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(oldBottomPositon - 1);
                    // An empty page marks the footer as finished, so further pulls stop asking for
                    // pages.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        //没有更多数据
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    // A non-zero CODE rolls the page back and leaves the footer active so the user
                    // can retry.
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (seq != requestSeq) {
                    return;
                }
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
     * Restores the list and hides both the retry and the no-data layouts.
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the list and shows the retry layout; the no-data layout keeps its current visibility.
     */
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used only when the first page comes back empty.
     */
    void noData() {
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


    /**
     * Set by onBuyListener and read later by getData, which may run after the activity dialog, so
     * the chosen bank has to be kept between those calls.
     */
    private String selectedOrgId = "";
    private String selectedId = "";//点击行的产品id

    @Override
    public void onBuyListener(String id, String orgId) {
        // Both ids are needed, because getData looks up the bank by orgId.
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(orgId)) {
            return;
        }
        this.selectedId = id;
        this.selectedOrgId = orgId;
        String mToken = MyApplication.spUtils.getString("TOKEN");
        // With no stored token the activity page check runs first; with a token the bank lookup
        // starts at once.
        if (mToken == null || "".equals(mToken)) {//未登录
            getActivityData();

        } else {
            //根据orgId 获取 包name
            getData();
            behaviorCall();
        }

    }


    //==获取活动页面
    private void getActivityData() {
        CalvovexApi.rank_GET_DISPLAY_ACTIVITYPAGE(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("De", result);

                String headStr = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> headMap = JsonUtil.parseJsonStr(headStr);

                String code = headMap.get("CODE");
                if ("0".equals(code)) {
                    String dataStr = JsonUtil.parseJsonStr(result).get("data");
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(dataStr);


                    // Any ActivityPage value other than "0" shows the dialog with the ACTITY_ID
                    // value, and the lookup then waits for itemsOnClick; a missing key would throw
                    // here.
                    if (!dataMap.get("ActivityPage").equals("0")) {
                        RankBankLoginDailog rankBankLoginDailog = new RankBankLoginDailog(getContext(), dataMap.get("ACTITY_ID"));
                        rankBankLoginDailog.setmItemsOnClick(DirectBankFragment.this);
                        rankBankLoginDailog.show();

                    } else {
                        getData();
                        behaviorCall();
                    }

                } else {
                    // A failed status shows the server's MSG text and stops there without opening
                    // the bank.
                    ToastUtils.showLongToast("" + headMap.get("MSG"));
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

    //=====================根据orgId 获取 包name==开始=========================================
    private void getData() {
        // Looks up the bank chosen in onBuyListener and picks the first usable option: launch the
        // installed app, download it, open its web page, or show a toast.
        CalvovexApi.rank_GET_ORG_INFO(selectedOrgId, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                Log.e("A", result);

                String headStr = JsonUtil.parseJsonStr(result).get("head");
                String code = JsonUtil.parseJsonStr(headStr).get("CODE");
                if ("0".equals(code)) {
                    String dataStr = JsonUtil.parseJsonStr(result).get("data");

                    Map<String, String> dataMap = JsonUtil.parseJsonStr(dataStr);

                    String packageName = dataMap.get("PACKAGE_NAME_ANDRIOD");

                    String downIdOrUrl = dataMap.get("ONLINE_URL_ANDRIOD");
                    String h5Url = dataMap.get("H5_URL_ANDRIOD");

                    // A package name made only of spaces counts as missing, and the same test is
                    // used for the other two fields below.
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packageName.trim())) {

                        // An installed app is launched; otherwise the code tries the same fallback
                        // as the branch with no package name.
                        if (AppUtils.isInstallApp(getContext(), packageName)) {
                            //已安装则启动app
                            AppUtils.launchApp(getContext(), packageName);

                        } else {

                            if (!TextUtils.isEmpty(downIdOrUrl) && !TextUtils.isEmpty(downIdOrUrl.trim())) {

                                // A value containing "http" is used as a full URL; any other value
                                // is taken as an id and added to the fixed download endpoint.
                                if (downIdOrUrl.contains("http")) {
                                    down(downIdOrUrl);
                                } else {
                                    down("https://downloads.example:8989/down?ID=" + downIdOrUrl);
                                }

                            } else {
                                //没有  ONLINE_URL_ANDRIOD ===>尝试跳转详情H5
                                if (!TextUtils.isEmpty(h5Url) && !TextUtils.isEmpty(h5Url.trim())) {
                                    //跳转本地浏览器打开
                                    AppUtils.openBrower(h5Url, getContext());
                                } else {
                                    // Shows a toast when neither a download nor a web page is set
                                    // for this bank.
                                    if ((h5Url == null || TextUtils.isEmpty(h5Url.trim())) && (downIdOrUrl == null || TextUtils.isEmpty(downIdOrUrl.trim()))) {
                                        ToastUtils.showShortToast("该行没有app，请至官网进行操作");
                                    }
                                }


                            }
                        }

                    } else {
                        //没有包名===>检测ONLINE_URL_ANDRIOD,开始
                        //1）ONLINE_URL_ANDRIOD存在---下载安装该app
                        if (!TextUtils.isEmpty(downIdOrUrl) && !TextUtils.isEmpty(downIdOrUrl.trim())) {

                            // Same URL-or-id rule as above for banks that list no package name.
                            if (downIdOrUrl.contains("http")) {
                                down(downIdOrUrl);
                            } else {
                                down("https://downloads.example:8989/down?ID=" + downIdOrUrl);
                            }

                        } else {
                            //没有  ONLINE_URL_ANDRIOD ===>尝试跳转详情H5
                            if (!TextUtils.isEmpty(h5Url) && !TextUtils.isEmpty(h5Url.trim())) {
                                //跳转本地浏览器打开
                                AppUtils.openBrower(h5Url, getContext());
                            } else {
                                // Shows a toast when neither a download nor a web page is set for
                                // this bank.
                                if ((h5Url == null || TextUtils.isEmpty(h5Url.trim())) && (downIdOrUrl == null || TextUtils.isEmpty(downIdOrUrl.trim()))) {
                                    ToastUtils.showShortToast("该行没有app，请至官网进行操作");
                                }
                            }
                        }
                        //没有包名===>检测ONLINE_URL_ANDRIOD,结束

                    }

                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only network or parse errors show this toast; a non-zero CODE in the reply shows
                // nothing.
                ToastUtils.showShortToast("获取信息失败请重试");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //=====================根据orgId 获取 包name==结束=========================================


    //弹框回调
    @Override
    public void itemsOnClick(int position) {
        // Only the dialog button reported as position 3 goes on to the bank lookup; other
        // positions do nothing here.
        if (position == 3) {
            //根据orgId 获取 包name
            getData();
            behaviorCall();
        }
    }

    private void down(String url) {
        RequestParams params = new RequestParams(url);
        // Files go to a myapp folder on external storage, and auto-rename avoids overwriting an
        // earlier download with the same name.
        params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/myapp/");
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                // An empty or missing file is treated as a failed download rather than passed to
                // the installer.
                if (result != null && result.length() > 0) {
                    AppUtils.installApk(result, getContext());
                } else {
                    ToastUtils.showShortToast("下载失败请重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("下载失败请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(final long total, final long current, boolean isDownloading) {
                // An unknown or zero total is skipped, which also avoids dividing by zero.
                if (total <= 0) {
                    return;
                }
                //当前下载进度
                NumberFormat numberFormat = NumberFormat.getInstance();
                // 不保留小数
                numberFormat.setMaximumFractionDigits(0);
                // Converts to a whole percent with NumberFormat's half-even rounding; for example
                // 512 of 2048 bytes gives 25.0 and "25", and 1 of 3 gives 33.33 and "33".
                final String result = numberFormat.format((double) current / (double) total * 100);
                if (!TextUtils.isEmpty(result)) {
                    // Each progress event starts its own thread, which waits 200 ms before posting
                    // the value to mHandler on the main thread, where toasts are shown.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                //创建消息对象
                                Message msg = Message.obtain();
                                msg.what = 0;
                                // Parsing works here because the number has no fraction digits and
                                // is at most 100, so no group separator is added.
                                msg.obj = Integer.valueOf(result);
                                //发送消息到主线程
                                mHandler.sendMessage(msg);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();


                }


            }
        });
    }


    /**
     * Bound to the looper of the thread that builds the fragment; it receives what == 0 messages
     * from the download thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                int length = (int) msg.obj;
                // Values below 100 show a toast; 100 does not, since the install step follows on
                // completion.
                if (length < 100) {
                    ToastUtils.showShortToast("应用下载进度：" + length + "%");
                }
            }
        }
    };


    private void behaviorCall() {//行为调用

    }


}
