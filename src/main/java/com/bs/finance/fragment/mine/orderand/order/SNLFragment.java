/*
 * Lists orders from CalvovexApi.mine_GET_ORDER with the type argument "3" in a pull-to-refresh
 * view, loading one page per request. onActivityCreated runs initView to create the dialog and the
 * adapter over datas, then requests page 1. Header pulls and taps on the network-error layout call
 * firstPageData, which resets to page 1. Footer pulls call moreData, which appends the next page.
 * currPage is the state shared by both paths; moreData raises it up front and lowers it when the
 * server rejects the page or the request errors. Visibility of the list, the network-error layout
 * and the no-data layout follows each first-page outcome.
 */
package com.bs.finance.fragment.mine.orderand.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.MineOrderAdapter;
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

@ContentView(R.layout.fragment_snl)
public class SNLFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {


    /**
     * Filled from the fragment_snl layout by xUtils injection before initView uses them.
     */
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;

    /**
     * Retrying from the error layout reloads page 1 and clears the current rows.
     */
    @Event(R.id.net_layout)
    private void netOnclick(View v) {
        firstPageData();
    }


    /**
     * Page most recently requested. For example, after page 4 fails with a non-zero CODE it
     * returns to 3.
     */
    private int currPage = 1;
    private MineOrderAdapter adapter;
    /**
     * Shared with the adapter; it is changed only in place, followed by notifyDataSetChanged.
     */
    List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
    CommonLoadingDialog loadingDialog;

    public static SNLFragment newInstance() {
        SNLFragment fragment = new SNLFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must precede firstPageData, which needs the adapter and dialog built there.
        initView();
        firstPageData();
    }

    private void initView() {
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);

        loadingDialog = new CommonLoadingDialog(getActivity());
        // Shown here and in firstPageData; the first-page request's onFinished hides it.
        loadingDialog.show();
        adapter = new MineOrderAdapter(getActivity(), datas);
        mListView.setAdapter(adapter);

    }

    private void firstPageData() {
        // Start over: page 1, empty list, and an immediate notify so old rows vanish before new
        // ones arrive.
        currPage = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        loadingDialog.show();
        // Page as a string, type "3" (the other two order fragments pass "1" and "2"), and the
        // request name.
        CalvovexApi.mine_GET_ORDER(currPage + "", "3", "GET_ORDER_LIST", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A",result);
                // Each layer of the reply (head, data, PAGE) is itself a JSON string and is parsed
                // in turn down to retList.
                Map<String, Object> map = JsonUtil.parseJsonStr(result);
                Map<String, Object> head = JsonUtil.parseJsonStr((String) map.get("head"));
                String code = (String) head.get("CODE");
                // Only CODE "0" updates the views; for other codes onFinished just ends the
                // refresh and dialog.
                if ("0".equals(code)) {
                    loadSuccess();
                    Map<String, Object> dataMap = JsonUtil.parseJsonStr((String) map.get("data"));
                    Map<String, Object> pageMap = JsonUtil.parseJsonStr((String) dataMap.get("PAGE"));
                    String retList = (String) pageMap.get("retList");
                    List<Map<String, String>> maps = JsonUtil.parseJsonStrToListmap(retList);
                    Log.e("retList电影订单", JSON.toJSONString(maps));

                    datas.addAll(maps);
                    adapter.notifyDataSetChanged();

                    // Rows present means false is passed to onFooterRefreshComplete; an empty
                    // first page passes true and shows the no-data layout.
                    if (maps != null && maps.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request error switches to the network-error layout, which can be tapped to
                // retry.
                loadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs on every outcome, so the header spinner and loading dialog never stay open.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }

    private void moreData() {
        // Raised before the call; the failure paths in onSuccess and onError subtract it back.
        currPage = currPage + 1;
        CalvovexApi.mine_GET_ORDER(currPage + "", "3", "GET_ORDER_LIST", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> map = JsonUtil.parseJsonStr(result);
                Map<String, Object> head = JsonUtil.parseJsonStr((String) map.get("head"));
                String code = (String) head.get("CODE");
                if ("0".equals(code)) {
                    Map<String, Object> dataMap = JsonUtil.parseJsonStr((String) map.get("data"));
                    Map<String, Object> pageMap = JsonUtil.parseJsonStr((String) dataMap.get("PAGE"));
                    String retList = (String) pageMap.get("retList");
                    List<Map<String, String>> maps = JsonUtil.parseJsonStrToListmap(retList);
                    Log.e("retList电影订单", JSON.toJSONString(maps));
                    datas.addAll(maps);
                    adapter.notifyDataSetChanged();

                    if (maps != null && maps.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    // Server rejected the page: restore the previous number so the next pull asks
                    // for it again.
                    currPage = currPage - 1;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // roll back the page that failed to load
                currPage = currPage - 1;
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

    /**
     * Only the list and the error layout change; the no-data layout is left alone.
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    void noDataFail() {
        mRefreshView.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
    }

    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Appends the following page beneath the rows already loaded.
        moreData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Posted with zero delay so the reload starts after the header callback finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstPageData();
            }
        }, 0);
    }

}
