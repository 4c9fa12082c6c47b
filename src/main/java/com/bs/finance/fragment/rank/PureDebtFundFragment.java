/*
 * Shows a paged, sortable ranking list of products fetched through CalvovexApi.rank_GET_PRD_RANK
 * with product type "3". The list is filtered by the org id passed in the fragment arguments and
 * by a search key that the host RankProductTypesActivity pushes in through onRefresh. Three tabs
 * pick the sort code ("5", "6" or "7"), and changing tabs reloads page one. A header pull, the
 * retry button and a new search key also reload page one, while a footer pull appends the next
 * page. The counter requestSeq is shared by both loads: a first-page load raises it and a
 * next-page load only captures it, so late responses from an outdated query are dropped.
 */
package com.bs.finance.fragment.rank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.adapter.rank.RankPureDebtFundAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.ui.rank.RankProductTypesActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_rank_product_types_3)
public class PureDebtFundFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, RankProductTypesActivity.KeyQuery2 {
    /**
     * Rows backing the adapter and the item clicks. firstPageData clears it and moreData appends
     * to it, so the adapter always sees the same list instance.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    @ViewInject(R.id.item_0)
    private TextView item_0;
    @ViewInject(R.id.item_1)
    private TextView item_1;
    @ViewInject(R.id.item_2)
    private TextView item_2;
    @ViewInject(R.id.line_0)
    private View line_0;
    @ViewInject(R.id.line_1)
    private View line_1;
    @ViewInject(R.id.line_2)
    private View line_2;

    /**
     * Page number counted from 1 and sent as a string. moreData raises it before its request and
     * lowers it again on failure.
     */
    private int currPage = 1;
    /**
     * Generation counter for first-page loads. A callback whose captured value no longer matches
     * it belongs to an older query and returns early.
     */
    private int requestSeq;
    /**
     * The "5" here is replaced by "6" in onViewCreated before initView hands it to the adapter, so
     * the first load uses the tab-1 sort.
     */
    private String sortType = "5";
    private RankPureDebtFundAdapter mAdapter;
    private String orgId = "";
    private String searchName = "";

    /**
     * Tab indices from 0 to 2. oldPosition keeps the tab that is currently highlighted, so it can
     * be dimmed when another tab is picked.
     */
    private int currPosition;
    private int oldPosition;

    /**
     * initData reads the id back under "org_id", so the fragment has to be built here for
     * getArguments() to carry it.
     */
    public static PureDebtFundFragment newInstance(String orgId) {
        PureDebtFundFragment fragment = new PureDebtFundFragment();
        Bundle args = new Bundle();
        args.putString("org_id", orgId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tab 1 starts selected. Setting oldPosition to 1 as well means a first tap on tab 1 does
        // not reload.
        oldPosition = 1;
        setCurrPosition(1);
        sortType = "6";
        // initView has to run before initData, because firstPageData uses mAdapter.
        initView();

        initData();
    }

    /**
     * Only highlights the given tab and never dims the others; setOldPosition does that. Values
     * outside 0–2 change nothing.
     */
    void setCurrPosition(int currPosition) {
        switch (currPosition) {
            case 0:
                item_0.setTextColor(Color.parseColor("#0071bc"));
                line_0.setVisibility(View.VISIBLE);
                break;
            case 1:
                item_1.setTextColor(Color.parseColor("#0071bc"));
                line_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                item_2.setTextColor(Color.parseColor("#0071bc"));
                line_2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The parameter is the tab to dim, which is the previous one, despite its name.
     */
    void setOldPosition(int currPosition) {
        switch (currPosition) {
            case 0:
                item_0.setTextColor(Color.parseColor("#666666"));
                line_0.setVisibility(View.INVISIBLE);
                break;
            case 1:
                item_1.setTextColor(Color.parseColor("#666666"));
                line_1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                item_2.setTextColor(Color.parseColor("#666666"));
                line_2.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void initData() {
        orgId = getArguments().getString("org_id");
        firstPageData();
    }

    private void initView() {
        ((RankProductTypesActivity) mActivity).setListener(this);

        mAdapter = new RankPureDebtFundAdapter(mActivity, datas);
        mAdapter.setSortType(sortType);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, RankBankSharedActivity.class);
                // The row's "ID" value is passed on as "details_id".
                it.putExtra("details_id", datas.get(position).get("ID"));
                startActivity(it);
            }
        });
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
    }

    /**
     * Highlights the tapped tab first. Only when the index differs does it dim the old tab, pass
     * the sort to the adapter and reload. For example, going from tab 1 to tab 2 sets sortType
     * "7", dims tab 1, reloads page 1 and stores 2 as oldPosition.
     */
    @Event({R.id.tab_0, R.id.tab_1, R.id.tab_2})
    private void tabOnclick(View v) {
        switch (v.getId()) {
            case R.id.tab_0:
                currPosition = 0;
                setCurrPosition(0);
                sortType = "5";
                break;
            case R.id.tab_1:
                currPosition = 1;
                setCurrPosition(1);
                sortType = "6";
                break;
            case R.id.tab_2:
                currPosition = 2;
                setCurrPosition(2);
                sortType = "7";
                break;
        }
        if (currPosition != oldPosition) {
            setOldPosition(oldPosition);
            mAdapter.setSortType(sortType);
            firstPageData();
        }
        oldPosition = currPosition;
    }

    @Event(R.id.btn_again)
    private void netOnclick(View v) {
        firstPageData();
    }

    private void firstPageData() {
        currPage = 1;
        datas.clear();
        mAdapter.clearState();
        mAdapter.notifyDataSetChanged();
        // Pre-incrementing gives this request a new generation, so callbacks still pending from
        // earlier first-page and next-page requests see a mismatch.
        final int seq = ++requestSeq;
        CalvovexApi.rank_GET_PRD_RANK(orgId, "3", "", sortType, searchName, "", "", "" + currPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                if (seq != requestSeq) {
                    return;
                }

                // The response carries a head whose CODE must be "0". Any other code leaves the
                // list empty and the layouts as they were, apart from onFinished ending the header
                // refresh.
                Map<String, String> head = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = head.get("CODE");
                if ("0".equals(code)) {
                    loadSuccess();
                    //解析List < Map>
                    Map<String, String> data = JsonUtil.parseJsonStr(result);
                    data = JsonUtil.parseJsonStr(data.get("data"));
                    // The rows sit at data → PAGE → retList, each parsed one level at a time.
                    data = JsonUtil.parseJsonStr(data.get("PAGE"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(data.get("retList"));

                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    // A non-empty page passes false to onFooterRefreshComplete and scrolls to the
                    // top. An empty first page passes true and switches to the no-data layout.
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
                loadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs without the sequence check, so the header refresh is ended even for a stale
                // response.
                mRefreshView.onHeaderRefreshComplete();
            }
        });
    }

    /**
     * Does not raise requestSeq. If a first-page load starts while this request is pending, its
     * result is discarded.
     */
    private void moreData() {
        currPage++;
        final int seq = requestSeq;
        CalvovexApi.rank_GET_PRD_RANK(orgId, "3", "", sortType, searchName, "", "", "" + currPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                if (seq != requestSeq) {
                    return;
                }
                Map<String, String> data;
                Map<String, String> head = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = head.get("CODE");
                if ("0".equals(code)) {
                    //解析List < Map>
                    data = JsonUtil.parseJsonStr(result);
                    data = JsonUtil.parseJsonStr(data.get("data"));
                    data = JsonUtil.parseJsonStr(data.get("PAGE"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(data.get("retList"));

                    // This is the index of the first appended row. With 20 rows shown, page 2's
                    // rows start at 20, and the list scrolls there.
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
                    // On a non-zero code the page number is rolled back, so the next footer pull
                    // asks for the same page again.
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * Does not touch the no-data layout; loadSuccess is what hides it again.
     */
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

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
     * The key is kept in searchName, so later next-page loads stay filtered by it.
     */
    @Override
    public void onRefresh(String key) {
        searchName = key;
        firstPageData();
        mAdapter.clearState();
    }
}
