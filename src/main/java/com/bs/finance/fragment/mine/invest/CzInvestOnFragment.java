/*
 * Shows a paged list of records fetched with mine_GET_MY_BF_INVEST using query type "1", with
 * pull-down to reload and pull-up to append. firstPageData resets the page counter to 1 and
 * replaces the contents of the shared datas list. moreData advances the counter and appends to
 * that same list; because the adapter was built over it, both paths only need notifyDataSetChanged
 * to redraw. The screen switches between three views through loadSuccess, loadFail and noDataFail:
 * the refresh list, a network-error layout with a retry button, and a no-data layout. initView
 * must run before the first load, because the load uses the dialog and adapter it creates.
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
import com.bs.finance.adapter.mine.MyInvestPureDebtAdapter;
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

@ContentView(R.layout.fragment_cz_on)
public class CzInvestOnFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    private MyInvestPureDebtAdapter mAdapter;
    /**
     * Shared by the adapter and both loaders; it is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<Map<String, String>> datas = new ArrayList<>();

    CommonLoadingDialog loadingDialog;
    /**
     * 1-based page index sent with each request; firstPageData resets it, moreData raises it
     * before sending and lowers it back on failure.
     */
    private int currPage = 1;
    /**
     * Sent as the first request argument; the Out fragment sends "2" to the same endpoint.
     */
    private String queryType = "1";

    /**
     * Retry button on the network-error layout; reloads from page 1.
     */
    @Event(R.id.tv_net_refresh)
    private void netOnclick(View v) {
        firstPageData();
    }

    public static CzInvestOnFragment newInstance() {
        CzInvestOnFragment fragment = new CzInvestOnFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        loadingDialog = new CommonLoadingDialog(mActivity);
        mAdapter = new MyInvestPureDebtAdapter(mActivity, datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Header pull reloads page 1, footer pull fetches the next page.
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        firstPageData();
    }

    private void firstPageData() {
        currPage = 1;
        loadingDialog.show();

        // "" + currPage turns the int into the string the API takes, e.g. page 1 goes out as "1".
        CalvovexApi.mine_GET_MY_BF_INVEST("" + queryType, "" + currPage, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("A",result);
                // The response has a "head" object with CODE and MSG; it is parsed once so both
                // branches can read it.
                Map<String ,String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = headMap.get("CODE");

                // Only CODE "0" counts as success; any other code leaves the list untouched and
                // shows the server's MSG as a toast.
                if("0".equals(code)){
                    // Shows the list and hides the error layout before filling it, so a retry
                    // after a network error brings the list back.
                    loadSuccess();
                    // Rows sit at data, then PAGE, then retList, each row a flat string map.
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));
                    datas.clear();
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    // An empty first page hides the list again through noDataFail and passes true
                    // to the footer; a non-empty page hides any no-data layout left from an
                    // earlier empty result.
                    if(retList != null && retList.size()>0){
                        mNoDataLayout.setVisibility(View.GONE);
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                }else{
                    String MSG = headMap.get("MSG");
                    ToastUtils.showLongToast(MSG);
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
     * Requests the next page and appends it; no loading dialog is shown, only the footer
     * indicator.
     */
    private void moreData() {
        currPage++;

        CalvovexApi.mine_GET_MY_BF_INVEST("" + queryType, "" + currPage, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");

                if("0".equals(code)){
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));
                    // Taken before appending so the list can scroll to the first new row: with 10
                    // rows loaded, page 2 starts at index 10.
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
                    // Undoes the increment so the next footer pull asks for the same page: going
                    // from page 3, currPage rises to 4, drops back to 3 here, and the next pull
                    // requests 4 again.
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Same rollback on a network error, so a failed page is requested again on the
                // next pull.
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
     * The no-data layout is left to the caller; firstPageData hides it when rows arrive.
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
     * Leaves the network-error layout as it is.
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
