/*
 * Success screen after adding a card that sends the user onward, always starting MyWalletActivity
 * first so the wallet sits beneath whatever opens next. The back button, the hardware back key and
 * both choice buttons all go through goBackWallet.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_bank_again)
public class AddBankAgainSuccessActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @Event(value = {R.id.btn_back}, type = View.OnClickListener.class)
    private void backOnclick(View view) {
        goBackWallet();
    }

    @Event(value = {R.id.tv_bind_left}, type = View.OnClickListener.class)
    private void bind_left(View view) {
        goBackWallet();
        // The wallet is started first, so the add-card screen opens above it; ID_NAME and ID_NO
        // are forwarded unchanged from this screen's own intent.
        Intent intent = new Intent(mContext, AddBankCardActivity.class);
        intent.putExtra("ID_NAME", getIntent().getStringExtra("ID_NAME"));
        intent.putExtra("ID_NO", getIntent().getStringExtra("ID_NO"));
        startActivity(intent);
    }

    @Event(value = {R.id.tv_bind_right}, type = View.OnClickListener.class)
    private void bind_right(View view) {
        goBackWallet();
        // Opens the card list above the wallet started just before.
        Intent intent = new Intent(mContext, MyBankCardListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        mTvTitle.setText("添加银行卡");
    }

    @Override
    protected void initData() {

    }

    private void goBackWallet() {
        Intent intent = new Intent(mContext, MyWalletActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) goes to the wallet, and returning true
        // consumes it so the default back handling does not run; repeated presses reach the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            goBackWallet();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
