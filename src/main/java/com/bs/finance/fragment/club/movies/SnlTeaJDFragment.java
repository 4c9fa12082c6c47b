/*
 * Shows a paged list of items loaded through CalvovexApi.club_GET_MOVIES_JD, with "2" as the third
 * argument. firstPageData clears the shared datas list and loads page 1, triggered on start, by
 * pull-down or by the reload button. A pull-up calls moreData, which appends the next page.
 * currPage holds the last page requested and is stepped back when a later page fails. A failed
 * first load swaps the list for a network-error layout, and a successful one swaps it back.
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
 * 室内乐 - 经典
 */
@ContentView(R.layout.fragment_snl_tea_jd)
public class SnlTeaJDFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener{

    @ViewInject(R.id.listView)
    private ListView mListView;

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;

    /**
     * Empty-state view, shown when a successful first page brings back no rows.
     */
    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;
    /**
     * Network-error view, made visible by loadFail in place of the refresh view; it holds the
     * reload button.
     */
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    private MovesAdapter adapter;
    /**
     * The same list instance is handed to MovesAdapter, so it must be changed in place
     * (clear/addAll) and followed by notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    List<Map<String,String>> datas=new ArrayList<>();
    CommonLoadingDialog loadingDialog;
    /**
     * One-based number of the last page requested.
     */
    private int currPage=1;

    @Event(R.id.reload_btn)
    private void netOnclick(View view){
        firstPageData();
    }

    public static SnlTeaJDFragment newInstance() {
        SnlTeaJDFragment fragment = new SnlTeaJDFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to run first: firstPageData uses adapter and loadingDialog, which initView
        // creates.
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

        // Resetting the page and emptying the list before the request makes stale rows disappear
        // at once, even if the request then fails.
        currPage=1;
        datas.clear();
        adapter.notifyDataSetChanged();
        loadingDialog.show();
        // Page number is sent as a string; the sibling recommend fragment makes the same call with
        // "1" instead of "2" as the third argument.
        CalvovexApi.club_GET_MOVIES_JD(currPage + "", "3", "2", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                Map<String,String> HeadInfo= JsonUtil.parseJsonStr(result);
                // Success is decided by head.CODE; "0".equals also handles a missing CODE, and any
                // other code leaves the list empty and the views unchanged.
                String resultCode= JsonUtil.parseJsonStr(HeadInfo.get("head")).get("CODE");
                if("0".equals(resultCode)){
                    //服务端状态成功
                    loadSuccess();
                    Map<String,String> DataInfoMap=JsonUtil.parseJsonStr(result);
                    Map<String,String> XiangqingMap=JsonUtil.parseJsonStr(DataInfoMap.get("data"));
                    List<Map<String,String>> list= JsonUtil.parseJsonStrToListmap(XiangqingMap.get("retList"));
                    Log.e("retList室内乐 --经典", JSON.toJSONString(list));
                    datas.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Since datas was cleared before this request, its size here equals the first
                    // page's size.
                    if (datas.size() > 0) {
                        nodata_layout.setVisibility(View.GONE);
                    } else {
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                    // The flag passed is true only when this page came back empty.
                    if(list!=null&&list.size()>0){
                        mRefreshView.onFooterRefreshComplete(false);
                    }else{
                        mRefreshView.onFooterRefreshComplete(true);
                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rows were already cleared, so the error layout replaces an empty list until the
                // reload button is tapped.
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


    //之后页数
    private void moreData(){

        // Incremented before the request. It is rolled back on error or a non-"0" code so the next
        // pull-up asks for the same page again: after page 1, a failed page 2 resets currPage to
        // 1, and the next pull-up requests 2.
        currPage++;
        CalvovexApi.club_GET_MOVIES_JD(currPage + "", "3", "2", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String,String> HeadInfo= JsonUtil.parseJsonStr(result);
                String resultCode= JsonUtil.parseJsonStr(HeadInfo.get("head")).get("CODE");
                if("0".equals(resultCode)){
                    Map<String,String> DataInfoMap=JsonUtil.parseJsonStr(result);
                    Map<String,String> XiangqingMap=JsonUtil.parseJsonStr(DataInfoMap.get("data"));
                    List<Map<String,String>> list= JsonUtil.parseJsonStrToListmap(XiangqingMap.get("retList"));
                    Log.e("retList室内乐 --经典", JSON.toJSONString(list));
                    datas.addAll(list);
                    adapter.notifyDataSetChanged();

                    if (list != null && list.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }

                }else{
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

            // moreData shows no dialog and leaves the header untouched, so nothing needs closing
            // here.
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

        // A zero delay still queues firstPageData as a later message on the calling thread's
        // looper, so it runs after onHeaderRefresh has returned rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstPageData();
            }
        }, 0);
    }


}
