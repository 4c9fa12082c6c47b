/*
 * Shows the user's followed items in a pull-to-refresh list. Every onResume, a retry tap on the
 * network-error layout, and a pull from the header all call firstPageData. That method posts a
 * GET_MY_CONCERN_EXPAND request with PRD_TYPE "0". On a head CODE of "0" it copies the reply's
 * "data" object into dataMap and refreshes the adapter, which was built over that same map. A
 * network error hides the list and shows the retry layout. There is no paging: a footer pull
 * completes at once.
 */
package com.bs.finance.ui.my;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.MineFollowAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_follow)
public class MyFollowActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    /**
     * Built in initView over dataMap; firstPageData refreshes it after changing that map.
     */
    private MineFollowAdapter adapter;
    CommonLoadingDialog loadingDialog;
    @Event(R.id.net_layout)
    private void netOnclick(View view){
        firstPageData();
    }
    @Event(R.id.tv_back_home)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText(getResources().getString(R.string.tab_my_follow));
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        loadingDialog = new CommonLoadingDialog(this);
        // dataMap is a field initialised at construction, so it is already non-null when initView
        // passes it here.
        adapter = new MineFollowAdapter(getApplication(),dataMap);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }
    List<Map<String,String>> datas = new ArrayList<>();
    private int currPage = 1;
    /**
     * Entries are added with putAll and never removed, so keys from an earlier load stay until a
     * newer reply overwrites them.
     */
    Map<String,String> dataMap = new HashMap<>();
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also covers the first display, since initData starts no
        // request.
        firstPageData();
    }

    private void firstPageData(){
        datas.clear();
        loadingDialog.show();

        String url = CalvovexApi.CALVOVEX_URL;
        Map<String , Object> paramMap =new HashMap<>() ;

        // The action name appears both in the param map as TYPE and in the head built by
        // CommonParam.headParam.
        paramMap.put("TYPE", "GET_MY_CONCERN_EXPAND");
        paramMap.put("PRD_TYPE", "0");
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_CONCERN_EXPAND"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                       Log.e("我的关注result详情",""+result);

                // A non-"0" CODE changes nothing on screen; only onFinished runs afterwards to
                // stop the refresh spinner and hide the dialog.
                String code =  JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)){
                    // Switches the view back from the error layout to the list, which matters
                    // after a retry from the network-error screen.
                    loadSuccess();
                    Map<String,String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result)
                            .get("data"));
                    // The "data" object is flattened to a String-to-String map before it is
                    // merged.
                    dataMap.putAll(resultListMap);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Called on every outcome so a header pull never stays stuck in its refreshing
                // state.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }

    void loadSuccess(){
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }
    /**
     * Swaps the list for the retry layout; netOnclick on that layout calls firstPageData again.
     */
    void loadFail(){
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With no next page to load, the footer pull is ended immediately.
        mRefreshView.onFooterRefreshComplete(true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A 0 ms delay still queues the reload behind the current message, so it runs after the
        // pull callback has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               firstPageData();
            }
        },0);
    }
}
