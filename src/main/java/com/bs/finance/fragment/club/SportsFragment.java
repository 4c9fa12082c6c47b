/*
 * Shows a pull-to-refresh list of club sports items, loaded by one POST request to the club
 * endpoint. init wires the refresh callbacks, the loading dialog and the adapter over the shared
 * datas list, then sends the first request. Every later load, from a header pull or a tap on the
 * error panel, goes through httpPost again, which empties the list and refills it from the
 * response's IMG_LIST. loadSuccess and loadFail swap the list and the error panel, and onFinished
 * ends the header animation and hides the dialog.
 */
package com.bs.finance.fragment.club;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.R;
import com.bs.finance.adapter.club.SportsAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.club.ClubSportsDetaliAct;
import com.bs.finance.utils.JsonUtil;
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

@ContentView(R.layout.fragment_sports)
public class SportsFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.net_layout)//网络加载错误
    private LinearLayout mNetLayout;
    /**
     * Retries after a failure by resending the request and showing the dialog, which dismissDialog
     * hides again in onFinished.
     */
    @Event(R.id.net_layout)//网络加载错误的点击
    private void netOnclick(View view) {
        httpPost();
        loadingDialog.show();
    }
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    /**数据源*/
    List<Map<String,String>> datas = new ArrayList<Map<String,String>>();
    SportsAdapter adapter;//适配器
    public static SportsFragment newInstance() {
        SportsFragment fragment = new SportsFragment();
        return fragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    CommonLoadingDialog loadingDialog;
    /**
     * 初始化数据
     */
    private void init() {
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        loadingDialog = new CommonLoadingDialog(getActivity());
        // The adapter is given datas, which httpPost clears and refills in place rather than
        // reassigning, and each change is followed by notifyDataSetChanged.
        adapter = new SportsAdapter(getActivity(), datas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped row's position is passed to the detail screen, under
                // curr_indexes; no field of the row's map is sent.
                Intent intent= new Intent(mActivity, ClubSportsDetaliAct.class);
                intent.putExtra("curr_indexes", position);//当前位置
                startActivity(intent);
            }
        });
        // The first load does not show loadingDialog; only retries and header pulls show it.
        httpPost();
    }

    /**
     * 网络请求
     */
    private void httpPost() {
        // The list is emptied and the adapter notified before the request, so a refresh never
        // appends to old rows, and the list stays empty if the request fails.
        datas.clear();
        adapter.notifyDataSetChanged();
        // 创建requestParams对象并传入 URL
        String url = CalvovexApi.CALVOVEX_CLUB_URL;
        Map<String,Object> paramMap =  new HashMap<String,Object>();
        // The body is one form field, param_key, holding JSON shaped as {head: ..., param: {TYPE:
        // REQ_TYPE_INDEX}}, and the same type string goes to the header builder.
        paramMap.put("TYPE","REQ_TYPE_INDEX");//类型变量
        Map<String, Map<String,Object>> listMap = new HashMap<String, Map<String,Object>>();
        listMap.put("head", CommonParam.headParam("REQ_TYPE_INDEX"));
        listMap.put("param", paramMap);
        Log.e("Club传参详情", JSON.toJSONString(listMap));
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("Club传参详情 --", "" + params.toString());
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {//发起请求
            @Override
            public void onSuccess(String result) {//请求成功
                Map<String,String> mapHead = JsonUtil.parseJsonStr(result);
                Map<String,String> msg_head = JsonUtil.parseJsonStr(mapHead.get("head"));//头部
                String code = msg_head.get("CODE");//获取返回的状态值
                // Only CODE "0" counts as success. Any other code leaves the list empty and the
                // panels as they were, while onFinished still stops the refresh and the dialog.
                if("0".equals(code)){
                    loadSuccess();
                    Map<String,String> mapdata = JsonUtil.parseJsonStr(mapHead.get("data"));//返回来的数据信息
                    // Rows come from data.IMG_LIST, and each element becomes a string map appended
                    // to datas.
                    List<Map<String,String>> listMap = JsonUtil.parseJsonStrToListmap(mapdata.get("IMG_LIST"));
                    Log.e("Club传参详情 result详情", "" + result);
                    datas.addAll(listMap);
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {//请求失败
                loadFail();
            }
            @Override public void onCancelled(Callback.CancelledException cex) {}//用户主动取消请求
            // Runs after both success and error, so the header spinner and the dialog are cleared
            // however the request ends.
            @Override public void onFinished() {//请求结束
               mRefreshView.onHeaderRefreshComplete();
                dismissDialog();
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
        // There is no paging here: a footer pull is ended at once with true, the value
        // DocumentaryJDFragment passes when a page returns no rows.
        mRefreshView.onFooterRefreshComplete(true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Posting with zero delay to a Handler on the current thread's Looper defers the reload
        // until after this callback returns.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                httpPost();
                loadingDialog.show();
            }
        }, 0);
    }
    /**
     * 销毁 dialog 弹出框
     */
    void dismissDialog(){
        // The check skips dismissal when nothing was shown, as with the first load started from
        // init.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
