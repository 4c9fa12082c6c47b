/*
 * Password-management menu titled 密码管理: the back icon closes it through AppManager, tv_1 opens
 * MyPasswordEdit1Activity and tv_2 opens MyPasswordForgetActivity.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_password_manager)
public class MyPasswordManagerActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        mTvTitle.setText("密码管理");
    }

    @Override
    protected void initData() {

    }

    @Event(R.id.iv_back)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.tv_1)
    private void editPwdOnclick(View view){
        // This menu is not finished, so back returns here from the edit screen.
        startActivity(new Intent(this,MyPasswordEdit1Activity.class));
    }


    @Event(R.id.tv_2)
    private void forgetPwdOnclick(View view){
        // Opens MyPasswordForgetActivity, whose verified path continues to
        // MyPasswordEdit2Activity; this menu stays on the back stack.
        startActivity(new Intent(this,MyPasswordForgetActivity.class));
    }
}
