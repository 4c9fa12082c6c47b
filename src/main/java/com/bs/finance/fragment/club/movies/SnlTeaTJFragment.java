/*
 * Shows a paged list of recommended items loaded through CalvovexApi.club_GET_MOVIES_JD, with "1"
 * as the third argument. Page 1 is loaded on start, on pull-down and from the reload button. Each
 * load resets currPage and clears the shared datas list. A pull-up appends the next page via
 * moreData, and a failure there steps currPage back. A failed first load swaps the list for the
 * network-error layout, and a successful load swaps it back.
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
 * 室内乐 - 推荐
 */
@ContentView(R.layout.fragment_snl_tea_tj)
public class SnlTeaTJFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener{

    @ViewInject(R.id.listView)
    private ListView mListView;

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;

    /**
     * Empty-state view, shown when a successful first page returns zero rows.
     */
    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;
    /**
     * Error view that loadFail shows instead of the refresh view; it carries the reload button.
     */
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    private MovesAdapter adapter;
    /**
     * Shared with MovesAdapter as the same instance, so it is only cleared or appended to, each
     * time followed by notifyDataSetChanged.
     */
    List<Map<String,String>> datas=new ArrayList<>();

    CommonLoadingDialog loadingDialog;
    /**
     * Last page requested, counting from 1.
     */
    private int currPage=1;

    @Event(R.id.reload_btn)
    private void netOnclick(View view){
        firstPageData();
    }


    public static SnlTeaTJFragment newInstance() {
        SnlTeaTJFragment fragment = new SnlTeaTJFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: firstPageData needs the adapter and loadingDialog that initView builds.
        initView();
        firstPageData();
    }
    private void initView(){
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        loadingDialog = new CommonLoadingDialog(getActivity());
        loadingDialog.show();
        adapter = new MovesAdapter(getActivity(), datas);
        mListView.setAdapter(adapter);
    }

    //第一页
    private void firstPageData(){

        // Page and rows are reset before the request, so the old list is gone even when the
        // request fails.
        currPage=1;
        datas.clear();
        adapter.notifyDataSetChanged();
        loadingDialog.show();
        // Same call as the classic list, but with "1" as the third argument instead of "2".
        CalvovexApi.club_GET_MOVIES_JD(currPage + "", "3", "1", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                Map<String,String> HeadInfo= JsonUtil.parseJsonStr(result);
                // Only a head.CODE of "0" counts as success; comparing from the literal side
                // tolerates a missing CODE, and other codes change nothing on screen.
                String resultCode= JsonUtil.parseJsonStr(HeadInfo.get("head")).get("CODE");
                if("0".equals(resultCode)){
                    //服务端状态成功
                    loadSuccess();
                    Map<String,String> DataInfoMap=JsonUtil.parseJsonStr(result);
                    Map<String,String> XiangqingMap=JsonUtil.parseJsonStr(DataInfoMap.get("data"));
                    List<Map<String,String>> list= JsonUtil.parseJsonStrToListmap(XiangqingMap.get("retList"));
                    Log.e("retList室内乐 --推荐", JSON.toJSONString(list));
                    datas.addAll(list);
                    adapter.notifyDataSetChanged();
                    // datas was emptied before this request, so its size equals the rows on page
                    // 1.
                    if (datas.size() > 0) {
                        nodata_layout.setVisibility(View.GONE);
                    } else {
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                    // true is passed only when the page held no rows.
                    if(list!=null&&list.size()>0){
                        mRefreshView.onFooterRefreshComplete(false);
                    }else{
                        mRefreshView.onFooterRefreshComplete(true);
                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The list is already empty, so the error layout stands in for it until reload is
                // tapped.
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so the header indicator and
                // the dialog always close.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });

    }


    //之后页数
    private void moreData(){

        // Advanced before the call and stepped back on error or a non-"0" code: from page 3, a
        // failed page 4 returns currPage to 3 so the next pull-up retries 4.
        currPage++;
        CalvovexApi.club_GET_MOVIES_JD(currPage + "", "3", "1", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String,String> HeadInfo= JsonUtil.parseJsonStr(result);
                String resultCode= JsonUtil.parseJsonStr(HeadInfo.get("head")).get("CODE");
                if("0".equals(resultCode)){
                    Map<String,String> DataInfoMap=JsonUtil.parseJsonStr(result);
                    Map<String,String> XiangqingMap=JsonUtil.parseJsonStr(DataInfoMap.get("data"));
                    List<Map<String,String>> list= JsonUtil.parseJsonStrToListmap(XiangqingMap.get("retList"));
                    Log.e("retList室内乐 --推荐", JSON.toJSONString(list));
                    datas.addAll(list);
                    adapter.notifyDataSetChanged();

                    if (list != null && list.size() > 0) {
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

            // Nothing to close: moreData never shows the dialog or starts a header refresh.
            @Override
            public void onFinished() {

            }
        });
    }

    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail(){
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        moreData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Posting with delay 0 defers firstPageData until the current onHeaderRefresh callback has
        // returned, on the looper of the thread that called it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstPageData();
            }
        }, 0);
    }
}
