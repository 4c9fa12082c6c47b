/*
 * Lists the products the member follows for one product type, chosen by the "index" intent extra,
 * which sets both the title and the PRD_TYPE sent to the server. firstPageData posts the request
 * and, on a success code, refills the shared datas list in place, notifies LccFollowAdapter and
 * toggles the empty-state layout. The fetch runs in onResume, so the list refreshes every time the
 * screen returns to the foreground. A network error shows a layout whose retry button calls
 * firstPageData again, and tapping a row opens RankBankSharedActivity for that row's ID.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.LccFollowAdapter;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.SwListView.SwipeListView;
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

@ContentView(R.layout.activity_lccp)
public class LccpActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private SwipeListView mListView;

    private LccFollowAdapter adapter;

    /**
     * The adapter shares this list by reference, and the code only clears and refills it and never
     * reassigns it, so the adapter always sees the current rows.
     */
    List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;

    private int currPage = 1;
    /**
     * Holds the product type from the intent, or 0 when the extra is absent. Values 1, 2 and 3
     * have titles, and any value is sent as PRD_TYPE.
     */
    private int index;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    CommonLoadingDialog loadingDialog;
    @Event(value = R.id.btn_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @Event(value = R.id.btn_check_net)
    private void netOnclick(View view) {
        firstPageData();
    }


    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"),
                0);
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void initView() {
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);

        // The dialog is shown here and again by firstPageData from onResume, and only the
        // request's onFinished dismisses it.
        loadingDialog = new CommonLoadingDialog(this);
        loadingDialog.show();

        adapter = new LccFollowAdapter(this, datas);
        mListView.setAdapter(adapter);

        if(index == 1){
            mTvTitle.setText("货币基金");
        } else if(index == 2){
            mTvTitle.setText("理财产品");
        } else if(index == 3){
            mTvTitle.setText("纯债基金");
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent it = new Intent(mContext,RankBankSharedActivity.class);
                // position indexes datas directly, which matches the adapter's rows because both
                // use the same list.
                Map<String, String>map = datas.get(position);
                it.putExtra("details_id", map.get("ID"));
                startActivity(it);


                // The event is recorded after startActivity. The ID and index are turned into
                // strings by concatenation, so a row without an ID is sent as "null".
                BehaviorImpl.f_10000("10",""+map.get("ID"), "" + index,"","B000A061","我的我的关注产品内容详情页内容区域","");
            }
        });
    }
    /**
     * Builds param_key as JSON {"head": ..., "param": {"TYPE": "GET_MY_CONCERN_EXPAND",
     * "PRD_TYPE": index as text}}; for example, index 2 sends "2".
     */
    public void firstPageData() {
        loadingDialog.show();
        String url = CalvovexApi.CALVOVEX_URL;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("TYPE", "GET_MY_CONCERN_EXPAND");
        paramMap.put("PRD_TYPE",""+index);

        Map<String, Map<String, Object>> listMap = new HashMap<String, Map<String, Object>>();
        listMap.put("head", CommonParam.headParam("GET_MY_CONCERN_EXPAND"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("我的关注result请求", listMap + "");
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("我的关注result详情2", result + "");
                // Any response hides the network-error layout, even one with a failing code.
                mNetLayout.setVisibility(View.GONE);
                Map<String, String> resultMap = JsonUtil.parseJsonStr(result);

                Map<String, String> headListMap = JsonUtil.parseJsonStr(resultMap.get("head"));
                String code = headListMap.get("CODE");
                // Only CODE "0" updates the list; any other code leaves datas and the empty-state
                // layout unchanged.
                if ("0".equals(code)) {
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(resultMap
                            .get("data"));
                    // One map is reused by all three blocks. putAll copies its current "type"
                    // value into each row, so later changes to map do not affect rows that are
                    // already tagged.
                    Map<String, String> map = new HashMap<String, String>();
                    // Each list key that is present tags its rows with its own number as "type"
                    // and then replaces datas. When several keys are present the last one checked
                    // wins, so if lists 1 and 3 both arrive only list 3's rows remain. If no key
                    // is present, datas keeps its previous rows.
                    if(resultListMap.containsKey("MEM_CONCERNLIST_1")){
                        List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(resultListMap
                                .get("MEM_CONCERNLIST_1"));
                        Log.e("我的关注进来result详情", JSON.toJSONString(retList) + "");
                        map.put("type","1");
                        for (int i = 0; i < retList.size(); i++) {
                            retList.get(i).putAll(map);
                        }

                        datas.clear();
                        datas.addAll(retList);
                    }
                    if(resultListMap.containsKey("MEM_CONCERNLIST_2")){
                        List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(resultListMap
                                .get("MEM_CONCERNLIST_2"));
                        Log.e("我的关注进来result详情", JSON.toJSONString(retList) + "");
                        map.put("type","2");
                        for (int i = 0; i < retList.size(); i++) {
                            retList.get(i).putAll(map);
                        }

                        datas.clear();
                        datas.addAll(retList);
                    }
                    if(resultListMap.containsKey("MEM_CONCERNLIST_3")){
                        List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(resultListMap
                                .get("MEM_CONCERNLIST_3"));
                        Log.e("我的关注进来result详情", JSON.toJSONString(retList) + "");
                        map.put("type","3");
                        for (int i = 0; i < retList.size(); i++) {
                            retList.get(i).putAll(map);
                        }

                        datas.clear();
                        datas.addAll(retList);
                    }

                    adapter.notifyDataSetChanged();

                    // The empty-state layout follows datas after the update, which may include
                    // rows kept from an earlier load.
                    if (datas.size() > 0) {
                        nodata_layout.setVisibility(View.GONE);

                    } else {
                        nodata_layout.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the retry layout and leaves datas as it was.
                mNetLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the loading dialog closes in
                // every case.
                loadingDialog.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume triggers a reload, including the first resume after initView. That first
        // reload supplies the initial data, since initData is empty.
        firstPageData();
    }
}
