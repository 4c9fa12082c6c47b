/*
 * Runs the forgot-payment-password flow by SMS. It loads the stored phone number and shows it
 * masked, asks the server to send a code, then verifies the typed code before opening
 * MyPasswordEdit2Activity. Sending starts a 120-second countdown that keeps the send button
 * disabled, and every failed send cancels it. The isCoded flag, set only by a successful send
 * reply, must be true before a verify request goes out. The verify request shows a loading dialog
 * that its onFinished callback dismisses, and onDestroy cancels both the timer and the dialog.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_password_forget)
public class MyPasswordForgetActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_code)
    private TextView tvCode;
    @ViewInject(R.id.et_code)
    private EditText etCode;
    @ViewInject(R.id.tv_check)
    private TextView tvCheck;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;//手机号码
    @ViewInject(R.id.tv_error)
    private TextView tvError;//错误提示
    @ViewInject(R.id.linear_error)
    private LinearLayout linearError;//错误提示view

    /**
     * Null whenever no countdown runs; stopTimer cancels and clears it, so startTimer never leaves
     * two timers updating tvCode.
     */
    private MyCountTimer myCountTimer;

    private CommonLoadingDialog loadingDialog;

    /**
     * Raw number read from shared preferences in setPhoneText and sent with both requests; when it
     * is empty, checkPhoneNum blocks both button handlers.
     */
    private String phoneNum;
    /**
     * Becomes true only in reqMsgCode's success branch; checkFromSuccess will not start
     * verification while it is false.
     */
    private boolean isCoded;

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        mTvTitle.setText("忘记支付密码");
    }

    @Override
    protected void initData() {
        // Registered before any typing so onTextChanged decides from the first character whether
        // tvCheck is enabled.
        etCode.addTextChangedListener(this);
        setPhoneText();
    }

    private void setPhoneText(){
        String maskedPhone;
        try {
            phoneNum = MyApplication.spUtils.getString("phone", "");
            StringBuilder strPhone = new StringBuilder(phoneNum);
            // Characters 3 to 6 become stars, e.g. 12345678901 turns into 123****8901; a 3-to-6
            // character number has only its tail replaced, and a shorter one throws, so the catch
            // shows a blank label.
            strPhone.replace(3,7,"****");
            maskedPhone = strPhone.toString();
        } catch (Exception e) {
            e.printStackTrace();
            maskedPhone = "";
        }
        tvPhone.setText(maskedPhone);
    }

    @Event(R.id.iv_back)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.tv_code)
    private void getCodeOnclick(View view){
        String mPhoneText = getPhoneText();
        if (checkPhoneNum(mPhoneText)) {
            // Disabled at once so a second tap can't fire another request; only resetCode
            // re-enables it.
            view.setEnabled(false);
            // reqMsgCode calls startTimer again, and because each call cancels the running timer
            // first, the countdown just restarts at 120 s.
            startTimer();
            hintWarn(null);
            //获取验证码
            reqMsgCode(mPhoneText);
        }
    }

    @Event(R.id.tv_check)
    private void editPwdOnclick(View view){
        if (checkFromSuccess()) {
            hintWarn(null);
            // 验证信息
            reqCheckInfor(getPhoneText(), getCodeText());
        }
    }

    /***
     * 信息都准备齐全
     */
    private boolean checkFromSuccess(){
        String mPhoneText = getPhoneText();
        boolean isChecked = false;
        // The checks run in the order phone, sent code, typed code, and only the first failure's
        // message is shown.
        if (checkPhoneNum(mPhoneText)) {
            if (!isCoded){
                hintWarn("请先获取短信验证码");
            }else{
                String mCodeText = getCodeText();
                if (StringUtils.isEmpty(mCodeText)){
                    hintWarn("短信验证码未输入");
                }else{
                    isChecked =  true;
                }
            }
        }
        return isChecked;
    }

    private boolean checkPhoneNum(String mPhoneText) {
        if (StringUtils.isEmpty(mPhoneText)) {
            hintWarn("未获取到手机号");
            return false;
        }
        return true;
    }

    private String getPhoneText() {
        return phoneNum;
    }

    private String getCodeText() {
        return etCode.getText().toString();
    }

    /***
     * 警告
     */
    private void hintWarn(String hintMsg){
        // Null or empty clears the banner; INVISIBLE rather than GONE keeps its space so the
        // layout does not jump.
        if (StringUtils.isEmpty(hintMsg)){
            linearError.setVisibility(View.INVISIBLE);
            tvError.setText("");
        }else{
            tvError.setText(hintMsg);
            linearError.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inputText = s.toString();
        // Needs at least six characters: "12345" leaves tvCheck disabled and "123456" enables it;
        // either way any shown warning is cleared on each edit.
        if (!StringUtils.isEmpty(inputText) && inputText.length() > 5){
            hintWarn(null);
            tvCheck.setEnabled(true);
        }else{
            hintWarn(null);
            tvCheck.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Inner (non-static) class so its callbacks can reach tvCode and resetCode of the enclosing
     * activity.
     */
    class MyCountTimer extends CountDownTimer {
        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetCode();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, e.g. 119400 ms shows as 119s重新获取.
            tvCode.setText(millisUntilFinished / 1000 + "s重新获取");
            enabledCode();
        }
    }

    private void enabledCode(){
        tvCode.setEnabled(false);
        tvCode.setClickable(false);
    }

    /**
     * Called by onFinish and by every failed send path; it stops the timer before restoring the
     * label and clickability.
     */
    private void resetCode() {
        stopTimer();
        tvCode.setText("获取验证码");
        tvCode.setEnabled(true);
        tvCode.setClickable(true);
    }


    public void stopTimer() {
        if (myCountTimer != null) {
            myCountTimer.cancel();
            myCountTimer = null;
        }
    }

    /**
     * 启动定时器
     */
    public void startTimer() {
        stopTimer();
        // 120 * 1000L = 120000 ms in total with a tick every 1000 ms, so about 120 label updates.
        myCountTimer = new MyCountTimer(120 * 1000L, 1000L);
        myCountTimer.start();
    }

    private void reqMsgCode(String mPhoneText) {
        startTimer();
        CalvovexApi.SEND_SMS_CODE(mPhoneText,"2","", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A",result);
                Map<String, String> resMap = JsonUtil.parseJsonStr(result);

                // The reply nests JSON strings: "head" holds CODE and MSG, and "data" holds
                // STATUS; CODE "0" means the request itself was accepted.
                Map<String, String> headMap = JsonUtil.parseJsonStr(resMap.get("head"));
                String resCode = headMap.get("CODE");
                if(!"0".equals(resCode)) {
                    ToastUtils.showShortToast(headMap.get("MSG"));
                    resetCode();
                }else{
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(resMap.get("data"));
                    String resStatus = dataMap.get("STATUS");
                    // STATUS "0" marks the code as sent and "2" is shown as a wrong phone number;
                    // any other or missing value counts as a send failure and resets the
                    // countdown.
                    if (!StringUtils.isEmpty(resStatus)) {
                        if ("0".equals(resStatus)) {//成功
                            isCoded = true;
                        } else if("2".equals(resStatus)) {
                            ToastUtils.showShortToast("手机号码错误");
                            resetCode();
                        } else {
                            ToastUtils.showShortToast("验证码发送失败");
                            resetCode();
                        }
                    }else{
                        ToastUtils.showShortToast("验证码发送失败");
                        resetCode();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure gets the same handling as a rejected send: a toast and a
                // restored button.
                ToastUtils.showShortToast("验证码发送失败");
                resetCode();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void reqCheckInfor(String mPhoneText,String codeText) {
        // Shown before the call; onFinished below closes it whichever way the request ends.
        showDialog();
        CalvovexApi.VERIFY_SMS_CODE(mPhoneText, codeText, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("A",result);
                Map<String, String> resMap = JsonUtil.parseJsonStr(result);

                Map<String, String> headMap = JsonUtil.parseJsonStr(resMap.get("head"));
                String resCode = headMap.get("CODE");
                // Verification failures only toast; the countdown and typed code stay, so the user
                // can correct the code and retry.
                if(!"0".equals(resCode)) {
                    ToastUtils.showShortToast(headMap.get("MSG"));
                }else{
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(resMap.get("data"));
                    String resStatus = dataMap.get("STATUS");
                    if (!StringUtils.isEmpty(resStatus)) {
                        if ("0".equals(resStatus)) {//成功
                            checkSuccess();
                        } else {
                            ToastUtils.showShortToast("验证码错误");
                        }
                    }else{
                        ToastUtils.showShortToast("验证码错误");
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
                // xUtils calls this after success, error or cancellation, so the dialog is closed
                // in every outcome.
                closeDialog();
            }
        });
    }

    private void checkSuccess(){
        // This screen is not finished, so going back from the edit screen returns here.
        startActivity(new Intent(this,MyPasswordEdit2Activity.class));
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        closeDialog();
        super.onDestroy();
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
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Dropped after dismissing so the next showDialog builds a fresh dialog.
        loadingDialog = null;
    }
}
