/*
 * Shows a paged movie list fetched with CalvovexApi.club_GET_MOVIES_JD, sending the page number
 * followed by the fixed values "2" and "1". After initView binds the adapter to datas and
 * registers the refresh listeners, firstPageData loads page 1. Header pulls reload page 1, and
 * footer pulls append later pages through moreData. Only a response whose head.CODE is "0" changes
 * the list. currPage is the shared cursor: reset on reload, raised before each append, and lowered
 * again when an append fails.
 */
package com.bs.finance.fragment.club.movies;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.R;
import com.bs.finance.adapter.club.MovesAdapter;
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

/**
 * 沙龙 -- 推荐
 */
@ContentView(R.layout.fragment_sljttj)
public class SLJTTJFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {


    @ViewInject(R.id.listView)
    private ListView mListView;

    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;


    /**
     * The retry button in the network error layout reloads from page 1.
     */
    @Event(value = {R.id.btn_refurbish})
    private void netOnclick(View v) {
        firstPageData();//重新加载数据
    }
    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;

    /**
     * datas is held by the adapter, so every edit to it is followed by notifyDataSetChanged.
     */
    private MovesAdapter adapter ;
    // 列表数据集合
    List<Map<String, String>> datas = new ArrayList<>();
    CommonLoadingDialog loadingDialog;
    public static SLJTTJFragment newInstance() {
        SLJTTJFragment fragment = new SLJTTJFragment();
        return fragment;
    }

    /**
     * Last page requested. It is 1 after a reload, and moreData increments it before sending.
     */
    private int currPage = 1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first because firstPageData depends on the dialog and adapter it creates.
        initView();
        firstPageData();
    }


    private void initView() {
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);

        loadingDialog = new CommonLoadingDialog(getActivity());
        loadingDialog.show();
        adapter  =new   MovesAdapter(getActivity(), datas);
        mListView.setAdapter(adapter);
    }

    /**
     * 首页报文
     */
    private void firstPageData() {
        // Existing rows are kept while the request runs and are replaced only on success.
        currPage =1;
        loadingDialog.show();
        CalvovexApi.club_GET_MOVIES_JD(""+currPage, "2","1", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A",result);
                // CODE is read by parsing the response, then parsing its head string. Any value
                // other than "0" leaves everything unchanged.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    // Restores the list view if a previous error had hidden it.
                    loadSuccess();
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("retList"));
                    // The old rows are dropped only after the new page has been parsed, so a
                    // failed reload keeps them.
                    datas.clear();
                    Log.e("retList沙龙 --推荐", JSON.toJSONString(retList));
                    datas.addAll(retList);
                    adapter . notifyDataSetChanged();
                    // The empty-state layout appears only when page 1 returned no rows.
                    if (datas.size()>0)
                        nodata_layout.setVisibility(View.GONE);
                    else
                        nodata_layout.setVisibility(View.VISIBLE);

                    // The footer gets true for a null or empty page and false otherwise.
                    if (retList != null && retList.size() > 0)
                        mRefreshView.onFooterRefreshComplete(false);
                    else
                        mRefreshView.onFooterRefreshComplete(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Swaps the list for the network error layout and its retry button.
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Called whatever the outcome, so the header refresh and the dialog always close.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * 其它页报文
     */
    private void moreData() {
        // Incremented before sending. For example, from 3 this requests page 4, and on failure it
        // returns to 3 so the next pull retries page 4.
        currPage++;
        // The values match firstPageData, so appended pages extend the same listing.
        CalvovexApi.club_GET_MOVIES_JD(""+currPage, "2","1", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("retList"));
                    Log.e("retList沙龙 --推荐", JSON.toJSONString(retList));
                    datas.addAll(retList);
                    adapter . notifyDataSetChanged();
                    if (retList != null && retList.size() > 0)
                        mRefreshView.onFooterRefreshComplete(false);
                    else
                        mRefreshView.onFooterRefreshComplete(true);
                } else {
                    // A non-zero CODE rolls the page back and releases the footer, as an error
                    // does.
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Restores the previous page number so the next footer pull repeats this request.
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
     * 加载成功
     */
    void loadSuccess() {
        // Makes the list visible and hides the network error layout.
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }


    /**
     * 加载失败
     */
    void loadFail() {
        // Hides the list and shows the network error layout.
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // One moreData request is sent for each footer pull.
        moreData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Posting to the current thread's looper runs the reload once this refresh callback has
        // returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                firstPageData();
            }
        }, 0);
    }


}
