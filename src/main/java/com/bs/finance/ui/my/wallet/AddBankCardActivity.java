/*
 * Collects a bank card number for the cardholder shown from the ID_NAME extra and passes it, with
 * ID_NAME and ID_NO, to AddBankCardNextActivity. The Next button is enabled only while the trimmed
 * number is 16 to 19 characters long. A bank name and phone that the next screen returns with
 * result 112 are stored and sent along on the following Next press, then cleared.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加银行卡首页
 */
@ContentView(R.layout.activity_add_bank_card)
public class AddBankCardActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.et_bank_card)
    private EditText et_bank_card;//银行卡号
    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.btn_next)
    private Button btn_next;

    @Event(value = {R.id.btn_back}, type = View.OnClickListener.class)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Filled only by a result for request 111 with code 112, and reset after each Next launch, so
     * each returned value is forwarded at most once.
     */
    private String mGetBankName = "";
    private String mGetPhone = "";

    @Event(value = {R.id.btn_next}, type = View.OnClickListener.class)
    private void nextOnclick(View view) {
        Intent intent = new Intent(mContext, AddBankCardNextActivity.class);
        intent.putExtra("card", et_bank_card.getText().toString().trim());
        intent.putExtra("ID_NAME", getIntent().getStringExtra("ID_NAME"));
        intent.putExtra("ID_NO", getIntent().getStringExtra("ID_NO"));
        intent.putExtra("bankName", mGetBankName);
        intent.putExtra("phone", mGetPhone);
        startActivityForResult(intent, 111);
        // The extras already hold these values, so clearing them afterwards does not affect this
        // launch.
        mGetBankName = "";
        mGetPhone = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves the saved values as they were.
        if (requestCode == 111 && resultCode == 112) {
            mGetBankName = data.getStringExtra("bankName");
            mGetPhone = data.getStringExtra("phone");
        }
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        mTvTitle.setText("添加银行卡");
        tv_name.setText(getIntent().getStringExtra("ID_NAME"));

        //2、输入框文字变化
        et_bank_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String cardNum = et_bank_card.getText().toString().trim();
                // Length is checked on trimmed text; e.g. 15 characters disables Next, 16 through
                // 19 enable it, and 20 disables it again. The watcher runs only on edits, so the
                // state before the first edit is not set here.
                if (cardNum.length() > 19 || cardNum.length() < 16) {
                    btn_next.setEnabled(false);
                } else {
                    btn_next.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Applies the same 16 to 19 length rule as the text watcher and returns it as a boolean.
     */
    private boolean getNextStatus() {
        String cardNum = et_bank_card.getText().toString().trim();
        if (cardNum.length() > 19 || cardNum.length() < 16) {
            return false;
        } else {
            return true;
        }
    }

}
