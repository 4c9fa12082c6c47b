/*
 * Redeems part or all of a holding passed in by the caller. initView reads the same "map" extra as
 * the add screen and shows FI_DETAIL_INVEST_TOTAL_AMT. upData sends the typed redemption amount
 * through CalvovexApi.mine_ADD_MY_PRD_INVEST2 with an extra "2" argument, then toasts the result.
 */
package com.bs.finance.ui.my.invest;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.listener.MoneyTextWatcher;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_invest_expire)
public class MyInvestExpireActivity extends BaseActivity {
    /**
     * Bound to R.id.money, not an et_ id.
     */
    @ViewInject(R.id.money)
    private EditText et_money;//赎回金额
    @ViewInject(R.id.tv_money)
    private TextView tv_money;//原投资金额
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;//确定
    Map<String, String> getMap;
    String ID;
    String PRR_INDEX_ID;
    String PRD_TYPE_ID;

    @Override
    protected void initData() {
        et_money.addTextChangedListener(new MoneyTextWatcher(et_money));
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        loadingDialog = new CommonLoadingDialog(this);
        // The intent must carry a SerializableMap under "map", or this line throws.
        SerializableMap tmpmap = (SerializableMap) getIntent().getExtras().get("map");
        getMap = tmpmap.getMap();
        ID = getMap.get("ID");
        PRR_INDEX_ID = getMap.get("PRD_INDEX_ID");
        PRD_TYPE_ID = getMap.get("PRD_TYPE_ID");
        String FI_DETAIL_INVEST_TOTAL_AMT = getMap.get("FI_DETAIL_INVEST_TOTAL_AMT");
        // When the amount is missing or empty, tv_money keeps whatever text the layout gave it.
        if (FI_DETAIL_INVEST_TOTAL_AMT != null && !FI_DETAIL_INVEST_TOTAL_AMT.equals("")) {
            tv_money.setText(NumFormat.qianweifenge(Double.parseDouble(FI_DETAIL_INVEST_TOTAL_AMT)));
        }
    }

    @Event(R.id.btn_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }
    @Event(R.id.btn_sure)
    private void upOnclick(View view) {
        upData();

    }

    CommonLoadingDialog loadingDialog;

    private void upData() {
        // An empty or zero amount is rejected before the dialog opens; otherwise the text is sent
        // as typed.
        final String mMoney = et_money.getText().toString();
        // The whole trimmed string must consist of zeros and dots to be rejected: "", "0", "0.00"
        // and "." fail, while "0.5" and "10" pass. Other non-numeric text is not checked here.
        if (mMoney.trim().matches("[0.]*")) {
            ToastUtils.showShortToast("请输入赎回金额");
            return;
        }
        loadingDialog.show();
        // Unlike the add screen, this call takes an extra "2" argument and logs no behavior event.
        CalvovexApi.mine_ADD_MY_PRD_INVEST2(ID, PRR_INDEX_ID, PRD_TYPE_ID, mMoney, "2", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("到期结果", "" + result);
                String str_head = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> map_head = JsonUtil.parseJsonStr(str_head);
                String code = map_head.get("CODE");
                // "0" closes the screen, "1" shows the server's MSG, and any other code shows a
                // generic failure toast.
                if ("0".equals(code)) {//0:成功
                    ToastUtils.showShortToast("赎回成功");
                    MyInvestExpireActivity.this.finish();
                } else if ("1".equals(code)) {//1:失败，显示返回的提示信息
                    ToastUtils.showShortToast(map_head.get("MSG"));
                } else {
                    ToastUtils.showShortToast("赎回失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors get the same generic message as an unknown CODE.
                ToastUtils.showShortToast("赎回失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // This runs after success, error or cancellation, so the dialog opened in upData
                // always closes.
                loadingDialog.dismiss();

            }
        });
    }
}
