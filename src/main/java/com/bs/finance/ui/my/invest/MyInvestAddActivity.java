/*
 * Adds money to an existing holding passed in by the caller. initView reads a SerializableMap from
 * the "map" extra, keeps its ID, PRD_INDEX_ID and PRD_TYPE_ID, and shows the current amount. The
 * confirm button runs upData, which sends the typed amount through
 * CalvovexApi.mine_ADD_MY_PRD_INVEST1. The reply then drives a toast and a behavior event that
 * records "1" for success and "2" for either failure branch.
 */
package com.bs.finance.ui.my.invest;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.listener.MoneyTextWatcher;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.math.BigDecimal;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_invest_add)
public class MyInvestAddActivity extends BaseActivity {
    @ViewInject(R.id.et_money)
    private EditText et_money;//追加金额
    @ViewInject(R.id.tv_money)
    private TextView tv_money;//原投资金额
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;//确定
    @ViewInject(R.id.btn_qx)
    private Button btn_qx;//取消
    /**
     * These are filled once in initView and read later by upData and its callback. PRR_INDEX_ID
     * holds the map's PRD_INDEX_ID entry.
     */
    Map<String, String> getMap;
    String ID;
    String PRR_INDEX_ID;
    String PRD_TYPE_ID;

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initData() {
        et_money.addTextChangedListener(new MoneyTextWatcher(et_money));
    }

    @Override
    protected void initView() {
        loadingDialog = new CommonLoadingDialog(this);
        // The launching intent must carry extras with a SerializableMap under "map"; if there are
        // no extras, getExtras() returns null and this line throws.
        SerializableMap tmpmap = (SerializableMap) getIntent().getExtras().get("map");
        getMap = tmpmap.getMap();
        ID = getMap.get("ID");
        PRR_INDEX_ID = getMap.get("PRD_INDEX_ID");
        PRD_TYPE_ID = getMap.get("PRD_TYPE_ID");
        // ATM starts at "0". The BF check runs after the MF check, so when both keys exist the BF
        // amount is shown, and when neither exists the formatted zero is shown.
        String ATM = "0";
        if (getMap.containsKey("MF_DETAIL_TOTAL_AMT"))
            ATM = getMap.get("MF_DETAIL_TOTAL_AMT");

        if (getMap.containsKey("BF_DETAIL_TOTAL_AMT"))
            ATM = getMap.get("BF_DETAIL_TOTAL_AMT");

        // A key that is present but holds null or non-numeric text makes parseDouble throw here.
        tv_money.setText(NumFormat.qianweifenge(Double.parseDouble(ATM)));
    }


    @Event(R.id.btn_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.btn_qx)
    private void qxOnclick(View view) {
        // Cancel behaves exactly like back.
        AppManager.getAppManager().finishActivity(this);

    }

    @Event(R.id.btn_sure)
    private void upOnclick(View view) {
        upData();

    }

    /**
     * Created in initView, so it exists before any click can reach upData. It stays visible for
     * the whole request.
     */
    CommonLoadingDialog loadingDialog;

    private void upData() {
        final String mMoney = et_money.getText().toString();
        if (TextUtils.isEmpty(mMoney)) {
            ToastUtils.showShortToast("输入金额不能为空！");
            return;
        }
        // Text that BigDecimal cannot parse throws NumberFormatException here. compareTo ignores
        // scale, so "0", "0.00" and "00" are all rejected by the zero check.
        BigDecimal amt = new BigDecimal(mMoney);
        int value = amt.compareTo(BigDecimal.ZERO);
        if (value == 0) {
            ToastUtils.showShortToast("输入金额应大于0！");
            return;
        }
        loadingDialog.show();
        // The raw typed text is sent, not amt, so the server receives the string exactly as
        // entered.
        CalvovexApi.mine_ADD_MY_PRD_INVEST1(ID, PRR_INDEX_ID, PRD_TYPE_ID, mMoney, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("我的追加结果", "" + result);
                String str_head = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> map_head = JsonUtil.parseJsonStr(str_head);
                String code = map_head.get("CODE");
                if ("0".equals(code)) {//0:成功
                    ToastUtils.showShortToast("追加投资成功");
                    MyInvestAddActivity.this.finish();
                    // finish() does not stop this method, so the event is still logged after the
                    // activity is marked to close.
                    BehaviorImpl.f_10000_226("10", "" + PRR_INDEX_ID, "", "", "B000A036", "我的我的投资追加投资详情页（追加）", "" + mMoney, "1", "", "", "");
                } else if ("1".equals(code)) {//1:失败，显示返回的提示信息
                    ToastUtils.showShortToast(map_head.get("MSG"));
                    BehaviorImpl.f_10000_226("10", "" + PRR_INDEX_ID, "", "", "B000A036", "我的我的投资追加投资详情页（追加）", "" + mMoney, "2", "", "", "");
                } else {
                    ToastUtils.showShortToast("追加投资成失败");
                    BehaviorImpl.f_10000_226("10", "" + PRR_INDEX_ID, "", "", "B000A036", "我的我的投资追加投资详情页（追加）", "" + mMoney, "2", "", "", "");
                }
            }

            // A transport failure shows the generic failure toast but logs no behavior event.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("追加投资成失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after whichever outcome callback ran, so the dialog
                // closes on success, failure and cancellation alike.
                loadingDialog.dismiss();

            }
        });

    }

}
