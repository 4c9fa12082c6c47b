/*
 * Loads a ranked list of financial products page by page from CalvovexApi.rank_GET_PRD_RANK_NEW,
 * with a period tab row and a sort row choosing the query. Any tab or sort change, pull-down, or
 * tap on the network layout runs firstPageData, which clears datas and asks for page 1. Pull-up
 * runs moreData, which appends the next page. requestSeq, raised only by firstPageData, lets both
 * callbacks discard answers to superseded requests. A switch image, whose state lives in its view
 * tag, sets isOpenForShowMone, and the loads pass that flag on to the adapter.
 */
package com.bs.finance.fragment.rank.newrank;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.adapter.rank.newrank.FinancialNewAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.directbank.DirectBackTabScrollView;
import com.bs.finance.widgets.directbank.DirectBackTabView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_rank_financial)
public class MinFinancialFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.rank_ll_tab)
    private DirectBackTabScrollView rankLlTab;
    @ViewInject(R.id.rank_ll_filter)
    private DirectBackTabView rankLlFilter;


    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;

    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    /**
     * Mirrors the switch state so both load paths can reapply it to newly fetched rows.
     */
    private boolean isOpenForShowMone = false;

    private FinancialNewAdapter mAdapter;
    private List<Map<String, String>> datas = new ArrayList<>();

    /**
     * Page last requested; starts at 1, is reset by firstPageData and is moved back by moreData on
     * failure.
     */
    private int currPage = 1;
    /**
     * Sequence number of the latest first-page request; callbacks whose captured number differs
     * return early.
     */
    private int requestSeq;
    /**
     * Sort code passed to the request and the adapter: "1" for index 0, "4" for index 1, "3" for
     * index 2 of the filter row.
     */
    String sortType = "1";

    /**
     * Period code passed to the request: "1" to "5" for the first five tabs and "0" for the sixth.
     */
    String SEARCH_PERIOD = "1";

    public static MinFinancialFragment newInstance() {
        MinFinancialFragment fragment = new MinFinancialFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * The position of each label decides which period code its click sends, so reordering it needs
     * matching switch changes.
     */
    private String[] tabStrs = {"一个月内", "1~3个月", "3~6个月",
            "6~12个月", "12个月以上", "全部"};

    private String[] todayStrs = {"预期年化收益", "理财期限", "关注度"};
    /**
     * The adapter must exist before firstPageData runs, since that method calls
     * notifyDataSetChanged on it at once.
     */
    private void initView() {
        initTabView();

        mAdapter = new FinancialNewAdapter(mActivity, datas);
        mAdapter.setSortType(sortType);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the tapped row's "ID" field; position is used as an
                // index into datas.
                Intent it = new Intent(mActivity, RankBankSharedActivity.class);
                it.putExtra("details_id", datas.get(position).get("ID"));
                startActivity(it);
            }
        });
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        firstPageData();

    }

    /**
     * The switch keeps its state as a drawable id in the view's tag, and an untagged view counts
     * as rank_open, so the first click turns the bottom section on. The view is cast straight to
     * ImageView. Turning on sets the flag, tells the adapter, shows rank_colse and stores that id
     * as the tag; the other branch reverses all four steps.
     */
    @Event(R.id.shove_mone_switch)
    private void onClickOfSwitch(View v){
        ImageView imageView = ((ImageView)v);
        if(imageView.getTag() == null)
            imageView.setTag(R.mipmap.rank_open);

        // The tag is always one of the two drawable ids set above, unboxed here for the
        // comparison.
        int state_id = (int) imageView.getTag();

        if(state_id == R.mipmap.rank_open){
            isOpenForShowMone = true;
            mAdapter.setBottomOpen(true);
            imageView.setImageResource(R.mipmap.rank_colse);
            imageView.setTag(R.mipmap.rank_colse);
        }else{
            isOpenForShowMone = false;
            mAdapter.setBottomOpen(false);
            imageView.setImageResource(R.mipmap.rank_open);
            imageView.setTag(R.mipmap.rank_open);
        }
    }

    private void initTabView() {

        rankLlTab.updateView(tabStrs);
        rankLlTab.setBackgroundResource(R.color.ffffff);

        rankLlFilter.updateView(todayStrs);
        rankLlFilter.setBackgroundResource(R.color.ffffff);

        rankLlTab.setListener(new DirectBackTabScrollView.ItemSelectedListener() {
            @Override
            public void onClickListener(int i) {
                // Every case changes the period code and reloads page 1; other indexes leave
                // everything unchanged.
                switch (i) {
                    case 0:      //一个月内
                        SEARCH_PERIOD = "1";
                        firstPageData();
                        break;
                    case 1:      //1~3个月
                        SEARCH_PERIOD = "2";
                        firstPageData();
                        break;
                    case 2:      //3~6个月
                        SEARCH_PERIOD = "3";
                        firstPageData();
                        break;
                    case 3:      //6~12个月
                        SEARCH_PERIOD = "4";
                        firstPageData();
                        break;
                    case 4:      //12个月以上
                        SEARCH_PERIOD = "5";
                        firstPageData();
                        break;
                    case 5:     //全部
                        SEARCH_PERIOD = "0";
                        firstPageData();
                        break;

                }
            }
        });
        rankLlFilter.setListener(new DirectBackTabView.ItemSelectedListener() {
            @Override
            public void onClickListener(int i) {
                switch (i) {
                    case 0:      //收益
                        sortType = "1";
                        firstPageData();
                        break;
                    case 1:      //理财期限
                        sortType = "4";
                        firstPageData();
                        break;
                    case 2:      //关注
                        sortType = "3";
                        firstPageData();
                        break;

                }
                // Called whatever index was clicked, after any reload has been started.
                mAdapter.setSortType(sortType);
            }
        });


    }


    /**
     * Clears datas and restarts at page 1. Incrementing requestSeq first turns every in-flight
     * request, first-page or more, into a stale one whose response is dropped.
     */
    private void firstPageData() {
        currPage = 1;
        datas.clear();
        mAdapter.notifyDataSetChanged();
        final int seq = ++requestSeq;
        // Unlike FinancialFragment's request, this one passes "1" as the third argument; the other
        // arguments are page, "2", period code, sort code and an empty string.
        CalvovexApi.rank_GET_PRD_RANK_NEW(currPage + "", "2", "1", SEARCH_PERIOD, sortType, "", new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AP", result);
                if (seq != requestSeq) {
                    return;
                }
                // Only CODE "0" from the "head" object is handled; other codes leave the cleared
                // list showing with no layout change.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    loadSuccess();
                    // The rows sit at data → PAGE → retList; each becomes a map of string fields.
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));
                    Log.e("APretList", retList + "");
                    datas.addAll(retList);

                    if(isOpenForShowMone){
                        mAdapter.setBottomOpen(isOpenForShowMone);
                    }

                    mAdapter.setSortType(sortType);
                    mAdapter.notifyDataSetChanged();

                    // Rows found: the footer ends with false and the list returns to the top. None
                    // found: it ends with true and the no-data layout replaces the list.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                        mListView.smoothScrollToPosition(0);
                    } else {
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
                // Swaps the list for the network layout, which reloads when tapped.
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Not gated by requestSeq, so every first-page request stops the pull-down
                // indicator when it ends.
                mRefreshView.onHeaderRefreshComplete();
            }
        });
    }

    /**
     * Reuses the current requestSeq rather than raising it, so overlapping moreData calls do not
     * void each other, but a later firstPageData voids this one.
     */
    private void moreData() {
        currPage++;
        final int seq = requestSeq;
        CalvovexApi.rank_GET_PRD_RANK_NEW(currPage + "", "2", "1", SEARCH_PERIOD, sortType, "", new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("APM", result);
                if (seq != requestSeq) {
                    return;
                }
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {

                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));

                    // Size before the new page is added, i.e. the first new row's index. For 10
                    // old rows plus 10 new it is 10: the adapter is told new rows begin at 10, and
                    // the list scrolls to row 9.
                    int oldBottomPositon = datas.size();
                    datas.addAll(retList);

                    if(isOpenForShowMone){
                        mAdapter.setBottomOpenMore(isOpenForShowMone, oldBottomPositon);
                    }

                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(oldBottomPositon - 1);

                    // An empty page ends the footer with true and keeps the incremented currPage.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {

                        mRefreshView.onFooterRefreshComplete(true);
                    }


                } else {
                    // A rejected page is undone so the next pull-up retries the same page number.
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (seq != requestSeq) {
                    return;
                }
                // Stale errors return before this line, leaving the page number that firstPageData
                // has already reset.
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

    @Event(R.id.net_layout)
    private void netOnclick(View v) {
        firstPageData();
    }

    /**
     * Makes the list visible and hides both the network and no-data layouts.
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the list with the network layout without touching the no-data layout.
     */
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the list with the no-data layout after an empty first page.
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

}
