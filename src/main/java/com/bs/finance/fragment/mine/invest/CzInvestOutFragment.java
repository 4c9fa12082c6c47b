/*
 * Lists the second category of records from the same mine_GET_MY_BF_INVEST endpoint, selected by
 * query type "2", with pull-down reload and pull-up paging. firstPageData resets to page 1 and
 * refills the shared datas list, and moreData appends the next page to it, with the adapter
 * redrawing from that list. A non-zero response CODE on the first page is handled like a network
 * error, showing the retry layout. onActivityCreated builds the dialog and adapter before onResume
 * starts the first request, which needs both.
 */
package com.bs.finance.fragment.mine.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.adapter.mine.MyInvestOutAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_cz_out)
public class CzInvestOutFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    private MyInvestOutAdapter mAdapter;
    /**
     * Backs the adapter directly; loaders mutate it in place rather than replacing it, so the
     * adapter stays bound to the same rows.
     */
    private List<Map<String, String>> datas = new ArrayList<>();

    CommonLoadingDialog loadingDialog;
    /**
     * Page number for the next request, starting at 1; moreData restores it when a page fails.
     */
    private int currPage = 1;
    /**
     * First request argument; "2" is what sets this list apart from the On fragment's "1".
     */
    private String queryType = "2";

    /**
     * Tap target on the network-error layout; restarts loading at page 1.
     */
    @Event(R.id.tv_net_refresh)
    private void netOnclick(View v) {
        firstPageData();
    }

    public static CzInvestOutFragment newInstance() {
        CzInvestOutFragment fragment = new CzInvestOutFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before onResume's firstPageData, which shows loadingDialog and notifies
        // mAdapter.
        initView();
    }

    private void initView() {
        loadingDialog = new CommonLoadingDialog(mActivity);
        mAdapter = new MyInvestOutAdapter(mActivity, datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Header pulls go to firstPageData, footer pulls to moreData.
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume refetches page 1 and replaces the list, discarding appended pages.
        firstPageData();
    }

    private void firstPageData() {
        currPage = 1;
        loadingDialog.show();

        CalvovexApi.mine_GET_MY_BF_INVEST("" + queryType, "" + currPage, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("A",result);
                // CODE is read from the "head" object of the JSON body; only "0" is taken as
                // success.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");

                if("0".equals(code)){
                    // Restores the list view and hides the error layout in case an earlier attempt
                    // failed.
                    loadSuccess();
                    // Walks data, then PAGE, then retList to get the rows as string maps.
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));
                    datas.clear();
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    // With rows, the footer gets false and any earlier no-data layout is hidden;
                    // with none, the footer gets true and noDataFail replaces the list.
                    if(retList != null && retList.size()>0){
                        mRefreshView.onFooterRefreshComplete(false);
                        mNoDataLayout.setVisibility(View.GONE);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                } else {
                    // Unlike the On fragment, a rejected first page shows the retry layout instead
                    // of a toast.
                    loadFail();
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
     * Pages forward without a dialog; the new page number is sent before the response confirms it
     * exists.
     */
    private void moreData() {
        currPage++;

        CalvovexApi.mine_GET_MY_BF_INVEST("" + queryType, "" + currPage, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");

                if("0".equals(code)){
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));
                    // The old size is the index of the first appended row, e.g. 20 rows loaded
                    // means scrolling to index 20.
                    int oldBottomPositon = datas.size();
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(oldBottomPositon);
                    if(retList != null && retList.size()>0){
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    // Rolls the counter back so the failed page is asked for again: a failed
                    // request for page 5 leaves currPage at 4.
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors roll back the page the same way, so no page number is skipped.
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
     * Shows the list and hides the error layout; visibility of the no-data layout is decided by
     * the caller.
     */
    void loadSuccess(){
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail(){
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Swaps the list for the empty-result layout without touching the error layout.
     */
    void noDataFail(){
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
