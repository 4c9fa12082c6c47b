/*
 * Edits the personal signature text and hands it back to the caller. initView loads the current
 * text from the "gxqm" extra and puts the cursor after it. Submit returns the trimmed text under
 * the same key and finishes; empty input only shows a toast.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_modify_autograph)
public class MyModifyAutographActivity extends BaseActivity{
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.et_content)
    private EditText mEtContent;
    @ViewInject(R.id.tv_submit)
    private TextView mTvSubmit;
    @Event(value = {R.id.tv_back_home},type = View.OnClickListener.class)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }
    @Event(value = {R.id.tv_submit}, type = View.OnClickListener.class)
    private void submitOnclick(View view){
        // Input of only spaces trims to "" and is rejected, so a blank signature is never
        // returned.
        if (!mEtContent.getText().toString().trim().equals("")){
            Intent intent = new Intent();
            intent.putExtra("gxqm",mEtContent.getText().toString().trim());
            // The result code is the "request_code" extra the caller passed, or -1 if it was
            // absent.
            setResult(getIntent().getIntExtra("request_code",-1),intent);
            finish();
        }else {
            ToastUtils.showLongToast("输入内容不能为空！");
        }
    }
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("个性签名");
        mTvSubmit.setVisibility(View.VISIBLE);
        mTvSubmit.setText("完成");
        mEtContent.setText(getIntent().getStringExtra("gxqm"));
        // The cursor is placed at the end of the loaded text so typing continues after it.
        mEtContent.setSelection(mEtContent.getText().toString().length());
    }

    @Override
    protected void initData() {

    }
}
