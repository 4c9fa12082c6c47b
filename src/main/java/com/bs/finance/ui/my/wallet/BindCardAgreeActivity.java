/*
 * Shows the payment service agreement screen. Both agreement rows open BindCardAgreeDetailActivity
 * with no extras, so each opens the same detail screen. Back closes it through AppManager.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付服务协议页面
 */
@ContentView(R.layout.activity_wallet_bind_card_agree)
public class BindCardAgreeActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @Event(R.id.btn_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.wallet_bind_card_agree_ll1)
    private void agreell1click(View view) {
        startActivity(new Intent(BindCardAgreeActivity.this,BindCardAgreeDetailActivity.class));
    }
    @Event(R.id.wallet_bind_card_agree_ll2)
    private void agreell2click(View view) {
        startActivity(new Intent(BindCardAgreeActivity.this,BindCardAgreeDetailActivity.class));
    }
    @Override
    protected void setStatusBar() {
        // Tints the status bar a fixed blue with alpha 0. Other wallet screens here leave
        // setStatusBar empty.
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("支付服务协议");
    }

    @Override
    protected void initData() {

    }





}
