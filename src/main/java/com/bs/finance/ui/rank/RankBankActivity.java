/*
 * Shows a paged, pull-to-refresh ranking list of banks from CalvovexApi.rank_GET_ORG_RANK,
 * filtered by a ranking type picked in a popup. firstPageData resets to page 1 and replaces the
 * list, and moreData appends the next page. Both write into the shared datas list that
 * RankBankAdapter renders, and both parse the same head.CODE and data.PAGE.retList response shape,
 * where a head code of "0" means success. Tapping a row opens RankBankDetailActivity with that
 * row's "ID". A failed first load swaps the list for a retry layout whose button reloads page 1.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.rank.RankBankAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.BankFilterPopupWindow;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rank_bank)
public class RankBankActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.head)
    private RelativeLayout mHead;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    /**
     * Backing list shared with RankBankAdapter; every change is followed by notifyDataSetChanged,
     * and row clicks index into it directly by position.
     */
    private List<Map<String, String>> datas = new ArrayList<>();

    /**
     * One-based page number sent to the server; moreData raises it before requesting and lowers it
     * again when that request fails, so it names the last page actually loaded.
     */
    private int currPage = 1;
    /**
     * Ranking type sent as the first request parameter; the filter popup receives it as the
     * current choice and replaces it with the picked position.
     */
    private int chooseType = 1;
    private RankBankAdapter mAdapter;
    CommonLoadingDialog loadingDialog;

    @Event(R.id.tv_net_repeat)
    private void netOnclick(View view) {

        firstPageData();

    }


    @Event(R.id.left_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.rl_filter)
    private void filterOnclick(View view) {
        // The popup is anchored to mHead; a pick restarts from page 1, so the list never mixes
        // rows of two ranking types.
        new BankFilterPopupWindow(this, chooseType, mHead).setmItemsOnClick(new BankFilterPopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(int position) {
                chooseType = position;
                mAdapter.setTypeName(position);
                firstPageData();
            }
        });

    }

    @Event(R.id.rl_search)
    private void searchOnclick(View view) {
        Intent it = new Intent(mContext, RankSearchActivity.class);
        startActivity(it);
    }

    @Override
    protected void setStatusBar() {

        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);

    }

    @Override
    protected void initView() {

        mTvTitle.setText("大数据银行排行");

        //  加载动画
        loadingDialog = new CommonLoadingDialog(this);
        loadingDialog.show();


        // firstPageData dereferences mAdapter and loadingDialog, so both must exist before any
        // load runs.
        mAdapter = new RankBankAdapter(this, datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into datas; the row's "ID" becomes the org_id that the
                // detail screen reads.
                Map<String, String> map = datas.get(position);
                Intent it = new Intent(mContext, RankBankDetailActivity.class);
                it.putExtra("org_id", map.get("ID"));
                startActivity(it);
            }
        });

        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
    }

    String max_rate;
    String max_gzd;
    String max_prd;

    @Override
    protected void initData() {

        firstPageData();

    }

    /**
     * Rounds the ratio sValue/maxValue to two decimals, then truncates it to a whole percent; e.g.
     * "1" over "4" gives 0.25, formatted as ".25", parsed back and multiplied to 25.
     */
    int convertPercentage(String sValue, String maxValue) {

        DecimalFormat df = new DecimalFormat("#.00");
        float percentage = Float.valueOf(sValue) / Float.valueOf(maxValue);
        float value = Float.valueOf(df.format(percentage));
        return (int) (value * 100);
    }

    /**
     * 第一页加载
     */
    private void firstPageData() {
        // Resetting the page and clearing the rows before the request makes stale rows vanish at
        // once, so the response lands on an empty list.
        currPage = 1;
        datas.clear();
        mAdapter.notifyDataSetChanged();

        loadingDialog.show();
        mAdapter.clearState();

        CalvovexApi.rank_GET_ORG_RANK(chooseType + "", currPage + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("A",result);

                Map<String, String> head = JsonUtil.parseJsonStr(result);
                Map<String, String> map = JsonUtil.parseJsonStr(head.get("head"));

                String code = map.get("CODE");

                if ("0".equals(code)) {

                    loadSuccess();

                    // The body is parsed again here to reach its "data" object, which holds the
                    // three all-bank maxima and the PAGE object with retList.
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    Map<String, String> pageMap = JsonUtil.parseJsonStr(dataMap.get("PAGE"));

                    //  在这里获取三个最大值
                    max_rate = dataMap.get("ALL_ORG_MAX_RATE");
                    max_gzd = dataMap.get("ALL_ORG_MAX_GZD");
                    max_prd = dataMap.get("ALL_ORG_MAX_PRD");

                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(pageMap.get("retList"));

                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    // The footer is told true when the page came back empty and false otherwise; a
                    // non-empty first page also scrolls the list back to the top.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                        mListView.smoothScrollToPosition(0);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Only a transport error shows the retry layout; a response whose code is not "0"
                // leaves the current views as they are.
                loadFail();

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the header spinner and the loading
                // dialog always close.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * 处理上拉加载
     */
    private void moreData() {
        // Incremented up front so the request asks for the next page; each failure path below
        // undoes it.
        currPage++;

        CalvovexApi.rank_GET_ORG_RANK(chooseType + "", currPage + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Map<String, String> head = JsonUtil.parseJsonStr(result);
                Map<String, String> map = JsonUtil.parseJsonStr(head.get("head"));

                String code = map.get("CODE");

                if ("0".equals(code)) {

                    Map<String, String> dataMap = JsonUtil.parseJsonStr(result);
                    Map<String, String> data = JsonUtil.parseJsonStr(dataMap.get("data"));
                    Map<String, String> pageMap = JsonUtil.parseJsonStr(data.get("PAGE"));

                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(pageMap.get("retList"));

                    // The old size is the index of the first appended row; with 20 rows loaded,
                    // the list scrolls to position 20.
                    int oldBottomPositon = datas.size();
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(oldBottomPositon);

                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    // A non-"0" code counts as failure: the page number is restored so the next
                    // pull asks for the same page again.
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

                currPage--;
                mRefreshView.onFooterRefreshComplete(false);

            }

            @Override
            public void onFinished() {

            }
        });
    }


    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }


    // 上拉加载更多
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        moreData();
    }

    // 下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        firstPageData();
    }

}
