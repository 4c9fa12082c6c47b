/*
 * Shows the user's saved items (STORE_TYPE "1") in a paged list with pull-to-refresh.
 * firstPageData resets to page 1, clears the list and reloads it, while moreData requests the next
 * page and appends to it. Both build the same request: a head from CommonParam and a param map,
 * serialized with fastjson into the param_key body field and posted through CalvovexApi. The
 * response is parsed in layers: the head string yields CODE, and the data string yields PAGE,
 * whose retList holds the rows. The datas list and currPage are shared by both loaders and the
 * adapter.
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
import com.bs.finance.adapter.mine.MySaveAdapter;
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

@ContentView(R.layout.activity_my_save)
public class MySaveActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.listView)
    private ListView mListView;

    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;

    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;

    private MySaveAdapter adapter;

    /**
     * The adapter was built around this exact list, so it is changed in place and followed by
     * notifyDataSetChanged. Replacing the reference would leave the adapter showing the old list.
     */
    List<Map<String, String>> datas = new ArrayList<>();

    @Event(R.id.iv_back)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {
        mTvTitle.setText("我的收藏");
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        // Both the loading dialog and the adapter must exist before firstPageData runs, because it
        // uses both immediately.
        loadingDialog = new CommonLoadingDialog(this);
        adapter = new MySaveAdapter(this,datas,mListView);
        mListView.setAdapter(adapter);
        firstPageData();
    }
    /**
     * Holds the page number of the last request. moreData raises it before sending and lowers it
     * again on failure.
     */
    private int currPage = 1;

    private void firstPageData() {
        currPage = 1;
        // The list is cleared before the request, so stale rows vanish at once. If CODE is not
        // "0", the list stays empty and the no-data layout is left as it was.
        datas.clear();
        adapter.notifyDataSetChanged();
        loadingDialog.show();
        String url = CalvovexApi.CALVOVEX_URL;
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("TYPE","REQ_GET_STORE");
        paramMap.put("STORE_TYPE","1");
        paramMap.put("currentPage",""+currPage);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("REQ_GET_STORE") );
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("收藏A",result);
                Map<String, Object> headMap = JsonUtil.parseJsonStr(result);
                // The head and data fields are themselves JSON strings, so each needs a second
                // parse.
                Map<String, Object> head = JsonUtil.parseJsonStr((String) headMap.get("head"));
                String code = (String) head.get("CODE");
                if ("0".equals(code)) {
                    loadSuccess();
                    Map<String, Object> dataMap = JsonUtil.parseJsonStr(result);
                    Map<String, Object> parseJsonStr = JsonUtil.parseJsonStr((String) dataMap.get("data"));
                    Map<String, Object> pageMap = JsonUtil.parseJsonStr((String) parseJsonStr.get("PAGE"));

                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap((String) pageMap.get("retList"));
                    datas.addAll(retList);
                    adapter.notifyDataSetChanged();
                    // The empty state follows the total row count, which here equals the first
                    // page.
                    if (datas.size()>0) {
                        nodata_layout.setVisibility(View.GONE);
                    }else {
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                    // The flag passed to onFooterRefreshComplete is true only when the returned
                    // page has no rows.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
             // loadFail swaps the list for net_layout, and tapping that retries through
             // netOnclick.
             loadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished ends the header animation and closes the dialog after success, error
                // or cancellation alike.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });

    }

    private void moreData() {
        // If this request fails, the else branch and onError step currPage back. For example, when
        // page 2 fails, currPage returns to 1, and the next pull asks for page 2 again.
        currPage++;
        String url = CalvovexApi.CALVOVEX_URL;
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("TYPE","REQ_GET_STORE");
        paramMap.put("STORE_TYPE","1");
        paramMap.put("currentPage",""+currPage);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("REQ_GET_STORE") );
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> headMap = JsonUtil.parseJsonStr(result);
                Map<String, Object> head = JsonUtil.parseJsonStr((String) headMap.get("head"));
                String code = (String) head.get("CODE");
                if ("0".equals(code)) {
                    Map<String, Object> dataMap = JsonUtil.parseJsonStr(result);
                    Map<String, Object> parseJsonStr = JsonUtil.parseJsonStr((String) dataMap.get("data"));
                    Map<String, Object> pageMap = JsonUtil.parseJsonStr((String) parseJsonStr.get("PAGE"));

                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap((String) pageMap.get("retList"));
                    Log.e("retList电影订单",JSON.toJSONString(retList));
                    // New rows are appended to the existing pages rather than replacing them. The
                    // no-data layout is not updated here.
                    datas.addAll(retList);
                    adapter.notifyDataSetChanged();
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            // Paging shows no loading dialog, so there is nothing to close here.
            @Override
            public void onFinished() {

            }
        });
    }
    @Event(R.id.net_layout)
    private void netOnclick(View view){
        firstPageData();
    }

    CommonLoadingDialog loadingDialog;
    void loadSuccess(){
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
        // A zero delay still posts the reload to a later pass of the main message loop instead of
        // running it inside the refresh callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstPageData();
            }
        }, 0);
    }
}
