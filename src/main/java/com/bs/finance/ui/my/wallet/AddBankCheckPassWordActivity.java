/*
 * Checks the user's payment password before a bank card is added. When the password view reports
 * the entered text, the password goes to the verification API while a loading dialog shows. STATUS
 * "0" forwards the name and ID extras to AddBankCardActivity and closes this screen. An empty or
 * other STATUS opens a popup offering retry or forgot-password. A nonzero CODE only shows the
 * server message. A result with codes 222/222 is relayed to the caller as result 111.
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
 * 添加银行卡前校验支付密码界面
 */
@ContentView(R.layout.activity_add_bank_password)
public class AddBankCheckPassWordActivity extends BaseActivity implements OnPwdViewListener {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.pwd_input_view)
    private PwdInputView pwdInputView;
    /**
     * Created lazily in showDialog and set to null in closeDialog, so each verification gets a new
     * dialog.
     */
    private CommonLoadingDialog loadingDialog;

    @Override
    protected void setStatusBar() {
        // do nothing
    }

    @Override
    protected void initView() {

        mTvTitle.setText("添加银行卡");
    }

    @Override
    protected void initData() {
        // The keyboard opens as soon as the screen loads, and this activity receives the entered
        // password.
        pwdInputView.showPwdKeyBoard();
        pwdInputView.setOnPwdViewListener(this);
    }

    @Event(value = R.id.btn_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Called through OnPwdViewListener with the entered password. onFinished closes the dialog
     * whether the request succeeds or fails.
     */
    @Override
    public void onFinish(String pwdText) {
        //检验付款密码
        showDialog();
        CalvovexApi.VERIFY_MY_PAYMENT_PWD(pwdText, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                Map<String, String> json1 = JsonUtil.parseJsonStr(result);
                Map<String, String> json_head = JsonUtil.parseJsonStr(json1.get("head"));
                String code = json_head.get("CODE");

                // A nonzero CODE only shows the server MSG. The input is not reset and no popup
                // appears.
                if (!"0".equals(code)) {
                    //请求失败
                    ToastUtils.showShortToast(json_head.get("MSG"));
                } else {
                    Map<String, String> json_data = JsonUtil.parseJsonStr(json1.get("data"));
                    String status = json_data.get("STATUS");
                    if (StringUtils.isEmpty(status)) {
                        //验证失败
                        checkFail();
                    } else {
                        if ("0".equals(status)) {//密码验证成功
                            checkSuccess();
                        } else {
                            //验证失败
                            checkFail();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("验证失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                closeDialog();
            }
        });

    }

    /**
     * Built on the first failure and reused, so later failures show the same popup and listener.
     */
    TipPopWindow tipPopWindow;

    private void checkFail() {
        if (tipPopWindow == null) {
            tipPopWindow = new TipPopWindow(this, "支付密码错误，请重试", "重试", "忘记密码");
            tipPopWindow.setmItemsOnClick(new TipPopWindow.ItemsOnClick() {
                @Override
                public void onLeftClick() {
                    tipPopWindow.dismiss();
                    // 清空输入框，弹出键盘
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            pwdInputView.reset();
                            pwdInputView.showPwdKeyBoard();
                        }
                    }, 200);

                }

                @Override
                public void onRightClick() {
                    tipPopWindow.dismiss();
                    //跳转到忘记密码
                    startActivity(new Intent(AddBankCheckPassWordActivity.this, MyPasswordForgetActivity2.class));
                    // This screen closes after opening the password reset, so back from there does
                    // not return here.
                    finish();
                }
            });
        }

        tipPopWindow.show();

    }

    private void checkSuccess() {
        // The name and ID extras are passed along unchanged. finish() removes this screen from the
        // back stack.
        Intent intent = new Intent(this, AddBankCardActivity.class);
        intent.putExtra("ID_NAME", getIntent().getStringExtra("ID_NAME"));
        intent.putExtra("ID_NO", getIntent().getStringExtra("ID_NO"));
        startActivity(intent);
        finish();
    }


    private void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(this);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void closeDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        // Nulling the field makes the next showDialog build a new dialog.
        loadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing when the activity is destroyed.
        closeDialog();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 222. The name, card and action extras
        // are copied into result 111, and the screen closes. data is read without a null check.
        if (requestCode == 222 && resultCode == 222) {
            Intent mIntent = new Intent();
            mIntent.putExtra("name", data.getStringExtra("name"));
            mIntent.putExtra("card", data.getStringExtra("card"));
            mIntent.putExtra("action", data.getStringExtra("action"));
            setResult(111, mIntent);
            finish();
        }
    }
}
