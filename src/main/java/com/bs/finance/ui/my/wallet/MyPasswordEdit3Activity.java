/*
 * Confirms the new payment password and submits it. The first entry arrives as the "password"
 * extra and is stored in pwdPre. A matching second entry enables the finish button; a mismatch
 * sends the user back to MyPasswordEdit2Activity with a "msg" extra. Tapping finish checks the
 * input again and then calls SET_MY_PAYMENT_PWD, showing a loading dialog until the call ends. On
 * success the user returns to MyPasswordManagerActivity.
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
public class MyPasswordEdit3Activity extends BaseActivity implements OnPwdViewListener {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.pwd_input_view)
    private PwdInputView pwdInputView;
    @ViewInject(R.id.tv_finish)
    private TextView tvFinish;
    /**
     * Holds the first entry from the previous step; it is null if the extra is missing, and then
     * every check here fails.
     */
    private String pwdPre;

    @Event(R.id.back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.tv_finish)
    private void finishOnclick(View v) {
        // The finish button checks again that the entry is complete and equals pwdPre, so a stale
        // enabled button cannot submit a changed or partial entry.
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
        // For example, pwdPre "123456" and a second entry of "123456" enable finish; "123457"
        // sends the user back instead.
        if (!StringUtils.isEmpty(pwdPre) && pwdPre.equals(pwdText)) {
            // The button is only enabled here; the request is not sent until finish is tapped.
            tvFinish.setEnabled(true);
        } else {
            // back to the new password entry
            processError();
        }
    }

    private void processError() {
        // This screen is not finished, and the "msg" extra makes the earlier step show its error
        // row and clear its input.
        Intent it = new Intent(this, MyPasswordEdit2Activity.class);
        it.putExtra("msg", "两次密码输入不一致");
        startActivity(it);
    }

    private void reqEditPwd(String newPwdText) {
        showDialog();
        // Only the new password is sent; the second argument is null.
        CalvovexApi.SET_MY_PAYMENT_PWD(newPwdText, null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                String head = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> headMap = JsonUtil.parseJsonStr(head);
                String code = headMap.get("CODE");
                // A non-"0" CODE shows the server MSG, and only STATUS "0" in data counts as a
                // successful change.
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
                // Runs on every outcome, so the loading dialog never stays up after the request.
                closeDialog();
            }
        });
    }

    private void editSuccess() {
        ToastUtils.showShortToast("密码修改成功");
        // Returns to the password manager, clearing the password steps above it, and finishes
        // this screen.
        Intent it = new Intent(this, MyPasswordManagerActivity.class);
        // SINGLE_TOP, together with CLEAR_TOP, hands the intent to the existing manager screen
        // instead of building a new one, provided it is already in the task.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);
        AppManager.getAppManager().finishActivity(this);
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
        // Clearing the field makes the next showDialog create a new dialog.
        loadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still open from an unfinished request when the screen goes away.
        closeDialog();
        super.onDestroy();
    }
}
