/*
 * Checks the current payment password before the user may change it. When PwdInputView reports a
 * complete entry, onFinish sends it to the server and shows a loading dialog until the request
 * ends. A "0" STATUS in the response opens the new-password screen and closes this one. Any other
 * status opens a popup that offers either a retry or the forgotten-password screen. The loading
 * dialog and the popup are created lazily and kept in fields; closeDialog also runs in onDestroy.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.os.Handler;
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
import com.bs.finance.widgets.wallet.TipPopWindow;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改支付密码
 */
@ContentView(R.layout.activity_my_password_edit1)
public class MyPasswordEdit1Activity extends BaseActivity implements OnPwdViewListener {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.pwd_input_view)
    private PwdInputView pwdInputView;

    @Event(R.id.back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {}

    @Override
    protected void initView() {
        mTvTitle.setText("修改支付密码");
    }

    @Override
    protected void initData() {
        // The keyboard opens at once, and this screen becomes the listener, so onFinish receives
        // the entered text.
        pwdInputView.showPwdKeyBoard();
        pwdInputView.setOnPwdViewListener(this);
    }

    @Override
    public void onFinish(String pwdText) {
        // The dialog stays up until the callback's onFinished closes it.
        showDialog();
        CalvovexApi.VERIFY_MY_PAYMENT_PWD(pwdText, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                // The reply has "head" and "data" parts, each parsed again into a string map. A
                // CODE other than "0" (for example "1") shows the server's MSG and returns; the
                // dialog is still closed by onFinished.
                String head = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> headMap = JsonUtil.parseJsonStr(head);
                String code = headMap.get("CODE");
                if (!"0".equals(code)) {
                    String msg = headMap.get("MSG");
                    ToastUtils.showShortToast(msg);
                    return;
                }
                String data = JsonUtil.parseJsonStr(result).get("data");
                Map<String, String> dataMap = JsonUtil.parseJsonStr(data);
                String status = dataMap.get("STATUS");
                // Only STATUS "0" counts as a correct password; a missing or empty STATUS, or any
                // other value, goes to checkFail.
                if (!StringUtils.isEmpty(status) && "0".equals(status)) {
                    checkSuccess();
                } else {
                    checkFail();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or parse error only shows a toast; the entered digits are not cleared.
                ToastUtils.showShortToast("验证失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This runs after success, error or cancel, so the dialog is closed on every path.
                closeDialog();
            }
        });
    }

    TipPopWindow tipPopWindow;
    private void checkFail() {
        // The popup is built once and reused on later failures, so its click handlers are attached
        // only once.
        if (tipPopWindow == null) {
            tipPopWindow = new TipPopWindow(this, "支付密码错误，请重试", "重试", "忘记密码");
            tipPopWindow.setmItemsOnClick(new TipPopWindow.ItemsOnClick() {
                @Override
                public void onLeftClick() {
                    tipPopWindow.dismiss();
                    // Reset and reopen the keyboard 200 ms after dismissing the popup, not right
                    // away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pwdInputView.reset();
                            pwdInputView.showPwdKeyBoard();
                        }
                    }, 200);
                }

                @Override
                public void onRightClick() {
                    tipPopWindow.dismiss();
                    startActivity(new Intent(MyPasswordEdit1Activity.this, MyPasswordForgetActivity.class));
                    // The forgotten-password path ends this screen, so pressing back there does
                    // not return to the check.
                    finish();
                }
            });
        }
        tipPopWindow.show();
    }

    private void checkSuccess() {
        // to new pwd
        startActivity(new Intent(this, MyPasswordEdit2Activity.class));
        // Finishing here keeps the old-password check out of the back stack behind the
        // new-password steps.
        finish();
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
        // The field is cleared even when no dialog was showing, so the next showDialog builds a
        // fresh dialog.
        loadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Also closes a dialog that is still open if the screen is destroyed during a request.
        closeDialog();
        super.onDestroy();
    }
}
