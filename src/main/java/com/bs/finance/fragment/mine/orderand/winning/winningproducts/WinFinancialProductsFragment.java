/*
 * Shows a pull-to-refresh list of products tied to one coupon, fetched page by page through
 * CalvovexApi.GET_COUPON_PRD with a fixed third argument of "2". initView wires the listeners,
 * reads COUPON_ID from the arguments and calls firstPageData, which empties the list and requests
 * a page with an empty page value. Footer pulls call moreData, which sends the page number the
 * last response reported and appends the new rows. Both requests parse the same response shape:
 * head.CODE decides success, and data.PAGE supplies retList and currentPage. The row list, the
 * adapter and currPage are shared by every callback, and three helpers decide whether the list,
 * the network-error panel or the no-data panel is visible.
 */
package com.bs.finance.fragment.mine.orderand.winning.winningproducts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.adapter.mine.winning.ApplicableProductsAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.rank.RankBankSharedActivity;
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

/**
 * @description 理财产品
 */
@ContentView(R.layout.fragment_winning_product_types_2)
public class WinFinancialProductsFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    /**
     * Rows for the adapter, one map per product. firstPageData clears it and both loaders append
     * to it, so the position in the click handler indexes straight into it.
     */
    private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
    /**
     * Page value taken from the latest response's PAGE.currentPage. It is empty until a load
     * succeeds, and moreData sends it back unchanged.
     */
    private String currPage = "";
    /**
     * Coupon key from the "COUPON_ID" argument. It stays empty when no arguments were set, and
     * Bundle.getString yields null if the bundle lacks that key.
     */
    private String COUPON_ID = "";

    ApplicableProductsAdapter adapter;

    CommonLoadingDialog loadingDialog;


    /**
     * Tapping the retry view on the network-error panel reloads from the first page.
     */
    @Event(value = {R.id.net})
    private void netOnclick(View view) {
        firstPageData();
    }

    public static WinFinancialProductsFragment newInstance() {
        WinFinancialProductsFragment fragment = new WinFinancialProductsFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        // The dialog is created and shown before the first request, and firstPageData's onFinished
        // dismisses it, so that loader must not run before this line.
        loadingDialog = new CommonLoadingDialog(mActivity);
        loadingDialog.show();
        adapter = new ApplicableProductsAdapter(datas, mActivity);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity, RankBankSharedActivity.class);
                // Passes the tapped row's "ID" field as the "details_id" extra for the detail
                // screen.
                it.putExtra("details_id", datas.get(position).get("ID"));
                startActivity(it);
            }
        });
        // Arguments are read before firstPageData so that the first request already carries the
        // coupon key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            COUPON_ID = bundle.getString("COUPON_ID");
        }
        firstPageData();
    }

    /**
     * Resets the rows and the adapter state, then fetches a fresh page. It serves the initial
     * load, the retry view and header pulls.
     */
    private void firstPageData() {
        datas.clear();
        adapter.clearState();
        adapter.notifyDataSetChanged();
        // Sends an empty page value, whereas moreData sends currPage.
        CalvovexApi.GET_COUPON_PRD("", COUPON_ID, "2", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AQ", result);
                // The response is parsed into a map, and its "head" entry is parsed again to reach
                // CODE; only CODE "0" takes the success branch.
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = headMap.get("CODE");
                if ("0".equals(code)) {
                    loadSuccess();
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(
                            JsonUtil.parseJsonStr(result).get("data"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(resultListMap.get("PAGE"))
                            .get("retList"));
                    // The stored page drives the next footer request. For example, if this
                    // response reports currentPage "1", the next footer pull sends "1", and that
                    // response's currentPage overwrites it.
                    currPage = JsonUtil.parseJsonStr(resultListMap.get("PAGE")).get("currentPage");
                    Log.e("currPage", currPage);
                    datas.addAll(retList);
                    adapter.notifyDataSetChanged();
                    // A non-empty page passes false to onFooterRefreshComplete. An empty first
                    // page passes true and replaces the list with the no-data panel.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                } else {
                    // Any CODE other than "0" is handled like a network error and shows the retry
                    // panel.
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

            // Runs after both success and error, so the header spinner and the loading dialog from
            // initView close either way.
            @Override
            public void onFinished() {
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Appends the next page after a footer pull. Unlike firstPageData, it clears no rows, switches
     * no panels and leaves the loading dialog alone.
     */
    private void moreData() {
        CalvovexApi.GET_COUPON_PRD(currPage, COUPON_ID, "2", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("result2", result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = headMap.get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(
                            JsonUtil.parseJsonStr(result).get("data"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(resultListMap.get("PAGE"))
                            .get("retList"));
                    currPage = JsonUtil.parseJsonStr(resultListMap.get("PAGE")).get("currentPage");
                    Log.e("currPage2", currPage);
                    datas.addAll(retList);
                    adapter.notifyDataSetChanged();
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    // On a failing CODE, and likewise on error below, the footer is closed with
                    // false and the rows already shown stay in place.
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Called on a first-page CODE of "0" to show the list and hide the network-error panel.
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reached only when a successful first page has no rows. An empty footer page keeps the list
     * visible instead.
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
        // Even with a zero delay, firstPageData runs on a later pass of the current thread's
        // message queue rather than inside the pull callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstPageData();
            }
        }, 0);
    }

}
