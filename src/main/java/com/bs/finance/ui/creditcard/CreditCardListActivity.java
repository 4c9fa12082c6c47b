/*
 * Lists credit-card activities fetched from the server and opens CreditCardDetailActivity with the
 * tapped item's ID. initView builds the adapter over the datas list and shows a loading dialog.
 * initData, and a tap on the no-network layout, call firstPageData, which clears the list,
 * requests it again and switches between the list, no-network and no-data layouts. The voucher
 * flag image follows the response's infoGift value, and the submit button opens
 * CreditCardVoucherActivity.
 */
package com.bs.finance.ui.creditcard;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.creditcard.CreditCardAdapter;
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
 * 信用卡办卡界面
 */
@ContentView(R.layout.activity_credit_card_list)
public class CreditCardListActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    /**
     * 有网时数据的载体
     */
    @ViewInject(R.id.listView)
    private ListView mListView;
    /**
     * 无网时的界面
     */
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    /**
     * 无数据时的布局
     */
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    /**
     * 代金券标记图片
     */
    @ViewInject(R.id.iv_gift_flag)
    ImageView mGiftFlag;

    CommonLoadingDialog loadingDialog;

    private CreditCardAdapter mAdapter;
    /**
     * Changed in place and followed by notifyDataSetChanged, so the list reference handed to the
     * adapter is never replaced.
     */
    private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

    @Event(R.id.net_layout)
    private void netOnclick(View view) {
        // Retries the full load from a cleared list.
        firstPageData();
    }

    @Event(R.id.backOnclick)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.submitOnclick)
    private void submitOnclick(View view) {
        startActivity(new Intent(mContext, CreditCardVoucherActivity.class));
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("信用卡");

        loadingDialog = new CommonLoadingDialog(this);
        // firstPageData shows the dialog again, and onFinished dismisses it once the request ends.
        loadingDialog.show();

        mAdapter = new CreditCardAdapter(this, datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datas directly; no header views are added to this ListView, so
                // the two stay aligned.
                Map<String, String> map = datas.get(position);
                Intent it = new Intent(mContext, CreditCardDetailActivity.class);
                it.putExtra("details_id", map.get("ID"));
                startActivity(it);
            }
        });
    }


    @Override
    protected void initData() {
        firstPageData();
    }

    /**
     * 信用卡活动列表
     */
    private void firstPageData() {

        // Clearing before the request keeps a retry from appending a second copy of the list.
        datas.clear();
        mAdapter.notifyDataSetChanged();
        loadingDialog.show();

        CalvovexApi.credit_card_GET_CARD_LIST(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                String code = JsonUtil
                        .parseJsonStr(JsonUtil.parseJsonStr(result).get("head"))
                        .get("CODE");

                // A non-"0" CODE leaves the layouts as they were, over an empty list.
                if ("0".equals(code)) {


                    loadSuccess();

                    Map<String, String> dataMap = JsonUtil
                            .parseJsonStr(JsonUtil.parseJsonStr(result)
                                    .get("data"));
                    String giftFlag = dataMap.get("infoGift");
                    // "0" shows the voucher_0 icon; any other value, including a missing one,
                    // shows voucher_1.
                    if ("0".equals(giftFlag)) {
                        mGiftFlag.setImageResource(R.mipmap.icon_credit_card_voucher_0);
                    } else {
                        mGiftFlag.setImageResource(R.mipmap.icon_credit_card_voucher_1);
                    }
                    List<Map<String, String>> retList = JsonUtil
                            .parseJsonStrToListmap(dataMap.get("cardList"));
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    // The empty check comes after the adapter update, so an empty response shows
                    // the no-data layout over an empty list.
                    if (retList == null || retList.size() <= 0) {
                        noDataFail();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only request errors show the no-network layout, and tapping it retries through
                // netOnclick.
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the dialog closes in each case.
                loadingDialog.dismiss();
            }
        });

    }

    /******************** STATE ***********************/

    void loadSuccess() {
        // Shows the list and hides the retry layout; the no-data layout is left as it was.
        mListView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail() {
        mListView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    void noDataFail() {
        // mNetLayout is left as it is here; loadSuccess has already hidden it for this same
        // response.
        mListView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

}
