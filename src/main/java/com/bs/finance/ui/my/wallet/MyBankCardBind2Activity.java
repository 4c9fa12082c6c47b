/*
 * Runs the second step of adding a bank card: it restores a saved draft of card number, bank, and
 * phone, collects an SMS code, validates the form, then posts the binding request. The draft is a
 * BindBankCardInfo read from and written back to WalletDataUtils, shared with the other wallet
 * bind screens. initData fills the fields and fetches the bank list for the picker popup. The SMS
 * button starts a 120-second MyCountTimer, and any failed code request restores it through
 * resetCode. A successful bind (head CODE "0", STATUS "1") opens MyBankCardBind3Activity with the
 * returned binding card id.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.wallet.BankInfoResult;
import com.bs.finance.bean.wallet.BindBankCardInfo;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.RegexUtils;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.wallet.EditTextHelp;
import com.bs.finance.utils.wallet.ViewChangeListener;
import com.bs.finance.utils.wallet.WalletDataUtils;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.bs.finance.widgets.wallet.WalletBankPopupWindow;
import com.bs.finance.widgets.wallet.WalletBindProgressView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 绑定银行卡
 */

@ContentView(R.layout.activity_wallet_bind_card2)
public class MyBankCardBind2Activity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.wallet_bind_progress_view)
    private WalletBindProgressView progressView;

    @ViewInject(R.id.wallet_bind2_linear_error)
    private LinearLayout llError;

    @ViewInject(R.id.wallet_bind2_tv_error)
    private TextView tvError;

    @ViewInject(R.id.wallet_bind2_tv_code)
    private TextView tvCode;

    @ViewInject(R.id.wallet_bind2_tv_bank_name)
    private TextView tvBankName;

    @ViewInject(R.id.wallet_bind2_et_phone_number)
    private EditText etPhoneNumber;

    @ViewInject(R.id.wallet_bind2_et_bank_card)
    private EditText etBankCard;

    @ViewInject(R.id.wallet_bind2_et_code)
    private EditText etCode;

    @ViewInject(R.id.wallet_btn_bind_next)
    private TextView tvNext;

    @ViewInject(R.id.wallet_bind2_ll_bank)
    private View llBankName;

    /**
     * Created in initViewOnFocus, so it stays null when initView finishes early for a missing
     * draft; the click handlers call it without a null check.
     */
    private EditTextHelp editTextHelp;
    private MyCountTimer myCountTimer;
    /**
     * Filled together with listInfos in the same order, so the index the popup reports can be used
     * directly as an index into this list.
     */
    private List<BankInfoResult.BankInfo> bankInfos;
    private List<String> listInfos;
    private WalletBankPopupWindow bankListPopView;
    /**
     * Draft shared through WalletDataUtils; checkInfo overwrites its fields and saves it before
     * bindBankCard posts it.
     */
    private BindBankCardInfo cardInfo;
    /**
     * Starts as a name-and-id copy of the draft's bank in setDataToView, then is replaced by the
     * full entry picked in the popup.
     */
    private BankInfoResult.BankInfo selectedBankInfo;

    private CommonLoadingDialog loadingDialog;
    /**
     * 是否已经点过获取验证码 默认false
     */
    private boolean isClickGetCode = false;

    @Event(R.id.wallet_img_bind_back)
    private void backOnClick(View v){
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.wallet_bind2_ll_bank)
    private void llBankClick(View v){
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // The list is null until the bank list request succeeds, so a failed or still-pending
        // request shows the toast instead of the picker.
        if (bankInfos == null || bankInfos.size() < 0){
            ToastUtils.showShortToast("获取银行列表失败!");
        }else {
            showPop();
        }
    }

    @Event(R.id.wallet_bind2_tv_code)
    private void tvCodeClick(View v){
        // Clears any earlier error, then checks phone and card before sending a code.
        editTextHelp.hideKeyBoard(v, getApplicationContext());

        hintWarn(null);
        String mPhoneText = getPhoneText();
        if (checkPhoneNum(mPhoneText)){
            // Disabled before the request goes out so repeated taps cannot send duplicate
            // requests; resetCode enables it again on any failure.
            v.setEnabled(false);
            startTimer();

            reqMsgCode(mPhoneText);
        }
    }

    @Event(R.id.wallet_btn_bind_next)
    private void btnBindClick(View v){
        editTextHelp.hideKeyBoard(v, getApplicationContext());

        checkInfo();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("添加银行卡");

        // Without a saved draft there is nothing to bind, so the screen closes before the dialog
        // and input helpers are created.
        cardInfo = WalletDataUtils.getBindBankCardInfo();
        if (cardInfo == null){
            finish();
        }else {
            loadingDialog = new CommonLoadingDialog(this);
            // Marks the progress bar at step 2 of the bind flow.
            progressView.setStatus(2);
            initViewOnFocus();
        }
    }

    @Override
    protected void initData() {
        setDataToView();
        requestBackListData();
    }

    private void setDataToView(){
        // Re-reads the draft and restores its card number, phone, and bank name into the form.
        cardInfo = WalletDataUtils.getBindBankCardInfo();
        if (cardInfo != null){
            etBankCard.setText(cardInfo.cardId);
            etPhoneNumber.setText(cardInfo.phoneNumber);

            tvBankName.setText(cardInfo.bankName);
            selectedBankInfo = new BankInfoResult.BankInfo();
            selectedBankInfo.BANK_NAME = cardInfo.bankName;
            selectedBankInfo.ID = cardInfo.bankId;

            // Clears the code and the flag so a fresh SMS code must be requested each time the
            // form is filled; with the code empty, the next button starts disabled.
            etCode.setText("");
            isClickGetCode = false;
            setNextClickable(getNextStatus());
        }
    }

    /**
     * Checks fields in form order and shows only the first failure inline. For example, a 15-digit
     * card number fails the 16–19 length rule with "银行卡错误", even if the phone is also wrong. The
     * length test uses the untrimmed text, so spaces count toward it.
     */
    private void checkInfo(){
        String bankCardId = etBankCard.getText().toString();
        if (bankCardId == null || StringUtils.isEmpty(bankCardId.trim())){
            hintWarn("银行卡为空");
            return;
        }
        if (bankCardId.length() > 19 || bankCardId.length() < 16){
            hintWarn("银行卡错误，请重新输入");
            return;
        }
        if (selectedBankInfo == null
                || StringUtils.isEmpty(selectedBankInfo.BANK_NAME)){
            hintWarn("未选择银行");
            return;
        }
        String phoneNumber = etPhoneNumber.getText().toString();
        if (phoneNumber == null || StringUtils.isEmpty(phoneNumber.trim())){
            hintWarn("手机号为空");
            return;
        }
        if(!RegexUtils.isMobileMyDefinition(phoneNumber)) {
            hintWarn("手机号错误，请重新输入");
            return;
        }
        String checkCode = etCode.getText().toString();
        if (checkCode == null || StringUtils.isEmpty(checkCode.trim())){
            hintWarn("验证码为空");
            return;
        }
        if (checkCode.length() != 6){
            hintWarn("验证码错误，请重新输入");
            return;
        }
        // A well-formed 6-digit code is still rejected unless the SMS request in this session
        // succeeded.
        if (!isClickGetCode){
            hintWarn("验证码错误，请重新输入");
            return;
        }

        // The draft is saved before the request so later steps and a reopened form see the values
        // the user entered.
        cardInfo.cardId = bankCardId;
        cardInfo.bankId = selectedBankInfo.ID;
        cardInfo.bankName = selectedBankInfo.BANK_NAME;
        cardInfo.phoneNumber = phoneNumber;
        cardInfo.checkNumber = checkCode;
        WalletDataUtils.saveBindBankCardInfo(cardInfo);

        bindBankCard();
    }

    private void requestBackListData(){
        if (loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
        // The loading dialog shown above is dismissed in onFinished, which runs after success,
        // error, or cancel.
        CalvovexApi.GET_BINDING_BANK(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("mywallet", result);

                BankInfoResult bankInfoResult = new Gson().fromJson(result, BankInfoResult.class);

                // Accepts the list only if head CODE is "0" and BANKS has at least one entry; any
                // other reply keeps the previous lists and shows the network error.
                if(bankInfoResult != null
                        && "0".equals(bankInfoResult.head.CODE)
                        && bankInfoResult.data != null
                        && bankInfoResult.data.BANK_LIST != null
                        && bankInfoResult.data.BANK_LIST.BANKS != null
                        && bankInfoResult.data.BANK_LIST.BANKS.size() > 0) {

                    // Builds the names shown in the popup in the same order as bankInfos.
                    listInfos = new ArrayList<>();
                    bankInfos = bankInfoResult.data.BANK_LIST.BANKS;
                    for (BankInfoResult.BankInfo info : bankInfoResult.data.BANK_LIST.BANKS){
                        listInfos.add(info.BANK_NAME);
                    }
                }else {
                    ToastUtils.showShortToast(getString(R.string.error_network));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast(getString(R.string.error_network));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void reqMsgCode(String phone){
        // Sends the phone, a fixed type "1", and the trimmed card number.
        CalvovexApi.SEND_SMS_CODE(phone, "1", etBankCard.getText().toString().trim(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("mywallet",result);
                // Parses the head object out of the raw JSON to read CODE and MSG.
                Map<String, String> head = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = head.get("CODE");
                // A non-zero CODE shows the server's MSG and restores the code button.
                if (!"0".equals(code)){
                    resetCode();
                    ToastUtils.showShortToast(head.get("MSG"));
                }else {
                    String data = JsonUtil.parseJsonStr(result).get("data");
                    // With CODE "0", STATUS decides the outcome: "0" marks the code as requested,
                    // "2" means a wrong phone number, and any other or empty value is a send
                    // failure. Every outcome except "0" calls resetCode.
                    String status = JsonUtil.parseJsonStr(data).get("STATUS");
                    if (!StringUtils.isEmpty(status)){
                        if ("0".equals(status)){
                            isClickGetCode = true;
                        }else if ("2".equals(status)){
                            resetCode();
                            ToastUtils.showShortToast("手机号码错误");
                        }else {
                            resetCode();
                            ToastUtils.showShortToast("验证码发送失败");
                        }
                    }else {
                        resetCode();
                        ToastUtils.showShortToast("验证码发送失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resetCode();
                ToastUtils.showShortToast("验证码发送失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void bindBankCard(){
        if (loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
        // Posts the saved draft. The loading dialog is dismissed in onFinished on every outcome.
        CalvovexApi.BINDING_BANK_CARD(cardInfo, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("mywallet", result);

                Map<String, String> head = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = head.get("CODE");
                if ("0".equals(code)){
                    Map<String, String> data = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    String status = data.get("STATUS");
                    String statusMsg = data.get("STATUS_MSG");
                    // status == 1为验证成功
                    if ("1".equals(status)){
                        Intent toVerifyCard = new Intent(MyBankCardBind2Activity.this
                                ,MyBankCardBind3Activity.class);
                        toVerifyCard.putExtra("bindCardId", data.get("BINDING_CARD_ID"));
                        startActivity(toVerifyCard);
                        // Logs the behavior event for the next button after the next screen is
                        // started.
                        BehaviorImpl.f_10000("10","","","","B000A056",
                                "我的我的钱包银行卡信息步骤的下一步按钮",
                                "");
                    }else {
                        // Another STATUS shows the server's STATUS_MSG inline; without one, the
                        // generic network error toast is shown instead.
                        if (!StringUtils.isEmpty(statusMsg)){
                            hintWarn(statusMsg);
                        }else {
                            ToastUtils.showShortToast(getString(R.string.error_network));
                        }
                    }
                }else {
                    ToastUtils.showShortToast(getString(R.string.error_network));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast(getString(R.string.error_network));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * The popup is built once, on first open, from the listInfos available at that moment, and is
     * reused afterward.
     */
    private void showPop(){
        if (bankListPopView == null){
            bankListPopView = new WalletBankPopupWindow(this
                    , listInfos, false);
            bankListPopView.setmItemsOnClick(new WalletBankPopupWindow.ItemsOnClick() {
                @Override
                public void itemsOnClick(int position, String sBankName, int bankPosition) {
                    // Only position 2 is handled. The bank index is bounds-checked against
                    // bankInfos before use, so an out-of-range value just updates the label text.
                    switch (position) {
                        case 2:
                            //保存银行列表与弹窗同步
                            tvBankName.setText(sBankName);

                            if (bankInfos != null && bankInfos.size() > 0
                                    && bankPosition >= 0 && bankPosition < bankInfos.size()) {
                                selectedBankInfo = bankInfos.get(bankPosition);
                                updateNextBtnStatus();
                            }
                            break;
                    }
                }
            });
        }
        bankListPopView.show();
    }

    private String getPhoneText(){
         return etPhoneNumber.getText().toString();
    }

    /**
     * Uses the same phone and card rules as checkInfo and shows the first failure. It returns true
     * only when both pass, without requiring a bank or code.
     */
    private boolean checkPhoneNum(String mPhoneText){
        if (StringUtils.isEmpty(mPhoneText)){
            hintWarn("手机号为空");
        }else if (!RegexUtils.isMobileMyDefinition(mPhoneText)){
            hintWarn("手机号错误，请重新输入");
        }else {
            String bankCardId = etBankCard.getText().toString();
            if (bankCardId == null || StringUtils.isEmpty(bankCardId.trim())){
                hintWarn("银行卡为空");
            }else if (bankCardId.length()>19 || bankCardId.length()<16){
                hintWarn("银行卡错误，请重新输入");
            }else {
                return true;
            }
        }
        return false;
    }

    public void startTimer(){
        // Cancels any running countdown first so only one timer updates the code button.
        stopTimer();
        // 120 000 ms in total, with one tick each 1 000 ms.
        myCountTimer = new MyCountTimer(120*1000, 1000);
        myCountTimer.start();
    }

    public void stopTimer(){
        if (myCountTimer != null){
            myCountTimer.cancel();
            myCountTimer = null;
        }
    }

    private void initViewOnFocus(){
        // Focus on any of the three inputs clears the error line. Text changes in them clear it
        // and recompute whether the next button is enabled.
        editTextHelp = new EditTextHelp();

        //添加操作焦点监听
        editTextHelp.addFocusLieners(tvCode, tvNext, llBankName);
        //添加需要获取焦点的
        editTextHelp.addNeedFocusView(etBankCard
                , etPhoneNumber, etCode);
        editTextHelp.setNeedFocusViewListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hintWarn(null);
            }
        });
        //文本变化监听
        editTextHelp.addEditTextLinstener(new ViewChangeListener() {
                @Override
                public void onChange() {
                    hintWarn(null);
                    updateNextBtnStatus();
                }
            }
            , etBankCard, etPhoneNumber, etCode);
    }

    private void hintWarn(String hintMsg){
        // An empty or null message hides the error row as INVISIBLE, which keeps its layout space.
        // Any other message shows it.
        if (StringUtils.isEmpty(hintMsg)){
            if (llError.getVisibility() == View.VISIBLE){
                llError.setVisibility(View.INVISIBLE);
                tvError.setText("");
            }
        }else {
            tvError.setText(hintMsg);
            llError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies checkInfo's field rules without showing messages, and does not look at
     * isClickGetCode. So the button can be enabled while checkInfo still rejects the code.
     */
    private boolean getNextStatus(){
        String bankCardId = etBankCard.getText().toString();
        if (bankCardId == null || StringUtils.isEmpty(bankCardId.trim())
                || bankCardId.length()>19 || bankCardId.length()<16){
            return false;
        }
        if (selectedBankInfo == null || StringUtils.isEmpty(selectedBankInfo.BANK_NAME)){
            return false;
        }
        String phoneNumber = etPhoneNumber.getText().toString();
        if (phoneNumber == null || StringUtils.isEmpty(phoneNumber.trim())
                || !RegexUtils.isMobileMyDefinition(phoneNumber)){
            return false;
        }
        String checkCode = etCode.getText().toString();
        if (checkCode == null || StringUtils.isEmpty(checkCode.trim())
                || checkCode.length() != 6){
            return false;
        }
        return true;
    }

    /**
     * Toggles clickability and swaps between the enabled and disabled backgrounds together so the
     * look matches the state.
     */
    private void setNextClickable(boolean status){
        tvNext.setClickable(status);
        if (status){
            tvNext.setBackgroundResource(R.drawable.wallet_bg_get_cash);
        }else {
            tvNext.setBackgroundResource(R.drawable.wallet_bg_get_cash_disable);
        }
    }

    private void updateNextBtnStatus(){
        boolean status = getNextStatus();
        setNextClickable(status);
    }

    /**
     * Restores the label and clickability and cancels the countdown so a tick cannot overwrite the
     * restored label.
     */
    private void resetCode(){
        tvCode.setText("获取验证码");
        tvCode.setEnabled(true);
        tvCode.setClickable(true);
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick touches the views after the screen is destroyed.
        stopTimer();
    }

    /**
     * Drives the code button label during the resend wait. onFinish restores the button when the
     * full 120 seconds pass.
     */
    class MyCountTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvCode.setText("获取验证码");
            tvCode.setEnabled(true);
            tvCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, by integer division: 119 500 ms shows "119s重新获取". Each tick also
            // keeps the button unclickable.
            tvCode.setText((millisUntilFinished / 1000)+ "s重新获取");
            tvCode.setClickable(false);
        }
    }
}
