/*
 * Shows the user's wallet transaction records in one list loaded from GET_MY_TRADE_RECORD, and
 * opens a detail screen for a tapped row. initView binds the adapter to the shared datas list.
 * initData, a tap on the network-error layout and a header refresh all call firstPageData.
 * firstPageData empties the list, fetches, and fills it from the RECORDS array when the head code
 * is "0". loadSuccess, loadFail and noDataFail switch between the refresh view, the error layout
 * and the empty layout.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.wallet.MyWalletTransationListAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_wallet_transaction_list)
public class MyWalletTransactionListActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;

    @ViewInject(R.id.listView)
    private ListView mListView;

    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    @ViewInject(R.id.nodata_tip)
    TextView mNodataTip;

    /**
     * Changed only in place, by clear and addAll, and each change is followed by
     * notifyDataSetChanged; initView passes this same instance to the adapter.
     */
    private List<Map<String,String>> datas = new ArrayList<>();

    private MyWalletTransationListAdapter mAdapter;


    CommonLoadingDialog loadingDialog;

    @Event(value = R.id.net_layout)
    private void netOnclick(View view){
        firstPageData();

    }

    @Event(value = R.id.back)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this,Color.parseColor("#95aeda"),0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("交易明细");

        loadingDialog = new CommonLoadingDialog(this);
        mAdapter = new MyWalletTransationListAdapter(this,datas);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               // Ignores clicks while the list is empty, for example just after firstPageData
               // cleared it for a reload.
               if(datas == null || datas.size()<=0)
                    return;


                // The position indexes datas directly because no header views are added to this
                // ListView; the extra is null if the row has no BC_ORDER_NUM key.
                String bc_order_num =  datas.get(position).get("BC_ORDER_NUM");

                Intent intent = new Intent(MyWalletTransactionListActivity.this, MyWalletTransactionDetailActivity.class);
                intent.putExtra("bc_order_num",bc_order_num);
                startActivity(intent);

            }
        });

        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);

        mRefreshView.setEnablePullTorefresh(false);
        mRefreshView.setEnablePullLoadMoreDataStatus(false);

        mNodataTip.setText("很抱歉，暂无交易明细");



    }

    @Override
    protected void initData() {
        firstPageData();

    }


    private void firstPageData(){

        // Clearing before the request removes stale rows while the dialog is up, so a retry after
        // an error also starts from an empty list.
        datas.clear();
        mAdapter.notifyDataSetChanged();

        loadingDialog.show();
        CalvovexApi.GET_MY_TRADE_RECORD(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("GET_MY_TRADE_RECORD",result);

                Map<String,String> resultMap = JsonUtil.parseJsonStr(result);
                Map<String,String> statusMap = JsonUtil.parseJsonStr(resultMap.get("head"));

                String status = statusMap.get("CODE");
                // Only head CODE "0" counts as success; any other code leaves the list empty and
                // the layouts unchanged, while onFinished still closes the dialog.
                if("0".equals(status)){
                    loadSuccess();
                    Map<String,String> dataMap = JsonUtil.parseJsonStr(resultMap.get("data"));
                    List<Map<String,String>> retList = JsonUtil.parseJsonStrToListmap(dataMap.get("RECORDS"));

                    // Appended right after the clear in firstPageData, so the list holds exactly
                    // this response.
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    if(retList!=null&&retList.size()>0){
                        mRefreshView.onFooterRefreshComplete(false);
                    }else{
                        mRefreshView.onFooterRefreshComplete(true);
                        // An empty result replaces the refresh view with the no-data layout, whose
                        // tip text was set in initView.
                        noDataFail();
                    }
                }



            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error layout replaces the list; tapping it calls netOnclick, which retries
                // firstPageData.
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows both success and error, so the header indicator and the
                // dialog are reset either way.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }

    private void moreData(){

    }


    void loadSuccess(){
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail(){
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    void noDataFail(){
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        firstPageData();
    }
}
