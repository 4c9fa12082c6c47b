/*
 * Shows a paged list of records fetched with mine_GET_MY_MF_INVEST using query type "1", using the
 * same reload-and-append pattern as the BF fragments. firstPageData resets the page to 1, calls
 * the adapter's clearState, and replaces the rows in the shared datas list. moreData appends later
 * pages to that list. The list view, a network-error layout and a no-data layout take turns on
 * screen through loadSuccess, loadFail and noDataFail. Lifecycle order matters: onActivityCreated
 * creates the dialog and adapter that the load started from onResume uses.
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
import com.bs.finance.adapter.mine.MyInvestMonetaryFundAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_hb_on)
public class HbInvestOnFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    private MyInvestMonetaryFundAdapter mAdapter;
    /**
     * The adapter reads this list directly, so it is only cleared and refilled, never replaced.
     */
    private List<Map<String, String>> datas = new ArrayList<>();

    CommonLoadingDialog loadingDialog;
    /**
     * Current page, 1-based; moreData increments it before the request and decrements it if the
     * request fails.
     */
    private int currPage = 1;
    /**
     * First argument to mine_GET_MY_MF_INVEST.
     */
    private String queryType = "1";

    /**
     * Retry control inside the network-error layout; starts again at page 1.
     */
    @Event(R.id.tv_net_refresh)
    private void netOnclick(View v) {
        firstPageData();
    }

    public static HbInvestOnFragment newInstance() {
        HbInvestOnFragment fragment = new HbInvestOnFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Lifecycle order puts this before onResume, so initView has built the dialog and adapter
        // before the first firstPageData.
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs a fresh page-1 load on each resume, replacing whatever pages were appended.
        firstPageData();
    }

    private void initView() {
        loadingDialog = new CommonLoadingDialog(mActivity);
        mAdapter = new MyInvestMonetaryFundAdapter(mActivity, datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Header pull reloads the first page, footer pull loads the next.
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
    }

    private void firstPageData() {
        currPage = 1;
        loadingDialog.show();

        // Called on each page-1 load before the request goes out, unlike the BF fragments.
        mAdapter.clearState();

        // Both arguments go out as strings; page 1 is sent as "1".
        CalvovexApi.mine_GET_MY_MF_INVEST("" + queryType, "" + currPage, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                Log.e("A货币",result);

                // Parses "head" once so CODE drives the branch and MSG is at hand for the error
                // toast.
                Map<String ,String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = headMap.get("CODE");

                if("0".equals(code)){
                    // Makes the list visible and hides the error layout, undoing an earlier
                    // loadFail.
                    loadSuccess();
                    // The rows are nested at data, then PAGE, then retList.
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));
                    datas.clear();
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    // Non-empty: hide any leftover no-data layout and pass false to the footer.
                    // Empty: pass true and let noDataFail hide the list.
                    if(retList != null && retList.size()>0){
                        mNoDataLayout.setVisibility(View.GONE);
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                }else{
                    // A non-zero CODE leaves the list as it was and shows the server's message as
                    // a toast.
                    String MSG = headMap.get("MSG");
                    ToastUtils.showLongToast(MSG);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the retry layout; the dialog is still dismissed in onFinished.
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
     * Appends the next page with only the footer indicator; clearState is not called here.
     */
    private void moreData() {
        currPage++;

        CalvovexApi.mine_GET_MY_MF_INVEST("" + queryType, "" + currPage, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");

                if("0".equals(code)){
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));
                    // Index where the new rows begin, e.g. 10 for a second page after 10 rows,
                    // used to scroll to them.
                    int oldBottomPositon = datas.size();
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(oldBottomPositon);
                    if(retList != null && retList.size()>0){
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                }else{
                    // Restores the page number so the next footer pull retries it: page 2 failing
                    // puts currPage back to 1, and the pull after asks for 2 again.
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors roll back the counter the same way.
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

    void loadSuccess(){
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail(){
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Hides the list and shows the empty-result layout, leaving the error layout alone.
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
