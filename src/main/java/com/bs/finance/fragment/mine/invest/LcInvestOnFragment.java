/*
 * Lists records for query type "1" from CalvovexApi.mine_GET_MY_FI_INVEST in a pull-to-refresh
 * list backed by MyInvestFinancialProductsAdapter. Every resume, header pull or tap on the network
 * layout reloads page 1 through firstPageData, and a footer pull appends the next page through
 * moreData. Both share currPage and the datas list the adapter holds. Every row is stamped with
 * the reply's RESPONSE_DATE under the key "serviesTime" before display. A non-zero reply code on
 * page 1 shows the server's MSG as a toast instead of switching layouts.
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
import com.bs.finance.adapter.mine.MyInvestFinancialProductsAdapter;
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

@ContentView(R.layout.fragment_lc_on)
public class LcInvestOnFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Filled by xUtils view injection from the content layout, so this and the other injected
     * views exist only after the fragment's view is created.
     */
    @ViewInject(R.id.listView)
    private ListView mListView;

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    private MyInvestFinancialProductsAdapter mAdapter;
    /**
     * Shared by reference with the adapter and changed only in place, so notifyDataSetChanged
     * reflects each clear or append.
     */
    private List<Map<String, String>> datas = new ArrayList<>();

    //分页页码
    private int currPage = 1;
    //查询 1 在投  2 已退出
    private String queryType = "1";

    /**
     * Used only around first-page loads; its onFinished dismisses it after success or error.
     */
    CommonLoadingDialog loadingDialog;

    public static LcInvestOnFragment newInstance() {
        LcInvestOnFragment fragment = new LcInvestOnFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onResume, so the dialog and adapter are ready for the first firstPageData
        // call.
        ininView();
    }


    private void ininView() {
        loadingDialog = new CommonLoadingDialog(mActivity);
        mAdapter = new MyInvestFinancialProductsAdapter(mActivity, datas);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        // Header pulls reach onHeaderRefresh and footer pulls reach onFooterRefresh on this
        // fragment.
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches page 1 on each resume, discarding pages appended before.
        firstPageData();
    }

    //第一页数据
    private void firstPageData() {
        // Resets paging so the next footer pull requests page 2.
        currPage = 1;
        loadingDialog.show();
        CalvovexApi.mine_GET_MY_FI_INVEST(queryType + "", currPage + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("ALI", result);
                // The head object is parsed once and read three times: CODE decides the branch,
                // RESPONSE_DATE is copied into rows, and MSG is shown on failure.
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = headMap.get("CODE");
                String serviesTime = headMap.get("RESPONSE_DATE");

                if ("0".equals(code)) {
                    loadSuccess();
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(
                            JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));


                    // Each row gets the reply's RESPONSE_DATE under "serviesTime", so the adapter
                    // can read the server time per row; the maps are changed before they join
                    // datas.
                    for (int i = 0; i < retList.size(); i++) {
                        retList.get(i).put("serviesTime", serviesTime);
                    }

                    // Clear-then-add replaces every row while keeping the adapter's list instance.
                    datas.clear();
                    datas.addAll(retList);


                    mAdapter.notifyDataSetChanged();

                    // An empty page passes true to onFooterRefreshComplete and shows the no-data
                    // layout; otherwise it passes false and hides the no-data layout.
                    if (retList != null && retList.size() > 0) {
                        mNoDataLayout.setVisibility(View.GONE);
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                }else{
                    // A non-zero code only toasts the server's MSG and leaves the list and network
                    // layout as they were; the network layout appears only from onError.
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
                // Runs on every outcome, closing the header spinner and the dialog.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }


    //更多数据
    private void moreData() {
        // Advanced before the request and stepped back on a non-zero code or error: a failed page
        // 3 leaves currPage at 2, so the next pull retries page 3.
        currPage++;
        CalvovexApi.mine_GET_MY_FI_INVEST(queryType + "", currPage + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = headMap.get("CODE");
                String serviesTime = headMap.get("RESPONSE_DATE");
                if ("0".equals(code)) {
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(
                            JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));

                    // Later pages get the same "serviesTime" stamp, taken from their own reply's
                    // RESPONSE_DATE.
                    for (int i = 0; i < retList.size(); i++) {
                        retList.get(i).put("serviesTime", serviesTime);
                    }


                    // The pre-append size is the first new row's index: 10 rows plus 10 new
                    // scrolls to index 10.
                    int oldBottomPositon = datas.size();

                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    mListView.smoothScrollToPosition(oldBottomPositon);
                    // An empty page passes true to onFooterRefreshComplete; rows already shown
                    // remain.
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
     * Does not hide the no-data layout; firstPageData does that when rows arrive.
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    void noDataFail() {
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * xUtils binds taps on the network layout here to retry page 1.
     */
    @Event(value = {R.id.net_layout})
    private void netOnclick(View v) {
        firstPageData();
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
