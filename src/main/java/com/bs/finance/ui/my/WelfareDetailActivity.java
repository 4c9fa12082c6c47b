/*
 * Shows a paged list of gift ticket details for the ticket type passed in the intent. It reloads
 * page 1 at start, on pull-down and from the retry layout, and appends the next page on pull-up.
 * Both paths post the same GET_GIFT_DETAIL_LIST request with a different currentPage, then flatten
 * the reply through tickets into datas, the list the adapter is built over. currPage and loadGen
 * are shared by the two paths: a first-page load bumps loadGen, so any append still in flight
 * drops its reply instead of mixing an old page into the fresh list.
 */
package com.bs.finance.ui.my;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.MineWerlfaceDetailAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的-电影券-详情
 */
@ContentView(R.layout.activity_welfare_detail)
public class WelfareDetailActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    /**
     * Built over datas in initView; each load edits datas in place and then calls
     * notifyDataSetChanged on this adapter.
     */
    private MineWerlfaceDetailAdapter adapter;
    private int mTouchShop;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;
    /**
     * Rows shown by the list; a first-page load clears and refills it, moreData appends to it.
     */
    List<Map<String, String>> datas = new ArrayList<>();
    CommonLoadingDialog loadingDialog;

    /**
     * Shown by loadFail in place of the list; tapping it retries from page 1.
     */
    @Event(R.id.net_layout)
    private void netOnclick(View view) {
        firstPageData();
    }

    @Event(R.id.back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }


    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initData() {
    }

    protected float mCurrentY;
    protected float mFirstY;
    private int currPage = 1;//当前-页签
    /**
     * Bumped by each first-page load; moreData captures it when sending and ignores its reply once
     * it has moved on.
     */
    private int loadGen;//加载批次

    @Override
    protected void initView() {
        mTvTitle.setText(getIntent().getStringExtra("title"));
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);

        loadingDialog = new CommonLoadingDialog(this);
        adapter = new MineWerlfaceDetailAdapter(mContext, datas);
        mListView.setAdapter(adapter);

        // Initial load; it needs loadingDialog and adapter from the lines above, since it shows
        // the dialog and its reply updates the adapter.
        firstPageData();

    }

    private void firstPageData() {
        currPage = 1;
        // Invalidates any pending moreData reply: that reply's captured gen no longer matches, so
        // it neither appends nor rolls currPage back from this reset value.
        loadGen++;
        loadingDialog.show();
        String url = CalvovexApi.CALVOVEX_URL;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("TYPE", "GET_GIFT_DETAIL_LIST");
        paramMap.put("QRY_TYPE", "1");
        paramMap.put("currentPage", currPage + "");
        paramMap.put("TICKET_TYPE", getIntent().getStringExtra("TICKET_TYPE"));

        Map<String, Map<String, Object>> listMap = new HashMap<String, Map<String, Object>>();
        listMap.put("head", CommonParam.headParam("GET_GIFT_DETAIL_LIST"));
        listMap.put("param", paramMap);

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));


        // Unlike moreData, this reply is not checked against loadGen, and a non-zero CODE leaves
        // both the list and the retry layout as they were.
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("观影兑换券", result);
                // The reply's head object carries CODE; the rows sit under data, in
                // ticketDetailList.
                String code = JsonUtil.parseJsonStr(result.toString()).get("head");
                String res_code = JsonUtil.parseJsonStr(code).get("CODE");//响应码
                if ("0".equals(res_code)) {//查询成功
                    loadSuccess();
                    String server_data = JsonUtil.parseJsonStr(
                            result.toString()).get("data");
                    String retdata = JsonUtil.parseJsonStr(
                            server_data).get("ticketDetailList");

                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(retdata);

                    // Replaces rather than appends, so a refresh after several pages shows page 1
                    // only.
                    datas.clear();
                    datas.addAll(tickets(retList));
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {// 设置没有订单提示样式
                        nodata_layout.setVisibility(View.GONE);
                    } else {
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                    // Decided on the raw kinds list, not the flattened tickets: a page holding
                    // kinds with no inner tickets still passes false.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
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
                // Runs after success, error or cancel, so the header spinner and the dialog close
                // whatever the outcome.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }

    /** The tickets of each kind in ticketDetailList, each with its kind's name. */
    private static List<Map<String, String>> tickets(List<Map<String, String>> retList) {
        // Flattens each kind's ticketInnerList into one list and copies the kind's
        // TICKET_TYPE_NAME onto every ticket. For example, kind A with 2 tickets and kind B with 1
        // give 3 rows, A's first, each tagged with its own kind's name. A null input yields an
        // empty list.
        List<Map<String, String>> retListAll = new ArrayList<>();
        if (retList == null) {
            return retListAll;
        }

        for (int i = 0; i < retList.size(); i++) {
            List<Map<String, String>> mp = JsonUtil.parseJsonStrToListmap(retList.get(i).get("ticketInnerList"));

            for (int j = 0; j < mp.size();j++){
                mp.get(j).put("TICKET_TYPE_NAME",retList.get(i).get("TICKET_TYPE_NAME"));
            }
            retListAll.addAll(mp);
        }
        return retListAll;
    }

    private void moreData() {//加载更多
        // Advanced before sending and rolled back on a non-zero CODE or an error, so the next
        // pull-up asks for the same page again; e.g. at page 2 this sends 3, and if that fails
        // currPage returns to 2.
        currPage = currPage + 1;
        final int gen = loadGen;
        String url = CalvovexApi.CALVOVEX_URL;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("TYPE", "GET_GIFT_DETAIL_LIST");
        paramMap.put("QRY_TYPE", "1");
        paramMap.put("currentPage", currPage + "");
        paramMap.put("TICKET_TYPE", getIntent().getStringExtra("TICKET_TYPE"));


        Map<String, Map<String, Object>> listMap = new HashMap<String, Map<String, Object>>();
        listMap.put("head", CommonParam.headParam("GET_GIFT_DETAIL_LIST"));
        listMap.put("param", paramMap);

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));

        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A first-page load has started since this request went out, so this reply belongs
                // to the old list.
                if (gen != loadGen) {
                    return;
                }
                String code = JsonUtil.parseJsonStr(result.toString()).get("head");
                String res_code = JsonUtil.parseJsonStr(code).get("CODE");//响应码
                if ("0".equals(res_code)) {//查询成功
                    String server_data = JsonUtil.parseJsonStr(
                            result.toString()).get("data");
                    String retdata = JsonUtil.parseJsonStr(
                            server_data).get("ticketDetailList");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(retdata);
                    Log.e("retList电影订单", JSON.toJSONString(retList));
                    datas.addAll(tickets(retList));
                    adapter.notifyDataSetChanged();
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (gen != loadGen) {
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
     * Shows the list and hides the retry layout; only a successful first-page reply calls this.
     */
    void loadSuccess() {//加载成功时要执行的方法
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps the list for the retry layout; only a failed first-page request calls this, while a
     * failed append only ends the footer spinner.
     */
    void loadFail() {//加载失败时要执行的方法
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载更多
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        moreData();
    }

    /**
     * 刷新
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Posted with zero delay, so firstPageData runs on a later pass of this thread's message
        // loop rather than inside the refresh callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstPageData();
            }
        }, 0);
    }
}
