/*
 * Shows one wallet transaction identified by the bc_order_num extra. firstPageData clears the
 * list, shows a loading dialog and calls CalvovexApi.GET_TRADE_RECORD_DETAIL. The returned RECORDS
 * go into datas, which the adapter lists, and the last record fills the header with status,
 * amount, creation time, order number and serial number. A network error shows net_layout, which
 * re-runs the request when tapped, and an empty list shows nodata_layout. firstPageData needs the
 * dialog and adapter built in initView, so initView must have run first.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.wallet.MyWalletTransationDetailAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 钱包交易明细详情
 */
@ContentView(R.layout.activity_my_wallet_transaction_detail)
public class MyWalletTransactionDetailActivity extends BaseActivity{
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @Event(R.id.iv_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * net_layout is the retry surface shown by loadFail; tapping it repeats the whole request.
     */
    @Event(R.id.net_layout)
    private void netOnclick(View view) {
        firstPageData();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @ViewInject(R.id.listView)
    private ListView mListView;
    /**
     * Built over datas; every change to datas is followed by notifyDataSetChanged.
     */
    private MyWalletTransationDetailAdapter mAdapter;

    @Override
    protected void initView() {
        mTvTitle.setText("交易明细");
        loadingDialog = new CommonLoadingDialog(this);
        Intent it = getIntent();
        if(it != null){
            // Without the extra, bc_order_num stays null and is still sent to the API and shown as
            // the order number.
            bc_order_num = it.getStringExtra("bc_order_num");
        }
        mAdapter = new MyWalletTransationDetailAdapter(this, datas);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        firstPageData();
    }

    /**
     * Cleared at the start of each request, then refilled from the reply's RECORDS.
     */
    private List<Map<String,String>> datas = new ArrayList<Map<String,String>>();
    private String bc_order_num;
    CommonLoadingDialog loadingDialog;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.scroll)
    ScrollView mScroll;//主布局
    @ViewInject(R.id.tv_money)
    private TextView mTvMoney;//钱数
    @ViewInject(R.id.tv_state)
    private TextView mTvState;//状态
    @ViewInject(R.id.show_ls)
    private RelativeLayout mShowLs;
    @ViewInject(R.id.tv_date)
    private TextView mTvDate;//时间
    @ViewInject(R.id.tv_order_num)
    private TextView mTvOrderNum;//订单号
    @ViewInject(R.id.tv_jy_num)
    private TextView mTvJynum;//交易流水号
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    private void firstPageData(){
            // Clearing first keeps a retry from appending a second copy of the records, and the
            // list shows empty while loading.
            datas.clear();
            mAdapter.notifyDataSetChanged();
            loadingDialog.show();
    CalvovexApi.GET_TRADE_RECORD_DETAIL(bc_order_num, new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            Log.e("A",result);
            Map<String, ?> resInfo = JsonUtil.parseJsonStr(result);
            // head and data arrive as JSON text and are parsed a second time.
            Map<String, ?> ssResInfo = JsonUtil.parseJsonStr((String) resInfo.get("head"));
            String code = (String) ssResInfo.get("CODE");
            // For a non-"0" code no layout changes; only the dialog is closed in onFinished.
            if ("0".equals(code)) {
                //处理正常
                loadSuccess();
                Map<String, ?> data = JsonUtil.parseJsonStr((String) resInfo.get("data"));
                List<Map<String,String>> retList = JsonUtil.parseJsonStrToListmap((String) data.get("RECORDS"));
                datas.addAll(retList);
                mAdapter.notifyDataSetChanged();
                if(retList != null && retList.size() > 0){
                    initInfo();
                }else {
                    noDataFail();
                }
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
            // Closes the dialog opened in firstPageData once the request ends.
            loadingDialog.dismiss();
        }
    });
    }

    /**
     * 用最后一条记录显示交易详情
     */
    private void initInfo(){
        if(datas != null && datas.size() > 0){
            // The last record feeds the header, while the adapter lists all records.
            Map<String,String> map = datas.get(datas.size() - 1);
            // Concatenating with "" turns a missing status into "null", which matches no branch
            // and leaves the state text empty.
            String state = "" + map.get("TRADE_STATUS");
            String showState = "";
            // 0 success, 1 and 4 failure with one shared colour, 2 processing, 3 applied; the
            // mShowLs row shows for 0 to 2 and is hidden for 3 and 4.
            if(!TextUtils.isEmpty(state)){
                if("0".equals(state)){
                    showState = "成功";
                    mTvMoney.setTextColor(Color.parseColor("#05C602"));
                    mTvState.setTextColor(Color.parseColor("#05C602"));
                    mShowLs.setVisibility(View.VISIBLE);
                }else if("1".equals(state)){
                    showState = "失败";
                    mTvMoney.setTextColor(Color.parseColor("#F22C17"));
                    mTvState.setTextColor(Color.parseColor("#F22C17"));
                    mShowLs.setVisibility(View.VISIBLE);
                }else if("2".equals(state)){
                    showState = "处理中";
                    mTvMoney.setTextColor(Color.parseColor("#444444"));
                    mTvState.setTextColor(Color.parseColor("#444444"));
                    mShowLs.setVisibility(View.VISIBLE);
                }else if("3".equals(state)){
                    mTvMoney.setTextColor(Color.parseColor("#444444"));
                    mTvState.setTextColor(Color.parseColor("#444444"));
                    showState = "申请成功";
                    mShowLs.setVisibility(View.GONE);
                }else if("4".equals(state)){
                    showState = "失败";
                    mTvMoney.setTextColor(Color.parseColor("#F22C17"));
                    mTvState.setTextColor(Color.parseColor("#F22C17"));
                    mShowLs.setVisibility(View.GONE);
                }
            }
            mTvState.setText(showState);
            // AMOUNT is parsed as a double and formatted with NumFormat.qianweifenge.
            String amount = NumFormat.qianweifenge(Double.parseDouble(map.get("AMOUNT")));
            mTvMoney.setText(amount);

            // ORDER_CREATE_TIME is epoch milliseconds; when empty the date field is left blank.
            String date = map.get("ORDER_CREATE_TIME");
            String showDate = "";
            if(!TextUtils.isEmpty(date)){
                showDate = TimeUtils.millis2String(Long.parseLong(date),"yyyy-MM-dd HH:mm");
            }
            mTvDate.setText(showDate);
            mTvOrderNum.setText(bc_order_num);
            // The record's ID fills the transaction serial-number field.
            mTvJynum.setText(map.get("ID"));
        }
    }

    void loadSuccess() {
        mScroll.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves nodata_layout as it was; only the scroll view and the retry layout are switched.
     */
    void loadFail() {
        mScroll.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves net_layout as it was; loadSuccess has already hidden it on this path.
     */
    void noDataFail() {
        mScroll.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

}
