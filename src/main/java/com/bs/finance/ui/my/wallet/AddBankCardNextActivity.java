/*
 * Second step of binding a bank card. It shows the bank name and phone number passed in by the
 * previous screen and loads the list of banks the user can pick from. It sends an SMS code to the
 * phone with a 120-second resend countdown, then submits the holder's name, ID number, card
 * number, bank, phone and code to the binding API. Text listeners keep the next button's
 * clickability and background in step with getNextStatus. checkInfo repeats the checks with error
 * messages before it builds the BindBankCardInfo. The isFinish flag, set by the SMS and binding
 * replies, decides whether back closes the screen directly or returns result 112 with the current
 * bank name and phone.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.wallet.BindBankCardInfo;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.RegexUtils;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.wallet.EditTextHelp;
import com.bs.finance.utils.wallet.ViewChangeListener;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.bs.finance.widgets.wallet.WalletBankPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定银行卡界面
 */
@ContentView(R.layout.activity_add_bank_card_next)
public class AddBankCardNextActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.wallet_bind2_linear_error)
    private LinearLayout llError;
    @ViewInject(R.id.wallet_bind2_tv_error)
    private TextView tvError;
    @ViewInject(R.id.ll_select_bank)
    private View llBankName;

    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_code)
    private EditText etCode;
    @ViewInject(R.id.btn_next)
    private TextView btn_next;
    @ViewInject(R.id.tv_bank)
    private TextView tv_bank;
    @ViewInject(R.id.tv_code)
    private TextView tvCode;
    /**
     * Set to true only when an SMS reply has STATUS "0", and never set back to false. checkInfo
     * refuses to bind until it is true, even if a code has been typed by hand.
     */
    private boolean isClickGetCode = false;

    private CommonLoadingDialog loadingDialog;
    private MyCountTimer myCountTimer;

    private EditTextHelp editTextHelp;

    /**
     * Holds the "ID" of the bank chosen in the popup, looked up by the same position as the chosen
     * name.
     */
    String bankId;
    /**
     * Bank entries from GET_BINDING_BANK, each read by "BANK_NAME" and "ID". Each successful
     * getBank reply replaces the contents of this list.
     */
    List<Map<String, String>> getBankList = new ArrayList<>();
    /**
     * ID_NAME and ID_NO come from the launching intent and go into cardInfo as name and personId.
     */
    String ID_NAME;
    String ID_NO;
    /**
     * Card number from the launching intent. It is sent with the SMS request and becomes
     * cardInfo.cardId.
     */
    String card;

    private BindBankCardInfo cardInfo;

    @Override
    protected void setStatusBar() {
        // do nothing
    }

    @Override
    protected void initView() {

        mTvTitle.setText("添加银行卡");


        // The extras are read once here. Later code uses these fields, except bindBankCard, which
        // reads ID_NAME and ID_NO from the intent again.
        ID_NAME = getIntent().getStringExtra("ID_NAME");
        ID_NO = getIntent().getStringExtra("ID_NO");
        card = getIntent().getStringExtra("card");

        tv_bank.setText(getIntent().getStringExtra("bankName"));
        et_phone.setText(getIntent().getStringExtra("phone"));

        // The request is asynchronous, so getBankList stays empty until the reply arrives.
        // selectBankOnclick retries if the user taps before then.
        getBank();

        loadingDialog = new CommonLoadingDialog(this);


        initViewOnFocus();

        // Sets the starting button state. The code field begins empty, and getNextStatus needs six
        // characters, so the button starts unclickable.
        setNextClickable(getNextStatus());

    }

    @Override
    protected void initData() {

    }

    @Event(value = R.id.btn_back)
    private void backOnclick(View view) {
        // Same decision as the hardware back key in onKeyDown.
        if (isFinish) {
            AppManager.getAppManager().finishActivity(this);
        } else {
            setFinish();
        }
    }

    @Event(value = R.id.ll_select_bank)
    private void selectBankOnclick(View view) {

        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // With an empty list the user gets a toast and a new fetch starts, and must tap again once
        // the reply has filled the list.
        if (getBankList.size() > 0) {
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < getBankList.size(); i++) {
                // Names are added in the same order as getBankList, so the position the popup
                // reports maps straight back to an entry there.
                list.add(getBankList.get(i).get("BANK_NAME"));
            }

            showPop(list);
        } else {
            ToastUtils.showShortToast("获取银行列表失败!");
            getBank();
        }
    }

    private String getPhoneText() {
        return et_phone.getText().toString();
    }

    private boolean checkPhoneNum(String mPhoneText) {

        boolean res = false;


        if (StringUtils.isEmpty(mPhoneText)) {
            hintWarn("手机号为空");
        } else if (!RegexUtils.isMobileMyDefinition(mPhoneText)) {
            hintWarn("手机号错误，请重新输入");
        } else {
            res = true;
        }

        return res;
    }

    @Event(value = R.id.tv_code)
    private void getCodeOnclick(View view) {
        editTextHelp.hideKeyBoard(view, getApplicationContext());
        String mPhoneText = getPhoneText();
        // checkPhoneNum shows its own warning on failure. On success the warning line is cleared
        // before the request is sent.
        if (checkPhoneNum(mPhoneText)) {
            hintWarn(null);
            reqMsgCode(mPhoneText);
        }
    }

    @Event(R.id.btn_next)
    private void nextOnclick(View view) {
        editTextHelp.hideKeyBoard(view, getApplicationContext());
        checkInfo();
    }


    /**
     * 开启计时器
     */
    public void startTimer() {
        // Cancels any running countdown first, so two timers never write to the same button.
        stopTimer();
        // Runs for 120 s with 1 s ticks; each tick shows whole seconds left, e.g. 45300 ms left
        // shows "45s重新获取".
        myCountTimer = new MyCountTimer(120000, 1000);
        myCountTimer.start();
    }

    /**
     * Disables the code button. It is called on every tick, so the button stays disabled for the
     * whole countdown.
     */
    private void enabledCode() {
        tvCode.setEnabled(false);
        tvCode.setClickable(false);
    }

    /**
     * Used both when the countdown ends and when a send fails. It stops the timer and makes the
     * code button usable again.
     */
    private void resetCode() {
        stopTimer();
        tvCode.setText("获取验证码");
        tvCode.setEnabled(true);
        tvCode.setClickable(true);
    }

    /**
     * 关闭定时器
     */
    public void stopTimer() {
        if (myCountTimer != null) {
            myCountTimer.cancel();
            myCountTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown before destruction, so no tick updates views of a finished
        // activity.
        stopTimer();
        super.onDestroy();
    }

    private void showPop(List<String> stringList) {
        WalletBankPopupWindow mPopupWindow = new WalletBankPopupWindow(this, stringList, true);
        mPopupWindow.setmItemsOnClick(new WalletBankPopupWindow.ItemsOnClick() {

            @Override
            public void itemsOnClick(int indexInt, String IndexStr, int bankPossion) {
                // Only action 2 is handled. bankPossion indexes getBankList in the order used to
                // build the popup list.
                switch (indexInt) {
                    case 2:
                        tv_bank.setText(IndexStr);
                        bankId = getBankList.get(bankPossion).get("ID");
                        updateNextBtnStatus();
                        break;
                }
            }
        });
    }


    private void checkInfo() {
        String bankCard = tv_bank.getText().toString();
        // Checks run in order, and the first failure shows its message and stops. Unlike
        // getNextStatus, the code length is not checked here.
        if (bankCard == null || StringUtils.isEmpty(bankCard.trim())) {
            hintWarn("未选择银行");
            return;
        }
        String phoneNumber = et_phone.getText().toString();
        if (phoneNumber == null || StringUtils.isEmpty(phoneNumber.trim())) {
            hintWarn("手机号为空");
            return;
        }

        if (!RegexUtils.isMobileMyDefinition(phoneNumber)) {
            hintWarn("手机号错误，请重新输入");
            return;
        }

        String checkCode = etCode.getText().toString();
        if (checkCode == null || StringUtils.isEmpty(checkCode.trim())) {
            hintWarn("验证码为空");
            return;
        }

        // A code can be typed without a successful send, and it is rejected here until reqMsgCode
        // has seen STATUS "0".
        if (!isClickGetCode) {
            hintWarn("验证码错误，请重新输入");
            return;
        }

        // A fresh BindBankCardInfo is built on each submit, so a retry sends the current field
        // values.
        cardInfo = new BindBankCardInfo();
        cardInfo.cardId = card;
        cardInfo.bankName = bankCard;
        cardInfo.name = ID_NAME;
        cardInfo.personId = ID_NO;
        cardInfo.phoneNumber = phoneNumber;
        cardInfo.checkNumber = checkCode;
        // 请求绑定银行卡
        bindBankCard();
    }

    /**
     * 监听edittext是否获取焦点
     */
    private void initViewOnFocus() {

        editTextHelp = new EditTextHelp();
        editTextHelp.addFocusLieners(tvCode, btn_next, llBankName);
        editTextHelp.addNeedFocusView(et_phone, etCode);
        // Any focus change on the phone or code field clears the error line.
        editTextHelp.setNeedFocusViewListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hintWarn(null);
            }
        });
        // 重置下一步按钮状态
        editTextHelp.addEditTextLinstener(new ViewChangeListener() {
            // Each text change in the phone or code field clears the warning and re-evaluates the
            // next button.
            @Override
            public void onChange() {
                hintWarn(null);
                updateNextBtnStatus();
            }
        }, et_phone, etCode);
    }

    private void getBank() {
        CalvovexApi.GET_BINDING_BANK(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("GET_BINDING_BANK", result);
                // The reply is nested JSON: "head" holds CODE, and "data" holds BANK_LIST, which
                // holds BANKS. Only CODE "0" touches the list. Any other code or a network error
                // leaves the previous contents.
                Map<String, String> headDataMap = JsonUtil.parseJsonStr(result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(headDataMap.get("head"));
                String code = headMap.get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> datajsonMap = JsonUtil.parseJsonStr(headDataMap.get("data"));
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(datajsonMap.get("BANK_LIST"));
                    List<Map<String, String>> BANKS = JsonUtil.parseJsonStrToListmap(dataMap.get("BANKS"));
                    // Clearing before adding keeps a refetch from duplicating banks.
                    getBankList.clear();
                    getBankList.addAll(BANKS);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Starts as true, so back closes the screen through AppManager. A failed send or any binding
     * reply or error sets it to false, and back then goes through setFinish. Only a successful
     * send sets it to true again.
     */
    private boolean isFinish = true;

    /**
     * 获取短信验证码
     */
    private void reqMsgCode(String mPhoneText) {

        // The countdown starts before the request, so the button is disabled while the request is
        // pending. Every failure path calls resetCode to undo it.
        startTimer();

        CalvovexApi.SEND_SMS_CODE(mPhoneText, "1", card, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("mywallet", result);
                Map<String, String> headDataMap = JsonUtil.parseJsonStr(result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(headDataMap.get("head"));
                String code = headMap.get("CODE");
                if ("0".equals(code)) {//返回成功
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(headDataMap.get("data"));
                    String status = dataMap.get("STATUS");

                    // An empty STATUS is treated the same as a failed send.
                    if (StringUtils.isEmpty(status)) {
                        isFinish = false;
                        ToastUtils.showShortToast("验证码发送失败");
                        resetCode();
                    } else {
                        // On success the countdown keeps running, and isClickGetCode now lets
                        // checkInfo proceed.
                        if ("0".equals(status)) {//发送成功
                            isClickGetCode = true;
                            isFinish = true;

                        } else if ("2".equals(status)) {//手机号码错误
                            isFinish = false;
                            ToastUtils.showShortToast("手机号码错误");
                            resetCode();

                        } else {//验证码发送失败
                            isFinish = false;
                            ToastUtils.showShortToast("验证码发送失败");
                            resetCode();
                        }
                    }
                } else {
                    ToastUtils.showShortToast(headMap.get("MSG"));
                    isFinish = false;
                    resetCode();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("验证码发送失败");
                isFinish = false;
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

    /**
     * Inner, non-static class, so its callbacks can reach tvCode and resetCode of this activity.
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
            tvCode.setText(millisUntilFinished / 1000 + "s重新获取");
            enabledCode();
        }
    }

    /**
     * 绑定银行卡
     */
    private void bindBankCard() {
        // Shown once before the request and dismissed in onFinished, which runs after success or
        // error.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        CalvovexApi.BINDING_BANK_CARD(cardInfo, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("mywallet", result);
                Map<String, String> headDataMap = JsonUtil.parseJsonStr(result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(headDataMap.get("head"));
                String code = headMap.get("CODE");
                if ("0".equals(code)) {//返回成功
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(headDataMap.get("data"));
                    String status = dataMap.get("STATUS");//1成功
                    String STATUS_MSG = dataMap.get("STATUS_MSG");
                    // Set to false for every CODE "0" reply, whatever its STATUS.
                    isFinish = false;

                    // STATUS "1" means the card is bound. The success screen gets the name and ID
                    // from this activity's intent, and this activity is not finished here.
                    if ("1".equals(status)) {

                        Intent intent = new Intent(mContext, AddBankAgainSuccessActivity.class);
                        intent.putExtra("ID_NAME", getIntent().getStringExtra("ID_NAME"));
                        intent.putExtra("ID_NO", getIntent().getStringExtra("ID_NO"));
                        startActivity(intent);

                    } else if (!StringUtils.isEmpty(STATUS_MSG)) {
                        hintWarn(STATUS_MSG);
                    } else {
                        ToastUtils.showShortToast(getString(R.string.error_network));
                    }
                } else if (!StringUtils.isEmpty(headMap.get("MSG"))) {
                    ToastUtils.showShortToast(headMap.get("MSG"));
                    isFinish = false;
                } else {
                    ToastUtils.showShortToast(getString(R.string.error_network));
                    isFinish = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast(getString(R.string.error_network));
                isFinish = false;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * A null or empty message hides the error line. INVISIBLE keeps its space, so the layout does
     * not shift.
     */
    private void hintWarn(String hintMsg) {
        if (StringUtils.isEmpty(hintMsg)) {
            llError.setVisibility(View.INVISIBLE);
            tvError.setText("");
        } else {
            tvError.setText(hintMsg);
            llError.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns true only when a bank name is shown, the phone passes isMobileMyDefinition, and the
     * code is exactly 6 characters. For example, "12345" keeps the button disabled.
     */
    private boolean getNextStatus() {
        boolean res = false;
        if (tv_bank.getText().toString().trim() == null || StringUtils.isEmpty(tv_bank.getText().toString().trim())) {
            return res;
        }

        String phoneNumber = et_phone.getText().toString();
        if (phoneNumber == null || StringUtils.isEmpty(phoneNumber.trim()) || !RegexUtils.isMobileMyDefinition(phoneNumber)) {
            return res;
        }

        String checkCode = etCode.getText().toString();
        if (checkCode == null || StringUtils.isEmpty(checkCode.trim()) || checkCode.length() != 6) {
            return res;
        }

        res = true;
        return res;
    }

    /**
     * Only clickability and background change. setEnabled is not called.
     */
    private void setNextClickable(boolean enable) {
        btn_next.setClickable(enable);

        if (enable) {
            btn_next.setBackgroundResource(R.drawable.wallet_bg_get_cash);
        } else {
            btn_next.setBackgroundResource(R.drawable.wallet_bg_get_cash_disable);
        }
    }

    private void updateNextBtnStatus() {
        setNextClickable(getNextStatus());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held key. Returning true consumes the
        // event, so the default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isFinish) {
                AppManager.getAppManager().finishActivity(this);
            } else {
                setFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Result code 112 carries the current bank name and phone, so the previous screen can refill
     * them.
     */
    private void setFinish() {
        Intent intent = new Intent();
        intent.putExtra("bankName", tv_bank.getText().toString());
        intent.putExtra("phone", getPhoneText());
        setResult(112, intent);
        finish();
    }
}
