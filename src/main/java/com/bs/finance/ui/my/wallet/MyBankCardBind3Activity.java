/*
 * Walks the user through entering a payment password twice, then sends the confirmed password with
 * the bind card id to the server and moves on to the final bind step. The `type` field records
 * which entry is expected next. `onFinish` stores the first entry and switches to the second, then
 * compares the two. `resetPwdView` puts the screen back to the first entry after a mismatch or any
 * failed request. The loading dialog is shown before the request and dismissed in `onFinished`.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.bs.finance.widgets.password.PwdInputView;
import com.bs.finance.widgets.password.view.OnPwdViewListener;
import com.bs.finance.widgets.wallet.WalletBindProgressView;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的钱包--设置密码 页面
 */
@ContentView(R.layout.activity_wallet_bind_card3)
public class MyBankCardBind3Activity extends BaseActivity implements OnPwdViewListener {

    private final static int TYPE_FIRST = 1;//第一次输入
    private final static int TYPE_SECOND = 2;//第二次输入

    /**
     * Starts at the first entry, and every reset path sets it back to TYPE_FIRST.
     */
    private int type = TYPE_FIRST;

    /**
     * Holds the first entry until the second one arrives and the two are compared.
     */
    private String password1;
    private String password2;

    @ViewInject(R.id.wallet_bind2_tv_error)
    private TextView tvError;//错误提示

    @ViewInject(R.id.wallet_bind2_linear_error)
    private LinearLayout llError;//错误提示框

    @ViewInject(R.id.wallet_bind3_progress_view)
    private WalletBindProgressView progressView;//进度

    @ViewInject(R.id.wallet_bind3_pwd_input_view)
    private PwdInputView pwdInputView;//密码输入框

    @ViewInject(R.id.wallet_bind3_tv)
    private TextView tvTip;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    private CommonLoadingDialog loadingDialog;//加载
    /**
     * Read from the launching intent's "bindCardId" extra and passed unchanged to the API. It is
     * null if the extra is absent.
     */
    private String bindCardId;

    @Event(R.id.back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("添加银行卡");
        tvTip.setText("请设置易达支付密码，用于支付验证");
        // Marks this screen as step 3 of the bind progress bar; the success screen sets step 4.
        progressView.setStatus(3);

        // Created once and reused for every submission made from this screen.
        loadingDialog = new CommonLoadingDialog(this);

        bindCardId = getIntent().getStringExtra("bindCardId");
    }

    @Override
    protected void initData() {
        // Registering this activity as listener routes each completed entry into `onFinish`.
        pwdInputView.showPwdKeyBoard();
        pwdInputView.setOnPwdViewListener(this);
    }


    /**
     * 设置支付密码
     *
     * @param pwd 密码
     */
    private void setPassword(String pwd) {
        // The isShowing check avoids calling show on a dialog that is already visible.
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        CalvovexApi.SET_MY_PAYMENT_PWD(pwd, bindCardId, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String arg0) {
                        Log.e("mywallet", arg0);
                        // The response is parsed twice, first for "head" and then for "data".
                        // Success needs CODE "0" in head and STATUS "0" in data. For example, CODE
                        // "0" with STATUS "1" still shows the network error toast and resets the
                        // input.
                        String head = JsonUtil.parseJsonStr(arg0).get("head");
                        Map<String, String> headMap = JsonUtil.parseJsonStr(head);
                        String code = headMap.get("CODE");
                        if ("0".equals(code)) {
                            //请求成功
                            String json2 = JsonUtil.parseJsonStr(arg0).get("data");
                            Map<String, String> map2 = JsonUtil.parseJsonStr(json2);
                            String status = map2.get("STATUS");
                            if (!StringUtils.isEmpty(status) && "0".equals(status)) {
                                //操作成功
                                startActivity(new Intent(MyBankCardBind3Activity.this, MyBankCardBind4Activity.class));
                                //行为统计
                                BehaviorImpl.f_10000("10", "", "", "", "B000A057", "我的我的钱包设置密码步骤的下一步按钮", "");
                            } else {
                                //操作失败
                                ToastUtils.showShortToast(getString(R.string.error_network));
                                // On failure the user must enter both passwords again from the
                                // start.
                                resetPwdView();
                            }
                        } else {
                            //操作失败
                            ToastUtils.showShortToast(getString(R.string.error_network));
                            resetPwdView();
                        }

                    }


                    // Cancellation does nothing here; `onFinished` handles the dialog.
                    @Override
                    public void onCancelled(CancelledException arg0) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        //操作失败
                        ToastUtils.showShortToast(getString(R.string.error_network));
                        // A failed request shows the same toast as a rejected one and also
                        // restarts entry.
                        resetPwdView();
                    }

                    @Override
                    public void onFinished() {
                        // Dismissing here closes the dialog whether the request succeeded or
                        // failed.
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
        );
    }

    @Override
    public void onFinish(String password) {
        if (type == TYPE_FIRST) {
            tvTip.setText("请确认易达支付密码，用于支付验证");

            // On the first entry the value is kept, the input is cleared, and the screen waits for
            // the confirmation entry.
            password1 = password;
            resetPwdInputView();

            type = TYPE_SECOND;
            // Passing null hides any mismatch message left from an earlier attempt.
            hintWarn(null);

        } else if (type == TYPE_SECOND) {

            password2 = password;

            // The state is reset before comparing, so the next entry counts as a first entry
            // whichever branch runs.
            type = TYPE_FIRST;

            // password1 is set here, because the second-entry state is reached only after a first
            // entry has been stored.
            if (!password1.equals(password2)) {
                resetPwdView();
                hintWarn("两次密码输入不一致");
            } else {
                // Both entries are equal at this point, so password1 is the confirmed value.
                setPassword(password1);
            }
        }
    }

    /**
     * 重置
     */
    private void resetPwdView() {
        // Restores all three parts of the first-entry state: the type, the tip text and an empty
        // input.
        type = TYPE_FIRST;
        tvTip.setText("请设置易达支付密码，用于支付验证");
        resetPwdInputView();
    }

    /**
     * Clears the input and reopens the keyboard without changing `type`. It is used between the
     * two entries and by `resetPwdView`.
     */
    private void resetPwdInputView() {
        pwdInputView.showPwdKeyBoard();
        pwdInputView.reset();
    }

    /**
     * 错误提示
     *
     * @param hintMsg 错误提示信息
     */
    private void hintWarn(String hintMsg) {
        // A null or empty message hides the box. INVISIBLE keeps its layout space, so the rest of
        // the screen does not shift.
        if (StringUtils.isEmpty(hintMsg)) {
            llError.setVisibility(View.INVISIBLE);
            tvError.setText("");
        } else {
            tvError.setText(hintMsg);
            llError.setVisibility(View.VISIBLE);
        }
    }

}
