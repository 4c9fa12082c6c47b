/*
 * Shows a paged ranking list in three tabs, with a filter popup, pull-down reload and pull-up
 * paging. Each tab sets queryType: "1" and "2" are fetched through rank_GET_EXPLOSION, and "-1"
 * through rank_GET_PRD_RANK, with the filter's chooseType and currPage sent along. Every full
 * reload goes through firstPageData, which resets to page 1 and empties the datas list the adapter
 * renders, while moreData appends the next page to it. loadSuccess, loadFail and noDataFail switch
 * between the list, a network-error layout and a no-data layout, and tapping a row opens
 * RankBankSharedActivity with that row's ID.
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
import com.bs.finance.adapter.rank.RankMarketingAdapter;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.BankProductTypeFilterPopupWindow;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rank_marketing)
public class RankMarketingActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.head)
    private RelativeLayout mHead;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    /**
     * Tab labels and underlines for tabs 0 to 2: setCurrPosition colours one label and shows its
     * line, and setOldPosition greys it and hides the line again.
     */
    @ViewInject(R.id.item_0)
    private TextView item_0;
    @ViewInject(R.id.line_0)
    private View line_0;
    @ViewInject(R.id.item_1)
    private TextView item_1;
    @ViewInject(R.id.line_1)
    private View line_1;
    @ViewInject(R.id.item_2)
    private TextView item_2;
    @ViewInject(R.id.line_2)
    private View line_2;


    /**
     * The same list instance is handed to the adapter in initView, so rows are changed only by
     * mutating this list and then calling notifyDataSetChanged, never by reassigning it.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    private RankMarketingAdapter mAdapter;
    /**
     * One-based page number. firstPageData resets it to 1, and moreData increments it before
     * requesting.
     */
    private int currPage = 1;
    /**
     * "2", "1" or "-1" for tabs 0, 1 and 2. It picks the API and is also passed to the adapter.
     */
    private String queryType = "2";
    /**
     * Index chosen in the filter popup, sent as a string to both APIs. It is kept across tab
     * switches.
     */
    private int chooseType = 0;
    /**
     * currPosition is the tab just selected. oldPosition is the tab highlighted before it, used to
     * un-highlight that tab and to skip reloading when the same tab is tapped again.
     */
    private int currPosition;
    private int oldPosition;


    @Event(value = {R.id.tab_0, R.id.tab_1, R.id.tab_2})
    private void tabOnclick(View view) {
        // Each case highlights the tapped tab and sets its queryType before the comparison below.
        switch (view.getId()) {
            case R.id.tab_0:
                currPosition = 0;
                setCurrPosition(0);
                queryType = "2";
                break;
            case R.id.tab_1:
                currPosition = 1;
                setCurrPosition(1);
                queryType = "1";
                break;
            case R.id.tab_2:
                currPosition = 2;
                setCurrPosition(2);
                queryType = "-1";
                break;
        }
        // A reload happens only when the tab changed. For example, going from tab 0 to tab 2 greys
        // tab 0, switches the adapter to "-1" and fetches page 1 through rank_GET_PRD_RANK.
        if (currPosition != oldPosition) {
            setOldPosition(oldPosition);
            this.mAdapter.setQueryType(queryType);
            firstPageData();
        }
        // Updated even when nothing changed, so the next tap compares against the tab now shown.
        oldPosition = currPosition;

    }

    /**
     * Created in initView and shown by firstPageData, so no load may start before initView has
     * run.
     */
    CommonLoadingDialog loadingDialog;

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Event(value = R.id.btn_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(value = R.id.btn_query)
    private void queryOnclick(View view) {
        // The popup receives the current chooseType and mHead as an anchor. chooseType is assigned
        // before firstPageData so the reload sends the new filter.
        new BankProductTypeFilterPopupWindow(RankMarketingActivity.this, chooseType, mHead).setmItemsOnClick(new BankProductTypeFilterPopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(int position) {
                chooseType = position;
                firstPageData();
                mAdapter.clearState();
                // The tracked value is position + 1, so the first popup entry is sent as "1".
                BehaviorImpl.f_10000("10", "", "" + (position + 1), "", "B000A020", "知道数据分析优选筛选列表", "");
            }
        });

        BehaviorImpl.f_10000("10", "", "", "", "B000A019", "知道数据分析优选筛选按钮", "");
    }

    /**
     * Retry button on the network-error layout, which restarts from page 1.
     */
    @Event(value = R.id.btn_net)
    private void netOnclick(View view) {
        firstPageData();
    }

    @Override
    protected void initView() {
        mTvTitle.setText("数据分析优选");
        loadingDialog = new CommonLoadingDialog(this);
        // The adapter gets the datas list itself, not a copy.
        mAdapter = new RankMarketingAdapter(mContext, datas);
        mAdapter.setQueryType(queryType);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mContext, RankBankSharedActivity.class);
                // The position indexes datas directly, so it relies on the list holding exactly
                // the rows the adapter shows.
                String details_id = datas.get(position).get("ID");
                it.putExtra("details_id", details_id);
                // from_type is "4" for tab 1 and "3" for tab 2. Tab 0 sends no from_type extra.
                if (currPosition == 1) {
                    it.putExtra("from_type", "4");
                } else if (currPosition == 2) {
                    it.putExtra("from_type", "3");
                }
                startActivity(it);

                // sourceId is the tab index plus one: queryType "2" gives "1", "1" gives "2" and
                // "-1" gives "3".
                String sourceId = "";
                if ("2".equals(queryType)) {
                    sourceId = "1";
                } else if ("1".equals(queryType)) {
                    sourceId = "2";
                } else if ("-1".equals(queryType)) {
                    sourceId = "3";
                }

                BehaviorImpl.f_10000("10", "" + details_id, sourceId, "", "B000A018", "知道数据分析优选详情页内容区域", "");
            }
        });

        // Pull-down calls onHeaderRefresh and pull-up calls onFooterRefresh, defined at the end of
        // the class.
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
    }

    @Override
    protected void initData() {
        // The starting tab comes from the "curr_indexes" extra and defaults to 0.
        Intent getIntent = getIntent();
        int curr_indexes = 0;
        if (getIntent != null) {
            curr_indexes = getIntent().getIntExtra("curr_indexes", 0);
        }
        // Both positions start equal, so the first tab tap is compared against the tab opened
        // here.
        currPosition = curr_indexes;
        oldPosition = curr_indexes;
        setCurrPosition(curr_indexes);
        // Any index other than 0 or 1 maps to "-1". setCurrPosition highlights nothing for indexes
        // outside 0 to 2.
        if (curr_indexes == 0) {
            queryType = "2";
        } else if (curr_indexes == 1) {
            queryType = "1";
        } else {
            queryType = "-1";
        }
        // mAdapter is created in initView, so initView has to run before initData.
        mAdapter.setQueryType(queryType);
        firstPageData();
    }

    /**
     * Only highlights. Clearing the previous tab is left to setOldPosition.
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

    /**
     * The list is emptied and redrawn before the request, so rows from the previous tab or filter
     * are not shown while page 1 loads.
     */
    private void firstPageData() {
        currPage = 1;
        datas.clear();
        mAdapter.notifyDataSetChanged();
        loadingDialog.show();
        mAdapter.clearState();
        // Tabs 0 and 1 use rank_GET_EXPLOSION. Only tab 2 ("-1") uses the other endpoint.
        if (queryType.equals("1") || queryType.equals("2")) {
            newHandFirstPageData();
        } else {
            otherFirstPageData();
        }
    }

    private void otherFirstPageData() {
        // Of the nine arguments, only chooseType, the constant "2" and currPage carry values here,
        // and the rest are empty.
        CalvovexApi.rank_GET_PRD_RANK("", "" + chooseType, "2", "", "", "", "", "" + currPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                // The response is read as nested JSON: head.CODE is the status, and
                // data.PAGE.retList holds the rows.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    // On code "0", loadSuccess runs first. If the page is empty, noDataFail then
                    // replaces the list with the no-data layout while the error layout stays
                    // hidden.
                    loadSuccess();
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    // passes true to onFooterRefreshComplete when page 1 came back empty and false
                    // otherwise, then scrolls back to the top for a fresh list.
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

            // Runs after success and failure alike, so the header spinner and the loading dialog
            // are always closed. With a non-"0" code nothing else changes, and the list stays
            // empty.
            @Override
            public void onFinished() {
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });

    }

    private void newHandFirstPageData() {

        // Same flow as otherFirstPageData, except queryType ("1" or "2") is sent to
        // rank_GET_EXPLOSION.
        CalvovexApi.rank_GET_EXPLOSION(queryType, "" + chooseType, "" + currPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    loadSuccess();
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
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
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * The page is incremented before the request. The callbacks decrement it again on a bad code
     * or an error, so the next pull retries the same page.
     */
    private void moreData() {
        currPage++;
        if (queryType.equals("1") || queryType.equals("2")) {
            newHandMoreData();
        } else {
            otherMoreData();
        }
    }

    private void otherMoreData() {
        CalvovexApi.rank_GET_PRD_RANK("", "" + chooseType, "2", "", "", "", "", "" + currPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));
                    // The old size is the index of the first appended row. With 10 rows shown, the
                    // list scrolls to index 10, the first row of the new page.
                    int oldBottomPositon = datas.size();
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(oldBottomPositon);
                    // An empty page passes true to onFooterRefreshComplete. Unlike page 1, it
                    // leaves the list visible.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    // Example: page 2 was requested from page 1; this returns currPage to 1, so
                    // the next pull asks for page 2 again.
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

            // Nothing runs here, because paging neither shows the loading dialog nor the header
            // refresh.
            @Override
            public void onFinished() {
            }
        });
    }

    private void newHandMoreData() {
        // Paging counterpart of newHandFirstPageData, with the same page rollback as
        // otherMoreData.
        CalvovexApi.rank_GET_EXPLOSION(queryType, "" + chooseType, "" + currPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));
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
     * Shows the list and hides both the network-error and no-data layouts.
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the network-error layout, whose button calls firstPageData again.
     */
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves mNetLayout untouched. It relies on loadSuccess having hidden it just before.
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
