/*
 * Shows the credit-card gift-voucher list. On start, and on each tap of the network-error layout,
 * it clears the datas list, shows the loading dialog and requests the gift list. A reply whose
 * head CODE is "0" adds the giftList rows to datas, which the adapter renders, and switches
 * between the list, error and no-data layouts. A request error shows the network-error layout, and
 * onFinished dismisses the dialog.
 */
package com.bs.finance.ui.creditcard;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.creditcard.CreditCardVoucherAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 礼品卡券
 */
@ContentView(R.layout.activity_credit_card_voucher)
public class CreditCardVoucherActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    private CreditCardVoucherAdapter mAdapter;
    /**
     * Handed to the adapter in initView and after that only cleared and refilled in place, never
     * reassigned.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    CommonLoadingDialog loadingDialog;

    /**
     * Retry: tapping the network-error layout reloads the first page.
     */
    @Event(R.id.net_layout)
    private void netOnclick(View v) {
        firstPageData();
    }

    @Event(R.id.iv_back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("礼品卡券");
        loadingDialog = new CommonLoadingDialog(this);
        loadingDialog.show();

        mAdapter = new CreditCardVoucherAdapter(this, datas);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        firstPageData();
    }

    private void firstPageData() {
        // Clearing and notifying before the request keeps old rows from showing while new ones
        // load, and stops a retry from adding duplicates to earlier results.
        datas.clear();
        mAdapter.notifyDataSetChanged();
        loadingDialog.show();
        CalvovexApi.credit_card_GET_CARD_GIFTLIST(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                // head holds a nested JSON string, so it is parsed twice to read CODE. A CODE
                // other than "0" leaves the layouts unchanged, and only the dialog is dismissed in
                // onFinished.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    loadSuccess();
                    // data is nested the same way, and its giftList is parsed into one map per
                    // row. A null result adds nothing.
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("giftList"));
                    if (retList != null) {
                        datas.addAll(retList);
                    }
                    mAdapter.notifyDataSetChanged();
                    // An empty or missing list still counts as success. loadSuccess has already
                    // shown the list, so noDataFail hides it again and shows the no-data layout.
                    if (retList == null || retList.size() <= 0) {
                        noDataFail();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    void loadSuccess() {
        mListView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail() {
        mListView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    void noDataFail() {
        mListView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }
}
