/*
 * Lets the user edit a nickname and returns the trimmed text to the calling screen under the
 * "name" extra. The current value comes in under "nick". initView fills the field, and a
 * TextWatcher then shows or hides the clear button as the text changes. Submit checks the input
 * before returning it, clear empties the field, and back closes the screen through AppManager.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改昵称
 */
@ContentView(R.layout.activity_my_modify_nickname)
public class MyModifyNicknameActivity extends BaseActivity {

    @ViewInject(R.id.et_content)
    private EditText mEtContent;
    @ViewInject(R.id.tv_submit)
    private TextView mTvSubmit;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.rl_clear)
    private RelativeLayout mRlClear;

    @Event(R.id.rlayout_back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.rlyaout_submit)
    private void submitOnclick(View v) {
        // Trimming comes first, so input of only spaces, such as "   ", counts as empty and shows
        // the toast instead of returning.
        if (!mEtContent.getText().toString().trim().equals("")) {
            Intent intent = new Intent();
            intent.putExtra("name", mEtContent.getText().toString().trim());
            // The caller's request code is sent back as the result code, or -1 if none was passed.
            // The caller reads "name" only when both codes match.
            setResult(getIntent().getIntExtra("request_code", -1), intent);
            finish();
        } else {
            ToastUtils.showLongToast("输入内容不能为空！");
        }
    }

    @Event(R.id.rl_clear)
    private void clearOnclick(View v) {
        mEtContent.getText().clear();
        mRlClear.setVisibility(View.GONE);
    }

    /**
     * Shows the clear button only while the field holds at least one character.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable) || editable.length() <= 0) {
                mRlClear.setVisibility(View.GONE);
            } else {
                mRlClear.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"),0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("修改昵称");
        mTvSubmit.setVisibility(View.VISIBLE);
        mTvSubmit.setText("完成");
        mEtContent.setText(getIntent().getStringExtra("nick"));
        // Puts the cursor after the last character of the prefilled nickname.
        mEtContent.setSelection(mEtContent.getText().toString().length());
        // The watcher is added after setText, so prefilling does not fire it. The clear button
        // keeps its layout visibility until the first edit.
        mEtContent.addTextChangedListener(new EditChangedListener());
    }

    @Override
    protected void initData() {

    }

}
