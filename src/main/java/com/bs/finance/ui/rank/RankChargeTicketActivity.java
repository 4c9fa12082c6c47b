/*
 * Lets the user pick one coupon for a product and returns it to the caller as an activity result.
 * initData reads the product id and the currently selected ticket id from the intent, switches off
 * both pull gestures, and calls reqAllTickets. That method shows a loading dialog, fetches the
 * coupon list and hands the parsed rows to refresListView. refresListView builds or refreshes the
 * adapter and makes exactly one of the list, empty or network-error layouts visible. Tapping a row
 * sets RESULT_OK with that row's ID and RATE and finishes, so the datas list is shared by the
 * request callback, the adapter and the click handler.
 */
package com.bs.finance.ui.rank;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.rank.ChargeTicketAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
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

@ContentView(R.layout.activity_rank_charge_ticket)
public class RankChargeTicketActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,AdapterView.OnItemClickListener{

    @ViewInject(R.id.tv_title) TextView mTvTitle;
    @ViewInject(R.id.listView) private ListView mListView;
    @ViewInject(R.id.refreshView) private PullToRefreshView mRefreshView;
    @ViewInject(R.id.nodata_layout) private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout) private LinearLayout mNetLayout;

    private ChargeTicketAdapter mAdapter;
    /**
     * Product id sent with the coupon request; it comes from the "details_id" extra.
     */
    private String prdId;
    /**
     * Id of the ticket already chosen, from the "ticket_id" extra; it is passed to the adapter
     * only when the adapter is first created.
     */
    private String selectId;
    /**
     * Null until the first parse succeeds; refresListView replaces null with an empty list, so the
     * adapter and onItemClick never receive null.
     */
    private List<Map<String, String>> datas;
    private CommonLoadingDialog loadingDialog;

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        mTvTitle.setText("选择福利");
    }

    @Override
    protected void initData() {
        prdId = getIntent().getStringExtra("details_id");
        selectId = getIntent().getStringExtra("ticket_id");
        mListView.setOnItemClickListener(this);
        mRefreshView.setmOnHeaderRefreshListener(this);
        // With both gestures off, the nodataBtn retry button is the shown way to reload after the
        // first request.
        mRefreshView.setEnablePullTorefresh(false);
        mRefreshView.setEnablePullLoadMoreDataStatus(false);
        reqAllTickets();
    }
    @Event(R.id.nodataBtn)
    private void netOnclick(View v){
        reqAllTickets();
    }
    @Event(R.id.back)
    private void backOnclick(View v){
        AppManager.getAppManager().finishActivity(this);
    }
    /**
     * Requests page "1" of the coupons for prdId. A non-"0" head CODE or a network error shows the
     * network layout instead of the list, and onFinished closes the dialog on every path.
     */
    private void reqAllTickets(){
        showDialog();
        CalvovexApi.GET_MY_COUPON_PRD_LIST("1",prdId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A",result);
                Map<String, String> resHeadMap = JsonUtil.parseJsonStr(result);
                // The response is parsed twice: here for head.CODE, and again in the try block for
                // data.MY_COUPON_LIST.
                String respCode = JsonUtil.parseJsonStr(resHeadMap.get("head")).get("CODE");
                if("0".equals(respCode)){
                    try {
                        Map<String, String> resDataMap = JsonUtil.parseJsonStr(result);
                        String retListStr = JsonUtil.parseJsonStr(resDataMap.get("data")).get("MY_COUPON_LIST");
                        // If parsing throws, datas keeps its previous value (null on the first
                        // load), and the finally block still redraws from it.
                        datas = JsonUtil.parseJsonStrToListmap(retListStr);
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        // the list is refreshed even when parsing failed
                        refresListView();
                    }
                }else {
                    loadNet();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadNet();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                mRefreshView.onHeaderRefreshComplete();
                closeDialog();
            }
        });
    }
    /**
     * Creates the adapter once and reuses it through refresh afterwards; e.g. a first load of 3
     * rows creates it and shows the list, and a later load of 0 rows refreshes it and shows the
     * no-data layout.
     */
    void refresListView(){
        if(datas == null) datas = new ArrayList<>();
        if(mAdapter == null){
            mAdapter = new ChargeTicketAdapter(this,datas,selectId);
            mListView.setAdapter(mAdapter);
        }else {
            mAdapter.refresh(datas);
        }
        if (datas.size() > 0) {
            loadSuccess();
        } else {
            loadNoData();
        }
    }
    /**
     * loadSuccess, loadNet and loadNoData each leave exactly one of the refresh view, network
     * layout and no-data layout visible.
     */
    void loadSuccess(){
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }
    void loadNet(){
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }
    void loadNoData(){
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        reqAllTickets();
    }

    @Override
    protected void onDestroy() {
        closeDialog();
        super.onDestroy();
    }

    private void showDialog(){
        if(loadingDialog == null){
            loadingDialog = new CommonLoadingDialog(this);
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }
    /**
     * Nulls the field even if the dialog was already dismissed, so the next showDialog builds a
     * new one; onDestroy calls this before super.onDestroy so no dialog stays attached to the
     * destroyed activity.
     */
    private void closeDialog(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes datas directly, which matches the adapter rows only while the list view
        // has no header views.
        Map<String, String> mapData = datas.get(position);
        if (mapData != null) {
            Intent intent = new Intent();
            intent.putExtra("Id", mapData.get("ID").toString());
            intent.putExtra("Value", mapData.get("RATE").toString());
            // The caller receives the chosen ticket under "Id" and its RATE under "Value".
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
