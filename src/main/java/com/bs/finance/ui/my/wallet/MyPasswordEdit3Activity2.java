/*
 * Confirms the new payment password in the second flow. The first entry comes in the "password"
 * extra and is stored in pwdPre. A matching second entry enables the finish button, and a mismatch
 * returns to MyPasswordEdit2Activity2 with a "msg" extra. Tapping finish checks again and submits
 * with SET_MY_PAYMENT_PWD while a loading dialog shows. On success the wallet screen and then the
 * bank-card list are opened.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.bs.finance.widgets.password.PwdInputView;
import com.bs.finance.widgets.password.view.OnPwdViewListener;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改支付密码
 */
@ContentView(R.layout.activity_my_password_edit3)
public class MyPasswordEdit3Activity2 extends BaseActivity implements OnPwdViewListener {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.pwd_input_view)
    private PwdInputView pwdInputView;
    @ViewInject(R.id.tv_finish)
    private TextView tvFinish;
    /**
     * The first entry from the previous step; if the extra is absent it stays null, and both
     * comparisons fail.
     */
    private String pwdPre;

    @Event(R.id.back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.tv_finish)
    private void finishOnclick(View v) {
        // Checks again that the entry is complete and matches, so submission does not depend on
        // the button state alone.
        if (!pwdInputView.isNotFinished()
            && !StringUtils.isEmpty(pwdPre) && pwdPre.equals(pwdInputView.getPwdText())) {
            reqEditPwd(pwdPre);
        } else processError();
    }

    @Override
    protected void setStatusBar() {}

    @Override
    protected void initView() {
        mTvTitle.setText("修改支付密码");
    }

    @Override
    protected void initData() {
        pwdPre = getIntent().getStringExtra("password");

        pwdInputView.showPwdKeyBoard();
        pwdInputView.setOnPwdViewListener(this);
    }

    @Override
    public void onFinish(String pwdText) {
        if (!StringUtils.isEmpty(pwdPre) && pwdPre.equals(pwdText)) {
            // Enabling finish is the only effect of a match; nothing is sent yet.
            tvFinish.setEnabled(true);
        } else {
            // back to the new password entry
            processError();
        }
    }

    private void processError() {
        // Leaves this screen open; the "msg" extra makes the previous step reset its input and
        // show its error row.
        Intent it = new Intent(this, MyPasswordEdit2Activity2.class);
        it.putExtra("msg", "两次密码输入不一致");
        startActivity(it);
    }

    private void reqEditPwd(String newPwdText) {
        showDialog();
        // Sends only the new password, with null as the second argument.
        CalvovexApi.SET_MY_PAYMENT_PWD(newPwdText, null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                String head = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> headMap = JsonUtil.parseJsonStr(head);
                String code = headMap.get("CODE");
                // The request succeeds only when CODE is "0" and data STATUS is "0"; otherwise a
                // toast explains the failure.
                if (!"0".equals(code)) {
                    String msg = headMap.get("MSG");
                    ToastUtils.showShortToast(msg);
                    return;
                }
                String data = JsonUtil.parseJsonStr(result).get("data");
                Map<String, String> dataMap = JsonUtil.parseJsonStr(data);
                String status = dataMap.get("STATUS");
                if (!StringUtils.isEmpty(status) && "0".equals(status)) {
                    editSuccess();
                } else {
                    ToastUtils.showShortToast("设置失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("设置失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Closes the dialog after success, error or cancel alike.
                closeDialog();
            }
        });
    }

    private void editSuccess() {
        ToastUtils.showShortToast("密码修改成功");
        // Two screens are started one after the other, so the bank-card list ends up above the
        // wallet screen. This screen is not finished here.
        startActivity(new Intent(this, MyWalletActivity.class));
        Intent intent = new Intent(mContext, MyBankCardListActivity.class);
        startActivity(intent);
    }

    private CommonLoadingDialog loadingDialog;

    private void showDialog() {
        //初始化dialog
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(this);
        }
        //显示dialog
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    /**
     * 关闭dialog
     */
    private void closeDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Clearing the field lets showDialog build a new dialog next time.
        loadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still open from a pending request before the screen is destroyed.
        closeDialog();
        super.onDestroy();
    }
}
