/*
 * Shows the user's coupon list in one request with no paging, and opens the product screen for
 * coupons whose STATUS is "1". initView binds the adapter to datas, registers both pull listeners
 * and loads. Header pulls and the retry layout call firstPageData again, which clears the rows and
 * fetches GET_MY_COUPON_LIST. The rows come from data.MY_COUPON_LIST once head.CODE is "0". The
 * footer is always marked finished and onFooterRefresh does nothing, so the whole list arrives at
 * once.
 */
package com.bs.finance.fragment.mine.orderand.winning;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.adapter.mine.WinningListAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.my.winning.WinningProductsActivity;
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

@ContentView(R.layout.activity_zj_list)
public class ZJFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    CommonLoadingDialog loadingDialog;

    @Event(value = {R.id.net_layout})
    private void netOnclick(View view) {
        firstPageData();
    }

    /**
     * Backing list of mAdapter, refilled in place on each load.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    private WinningListAdapter mAdapter;
    private int currPage = 1;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;


    public static ZJFragment newInstance() {
        ZJFragment fragment = new ZJFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

    }

    private void initView() {
        loadingDialog = new CommonLoadingDialog(mActivity);

        mAdapter = new WinningListAdapter(mActivity, datas);
        mListView.setAdapter(mAdapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only rows with STATUS "1" react to a tap, and they pass just their COUPON_ID. A
                // row with any other status, or none, is ignored.
                if ("1".equals(datas.get(position).get("STATUS"))) {

                    Intent intent = new Intent(mActivity, WinningProductsActivity.class);
                    intent.putExtra("COUPON_ID", datas.get(position).get("COUPON_ID"));
                    startActivity(intent);
                }


            }
        });

        // The footer listener is registered, but onFooterRefresh is empty, so a footer pull
        // reaches a method that does nothing.
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        firstPageData();
    }

    private void firstPageData() {

        datas.clear();
        mAdapter.notifyDataSetChanged();
        // The dialog is shown on every load, including header pulls and retries, and closed in
        // onFinished.
        loadingDialog.show();
        CalvovexApi.GET_MY_COUPON_LIST(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("RERERE", result);
                // head and data are JSON strings inside the response, and each is parsed again. A
                // CODE other than "0" leaves the list empty, because it was cleared before the
                // request, and changes no layout.
                String headCode = JsonUtil.parseJsonStr(result).get("head");
                String status = JsonUtil.parseJsonStr(headCode).get("CODE");
                if (("0").equals(status)) {
                    loadSuccess();
                    String data = JsonUtil.parseJsonStr(result).get("data");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(data)
                            .get("MY_COUPON_LIST"));
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                    // Both branches pass true, marking the footer finished whatever came back;
                    // only an empty list also shows the no-data layout.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(true);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request hides the list and shows the retry layout.
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or failure, stopping the header refresh and closing the
                // dialog.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * Shows the list and hides the retry layout; it is called only when CODE is "0".
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);

    }

    //加载失败
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    //没有数据显示
    void noDataFail() {
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads directly inside the refresh view's callback, replacing all rows with the fresh
        // list.
        firstPageData();
    }


}
