/*
 * Lets the user enter a balance for one investment record and send it to the server. initView
 * takes the record's ID, PRD_INDEX_ID and PRD_TYPE_ID from the launching intent, and initData
 * attaches a money watcher to the input. The confirm button calls upData. upData shows a loading
 * dialog, wraps the three ids and the typed amount with a MY_PRD_INVEST_BALANACE head, and posts
 * it all as JSON in the single body field "param_key". The reply either closes the screen or shows
 * a toast, and onFinished always hides the dialog.
 */
package com.bs.finance.ui.my.invest;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.listener.MoneyTextWatcher;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_invest_monthly_reconciliation)
public class MyInvestMonthlyReconciliationActivity extends BaseActivity {

    @ViewInject(R.id.money)
    private EditText money;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;

    CommonLoadingDialog loadingDialog;
    /**
     * Copied from intent extras in initView; a missing extra stays null and is sent as is.
     */
    String ID, PRD_INDEX_ID, PRD_TYPE_ID;

    @Event(R.id.tv_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.btn_sure)
    private void sureOnclick(View view) {
        upData();
    }


    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        // The dialog is made once here and reused for every submit.
        loadingDialog = new CommonLoadingDialog(this);
        ID = getIntent().getStringExtra("ID");
        PRD_INDEX_ID = getIntent().getStringExtra("PRD_INDEX_ID");
        PRD_TYPE_ID = getIntent().getStringExtra("PRD_TYPE_ID");
    }

    @Override
    protected void initData() {
        money.addTextChangedListener(new MoneyTextWatcher(money));

    }

    private void upData() {


        loadingDialog.show();
        // Sent as the raw text the watcher left in the field; an empty field goes out as an empty
        // string with no check first.
        String BALANACE_AMT = money.getText().toString();
        // 组装版json数据
        String url = CalvovexApi.CALVOVEX_URL;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("ID", ID);
        paramMap.put("PRD_INDEX_ID", PRD_INDEX_ID);
        paramMap.put("PRD_TYPE_ID", PRD_TYPE_ID);
        paramMap.put("BALANACE_AMT", BALANACE_AMT);


        // The body holds a "head" map from CommonParam.headParam with the action name and a
        // "param" map with the record ids and amount.
        Map<String, Map<String, Object>> listMap = new HashMap<String, Map<String, Object>>();
        listMap.put("head", CommonParam.headParam("MY_PRD_INVEST_BALANACE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        // The whole envelope travels as one JSON string under "param_key" rather than as separate
        // form fields.
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("我的请求", listMap + "");
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("我的结果", result + "");
                Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                String strHead = headMap.get("head");
                Map<String, String> HeadData = JsonUtil.parseJsonStr(strHead);

                String code = HeadData.get("CODE");
                // CODE "0" closes the screen, "1" shows the server's MSG, and any other code shows
                // a generic failure toast. A network error shows the same failure toast.
                if ("0".equals(code)) {
               ToastUtils.showShortToast("对账成功");
                    // Closing the screen only on success leaves the typed amount in place for
                    // another try after a failure.
                    finish();

                } else if ("1".equals(code)) {
                    ToastUtils.showShortToast(HeadData.get("MSG"));

                } else {
                    ToastUtils.showShortToast("对账失败");

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("对账失败");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel alike, so the dialog never stays
                // on screen.
                loadingDialog.dismiss();
            }
        });
    }

}
