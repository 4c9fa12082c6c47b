/*
 * Shows a paged ranking list with three tabs and a filter. Tab 0 and tab 2 call the same ranking
 * request and differ only in its third argument ("1" or "3"); tab 1 loads the user's followed
 * list. firstPageData resets the shared list and page counter, then sends the request for the
 * current tab; moreData asks for the next page. The callbacks write into the same datas list the
 * adapter shows and choose between the list, the no-data view and the network-error view. Tapping
 * a row opens RankBankSharedActivity with that row's "ID".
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
import com.bs.finance.adapter.rank.RankMemberAdapter;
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

/**
 * 排行榜 -> 会员榜
 */
@ContentView(R.layout.activity_rank_member)
public class RankMemberActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Header bar; the type-filter popup is anchored to it.
     */
    @ViewInject(R.id.head)
    private RelativeLayout mHead;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;

    @ViewInject(R.id.listView)
    private ListView mListView;


    /**
     * Tab labels: the selected tab is drawn in blue, the others in grey.
     */
    @ViewInject(R.id.item_0)
    private TextView item_0;
    @ViewInject(R.id.item_1)
    private TextView item_1;
    @ViewInject(R.id.item_2)
    private TextView item_2;

    /**
     * Underlines under the tabs: VISIBLE under the selected tab, INVISIBLE under the others, so
     * the layout does not shift.
     */
    @ViewInject(R.id.line_0)
    private View line_0;
    @ViewInject(R.id.line_1)
    private View line_1;
    @ViewInject(R.id.line_2)
    private View line_2;


    private RankMemberAdapter mAdapter;

    /**
     * The only list behind the adapter. Callbacks add to it in place and then call
     * notifyDataSetChanged, so it must never be replaced by another list object.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    /**
     * Page sent with each request. It starts at 1 and is reset to 1 by every first-page load.
     */
    private int currPage = 1;

    /**
     * Index picked in the type-filter popup, sent as the type argument of every request; 0 until
     * the user picks.
     */
    private int chooseType = 0;

    /**
     * Tab shown before the latest tap, compared with currPosition to decide whether to reload.
     */
    private int oldPosition;
    private int currPosition;

    /**
     * Highlights the tapped tab. It reloads from page 1 only when the tab really changed: tapping
     * tab 1 while on tab 1 does nothing, while going from 0 to 1 greys tab 0 and fetches the
     * followed list.
     */
    @Event({R.id.tab_0, R.id.tab_1, R.id.tab_2})
    private void tabOnclick(View v) {

        switch (v.getId()) {
            case R.id.tab_0:
                currPosition = 0;
                setCurrPosition(0);
                tabPosition=0;
                break;
            case R.id.tab_1:
                currPosition = 1;
                setCurrPosition(1);
                tabPosition=1;
                break;
            case R.id.tab_2:
                currPosition = 2;
                setCurrPosition(2);
                tabPosition=2;
                break;
        }

        // setOldPosition un-highlights the tab that was selected before; it must run before
        // oldPosition is overwritten just below.
        if (currPosition != oldPosition) {
            setOldPosition(oldPosition);
            firstPageData();
        }

        // Saved even when nothing changed, so the next tap is compared against the tab now shown.
        oldPosition = currPosition;


    }

    /**
     * Decides which request firstPageData and moreData send: 0 ranking "1", 1 followed list, any
     * other value ranking "3".
     */
    private int tabPosition=0;
    //点我们后变颜色
    void setCurrPosition(int currPosition) {
        // Only colours the given tab; clearing the previous tab is setOldPosition's job. Any value
        // outside 0 to 2 changes nothing.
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

    //恢复原有状态
    void setOldPosition(int currPosition) {
        // Takes the index of the tab being left and restores its grey text and hidden underline.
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
     * The network-error view is tappable and retries the first page for the current tab and
     * filter.
     */
    @Event(R.id.net_layout)
    private void netOnclick(View v) {
        firstPageData();
    }

    @Event(R.id.back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.btn_query)
    private void queryOnclick(View v) {
        // The popup opens with the current chooseType selected; a pick saves the new index and
        // reloads from page 1.
        new BankProductTypeFilterPopupWindow(this, chooseType, mHead).setmItemsOnClick(new BankProductTypeFilterPopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(int position) {
                chooseType = position;
                firstPageData();
            }
        });
    }



    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {

        mTvTitle.setText("登录用户专享");


        // Must exist before firstPageData runs, because every first-page load shows this dialog
        // and the callbacks dismiss it.
        loadingDialog=new CommonLoadingDialog(this);
        mAdapter = new RankMemberAdapter(mContext, datas);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it=new Intent(mContext,RankBankSharedActivity.class);
                // Reads the row from datas, so datas has to stay in step with what the adapter has
                // drawn.
                it.putExtra("details_id",datas.get(position).get("ID"));
                startActivity(it);
            }
        });

        // Pull-down calls onHeaderRefresh (reload page 1); pull-up calls onFooterRefresh (next
        // page).
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);



    }

    @Override
    protected void initData() {

        // "curr_indexes" picks the starting tab (default 0). It is stored as oldPosition as well,
        // so tapping that tab again does not reload.
        Intent getIntent = getIntent();
        int curr_indexes = 0;//第几个item
        if (getIntent != null) {
            curr_indexes = getIntent().getIntExtra("curr_indexes", 0);
        }
        oldPosition = curr_indexes;
        setCurrPosition(curr_indexes);
        tabPosition=curr_indexes;

        firstPageData();
    }


    /**
     * Shared entry for first load, tab change, filter change, pull-down and retry. The list is
     * emptied and redrawn before the request goes out, so rows from the old tab are never shown
     * with the new results.
     */
    private void firstPageData() {
        currPage = 1;
        datas.clear();
        mAdapter.notifyDataSetChanged();

        loadingDialog.show();
        if (tabPosition==0){
            recommendFirstPageData();
        }else   if (1==tabPosition) {
            followFirstPageData();
        }else{
            purchaseFirstPageData();
        }
        // Runs right after the request is sent, not when the response arrives.
        mAdapter.clearState();

    }
    CommonLoadingDialog loadingDialog;

    private void purchaseFirstPageData(){
        // Arguments are passed as strings; chooseType and currPage are turned into text by
        // concatenation, e.g. type 2, page 1 become "2" and "1".
        CalvovexApi.rank_GET_PRD_RANK("", chooseType + "", "3"
                , "", "", "", "", currPage + "", new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("A", result);
                        // The response is parsed in steps: the top level, then its "head" object,
                        // whose "CODE" must be "0".
                        Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                        headMap = JsonUtil.parseJsonStr(headMap.get("head"));
                        String head_retCode = headMap.get("CODE");
                        // When CODE is not "0" no view is switched; onFinished still stops the
                        // pull-down and closes the dialog.
                        if ("0".equals(head_retCode)) {

                            loadSuccess();

                            // Rows come from data -> PAGE -> retList in the same response.
                            Map<String, String> dataMap = JsonUtil.parseJsonStr(result);
                            dataMap = JsonUtil.parseJsonStr(dataMap.get("data"));
                            dataMap = JsonUtil.parseJsonStr(dataMap.get("PAGE"));
                            List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(dataMap.get("retList"));
                            datas.addAll(retList);
                            mAdapter.notifyDataSetChanged();


                            // An empty first page ends paging and switches to the no-data view;
                            // otherwise the list scrolls back to its top.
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
                        loadFail();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // onFinished runs after success and after error alike, so the pull-down
                        // indicator and loading dialog always close here.
                        mRefreshView.onHeaderRefreshComplete();
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Tab 0 first page; same flow as purchaseFirstPageData but with "1" as the ranking argument.
     */
    private void recommendFirstPageData() {
        CalvovexApi.rank_GET_PRD_RANK("", chooseType + "", "1"
                , "", "", "", "", currPage + "", new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("A", result);
                        Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                        headMap = JsonUtil.parseJsonStr(headMap.get("head"));
                        String head_retCode = headMap.get("CODE");
                        if ("0".equals(head_retCode)) {

                            loadSuccess();

                            Map<String, String> dataMap = JsonUtil.parseJsonStr(result);
                            dataMap = JsonUtil.parseJsonStr(dataMap.get("data"));
                            dataMap = JsonUtil.parseJsonStr(dataMap.get("PAGE"));
                            List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(dataMap.get("retList"));
                            datas.addAll(retList);
                            mAdapter.notifyDataSetChanged();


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
     * Tab 0 next page. currPage has already been raised by moreData.
     */
    private void recommendMoreData() {
        CalvovexApi.rank_GET_PRD_RANK("", chooseType + "", "1"
                , "", "", "", "", currPage + "", new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                        headMap = JsonUtil.parseJsonStr(headMap.get("head"));
                        String head_retCode = headMap.get("CODE");
                        if ("0".equals(head_retCode)) {

                            Map<String, String> dataMap = JsonUtil.parseJsonStr(result);
                            dataMap = JsonUtil.parseJsonStr(dataMap.get("data"));
                            dataMap = JsonUtil.parseJsonStr(dataMap.get("PAGE"));
                            List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(dataMap.get("retList"));
                            // Size before appending is the index of the first new row: with 10
                            // rows loaded and 10 more coming, the list scrolls to index 10.
                            int oldBottomPositon = datas.size();
                            datas.addAll(retList);
                            mAdapter.notifyDataSetChanged();
                            mListView.smoothScrollToPosition(oldBottomPositon);

                            // true is passed only when the page came back empty; a page with rows
                            // passes false.
                            if (retList != null && retList.size() > 0) {
                                mRefreshView.onFooterRefreshComplete(false);
                            } else {
                                mRefreshView.onFooterRefreshComplete(true);
                            }
                        } else {
                            // Rolls back the page raised in moreData, so a failed page 3 leaves
                            // currPage at 2 and the next pull-up asks for 3 again.
                            currPage--;
                            mRefreshView.onFooterRefreshComplete(false);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Same rollback on a network error; the list and its views are left as
                        // they were.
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
     * Raises the page before the request; each tab's callbacks lower it again on failure.
     */
    private void moreData() {
        currPage++;

        if (tabPosition==0){
            recommendMoreData();
        }else   if (1==tabPosition) {
            followMoreData();
        }else{
            purchaseMoreData();
        }


    }

    /**
     * Tab 2 next page, same flow as recommendMoreData with "3" as the ranking argument.
     */
    private void purchaseMoreData() {
        CalvovexApi.rank_GET_PRD_RANK("", chooseType + "", "3"
                , "", "", "", "", currPage + "", new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                        headMap = JsonUtil.parseJsonStr(headMap.get("head"));
                        String head_retCode = headMap.get("CODE");
                        if ("0".equals(head_retCode)) {

                            Map<String, String> dataMap = JsonUtil.parseJsonStr(result);
                            dataMap = JsonUtil.parseJsonStr(dataMap.get("data"));
                            dataMap = JsonUtil.parseJsonStr(dataMap.get("PAGE"));
                            List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(dataMap.get("retList"));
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
     * Tab 1 first page. The followed list takes only the type and page arguments, and its rows
     * come from data -> MEM_CONCERNLIST, with no PAGE level.
     */
    private void followFirstPageData() {
        CalvovexApi.mine_GET_MY_CONCERN(chooseType+"",currPage+"",new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                Log.e("A_g", result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                headMap = JsonUtil.parseJsonStr(headMap.get("head"));
                String head_retCode = headMap.get("CODE");
                if ("0".equals(head_retCode)) {

                    loadSuccess();

                    Map<String, String> dataMap = JsonUtil.parseJsonStr(result);
                    dataMap = JsonUtil.parseJsonStr(dataMap.get("data"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(dataMap.get("MEM_CONCERNLIST"));
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();


                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                        //移动到列表首部
                        mListView.smoothScrollToPosition(0);

                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noData();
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
     * Tab 1 pull-up. Unlike the two ranking tabs, a success leaves datas as it is.
     */
    private void followMoreData() {
        CalvovexApi.mine_GET_MY_CONCERN(chooseType+"",currPage+"",new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                Log.e("A_gMoreData", result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                headMap = JsonUtil.parseJsonStr(headMap.get("head"));
                String head_retCode = headMap.get("CODE");
                if ("0".equals(head_retCode)) {

                    // 关注列表不追加下一页，只结束加载更多
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(result);
                    dataMap = JsonUtil.parseJsonStr(dataMap.get("data"));
                    JsonUtil.parseJsonStrToListmap(dataMap.get("MEM_CONCERNLIST"));

                    mAdapter.notifyDataSetChanged();
                    // Always passes true on success, whatever the page held.
                    mRefreshView.onFooterRefreshComplete(true);
                } else {
                    // A non-"0" CODE or a network error rolls currPage back just as the other tabs
                    // do.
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
     * Shows the list and hides the network-error view and the no-data view.
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the list and the no-data view and shows the tappable network-error view.
     */
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves mNetLayout as it is; a successful reload calls loadSuccess, which shows the list
     * again.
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
