/*
 * Shows a bottom popup that asks for a password to confirm a payment amount. The password is typed
 * on a custom keyboard view that feeds an input view. initView connects the keyboard to the input
 * view and forwards the completed password text to the FinishListener set by the caller. Each call
 * to show clears the input. The activity is dimmed to 0.5 while the popup is open and restored to
 * 1 when it is dismissed.
 */
package com.bs.finance.widgets.wallet;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.widgets.password.PwdInputView;
import com.bs.finance.widgets.password.view.OnPwdViewListener;
import com.bs.finance.widgets.password.view.PwdKeyBoardView;

/**
 * Description 银行卡弹框适配popupwindow
 */
public class BankPasswordWindow extends PopupWindow implements View.OnClickListener{

    private Activity mActivity;
    private WindowManager.LayoutParams params;
    private PopupWindow mPop;
    private View rootView;

    private TextView tvMoney;

    private PwdKeyBoardView keyBoardView;
    private PwdInputView inputView;

    private FinishListener finishListener;

    public BankPasswordWindow(Activity act) {
        super(act);

        mActivity = act;

        if (mPop == null) {
            params = act.getWindow().getAttributes();

            rootView = View.inflate(act, R.layout.view_bank_password_pop, null);
            rootView.findViewById(R.id.wallet_list_bank_card_close).setOnClickListener(this);

            // initView has to run after rootView is inflated because it looks up children in it.
            // It also has to run before setMoney or show, which use tvMoney and inputView.
            initView();

            mPop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mPop.setAnimationStyle(R.style.AnimBottomIn);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setOutsideTouchable(true);
            mPop.setFocusable(true);

            mPop.setOnDismissListener(new poponDismissListener());

        }
    }

    public void setMoney(String money){
        // The amount is shown as given, with only the yuan sign in front; "100.00" becomes
        // "¥100.00".
        tvMoney.setText("¥"+money);
    }

    private void initView() {
        tvMoney = rootView.findViewById(R.id.wallet_bank_pop_tv_money);

        inputView = (PwdInputView) rootView
                .findViewById(R.id.wallet_bank_pwd_input_view);
        keyBoardView = (PwdKeyBoardView) rootView
                .findViewById(R.id.wallet_bank_pwd_keyboard_view);
        // The input view serves as the keyboard's key listener, so each key press goes straight
        // into it.
        keyBoardView.setOnKeyListener(inputView);
        inputView.setOnPwdViewListener(new OnPwdViewListener() {

            @Override
            public void onFinish(String pwdText) {
                // If no listener has been set, a finished entry is simply dropped.
                if (finishListener != null) {
                    finishListener.onFinish(pwdText);
                }
            }
        });
    }

    public void show() {
        if (mPop != null && !mPop.isShowing()) {
            backgroundAlpha(0.5f);
            mPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
        // This runs outside the isShowing check, so calling show on an open popup still clears any
        // partly typed digits.
        inputView.reset();
    }

    @Override
    public void dismiss(){
        mPop.dismiss();
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        // 在dismiss中恢复透明度
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        params.alpha = 1.0f;
        mActivity.getWindow().setAttributes(params);
        switch (v.getId()) {
            case R.id.wallet_list_bank_card_close:
                mPop.dismiss();
                break;
        }
    }

    /**
     * The listener is read when entry finishes, not when it is set, so it can be set or replaced
     * at any time before that.
     */
    public void setOnFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    public interface FinishListener {

        void onFinish(String pwdText);

    }
}
