/*
 * Shows a paged, pull-to-refresh list of movie documentary entries fetched through
 * CalvovexApi.club_GET_MOVIES_JD. firstPageData sets currPage back to 1, clears datas and reloads
 * from scratch, while moreData asks for the next page and appends it. Both read data.retList and
 * use its size to choose the footer completion value. currPage is the shared paging state: it is
 * advanced before a more-data request and stepped back when that request fails, so the next footer
 * pull retries the same page. The network-error and no-data panels are toggled only from the
 * first-page response.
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

@ContentView(R.layout.fragment_documentary_jd)
public class DocumentaryJDFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.net_layout)//网络加载错误
    private LinearLayout mNetLayout;
    @Event(R.id.net_layout)//网络加载错误的点击
    private void netOnclick(View view) {
        // Retries from page 1; firstPageData shows the dialog itself.
        firstPageData();
    }
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.nodata_layout)//暂无数据的提示
    private LinearLayout nodata_layout;
    /**数据源*/
    List<Map<String,String>> datas = new ArrayList<Map<String,String>>();
    private MovesAdapter adapter;//适配器
    CommonLoadingDialog loadingDialog;

    public static DocumentaryJDFragment newInstance() {
        DocumentaryJDFragment fragment = new DocumentaryJDFragment();
        return fragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initView must run first, because firstPageData uses the adapter and the loadingDialog
        // that initView creates.
        firstPageData();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        loadingDialog = new CommonLoadingDialog(getActivity());
        // firstPageData shows it again right after this, and its onFinished is what dismisses it.
        loadingDialog.show();
        adapter = new MovesAdapter(getActivity(), datas);
        mListView.setAdapter(adapter);
    }
    /**
     * The 1-based page index last requested; only firstPageData and moreData change it.
     */
    private int currPage = 1;//记录加载的页数
    /**
     * 网络请求
     */
    private void firstPageData() {
        currPage = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        loadingDialog.show();
        // The second and third string arguments are the same on every request; only the page
        // number varies.
        CalvovexApi.club_GET_MOVIES_JD(currPage+"","1","2",new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {//请求成功
                Log.e("A", result);
                // Success means head.CODE equals "0". Other codes leave the panels unchanged and
                // the list as it was cleared above.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");//获取返回的状态值
                if("0".equals(code)){
                    loadSuccess();
                    Map<String,String> mapdata = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));//返回来的数据信息
                    List<Map<String,String>> retList = JsonUtil.parseJsonStrToListmap(mapdata.get("retList"));
                    Log.e("retList电影纪录片 --经典", JSON.toJSONString(retList));
                    datas.addAll(retList);
                    adapter.notifyDataSetChanged();
                    // After a fresh load datas holds only this page, so an empty first page shows
                    // the no-data panel.
                    if(datas.size()>0){
                        nodata_layout.setVisibility(View.GONE);
                    }else{
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                    // The footer completes with true for an empty or null page and with false
                    // otherwise; moreData uses the same rule.
                    if(retList!=null && retList.size()>0){
                        mRefreshView.onFooterRefreshComplete(false);
                    }else{
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                }
            }
            @Override public void onError(Throwable ex, boolean isOnCallback) {//请求失败
                loadFail();
            }
            @Override public void onCancelled(Callback.CancelledException cex) {}//用户主动取消请求
            @Override public void onFinished() {//请求结束
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }
    /**
     * 加载更多的数据
     */
    private void moreData() {
        // Incremented before the request, so after page 1 a footer pull asks for page 2; the
        // failure paths below undo this.
        currPage +=1;
        CalvovexApi.club_GET_MOVIES_JD(currPage+"","1","2",new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {//请求成功
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");//获取返回的状态值
                if("0".equals(code)){
                    Map<String,String> mapdata = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));//返回来的数据信息
                    List<Map<String,String>> retList = JsonUtil.parseJsonStrToListmap(mapdata.get("retList"));
                    Log.e("retList电影纪录片 --经典", JSON.toJSONString(retList));
                    // Rows are appended, not replaced, so earlier pages stay; the no-data panel is
                    // not checked again here.
                    datas.addAll(retList);
                    adapter.notifyDataSetChanged();
                    if(retList!=null && retList.size()>0){
                        mRefreshView.onFooterRefreshComplete(false);
                    }else{
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                }else{
                    // The rollback makes a retry request the same page instead of skipping one;
                    // for example, a failed page 3 leaves currPage at 2.
                    currPage -=1;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }
            @Override public void onError(Throwable ex, boolean isOnCallback) {//请求失败
                currPage -=1;
                mRefreshView.onFooterRefreshComplete(false);
            }
            @Override public void onCancelled(Callback.CancelledException cex) {}//用户主动取消请求
            // Nothing to clear here: moreData never shows the dialog, and the footer is completed
            // in the success and error callbacks.
            @Override public void onFinished() {//请求结束
            }
        });
    }
    //网络成功
    void loadSuccess(){
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }
    //网络失败
    void loadFail(){
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        //加载数据
        moreData();
    }
    /**
     * A zero-delay post on the current thread's Looper runs firstPageData after this refresh
     * callback has returned.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 下拉刷新
        new Handler().postDelayed(new Runnable() {
            public void run() {
                firstPageData();
            }
        }, 0);
    }
}
