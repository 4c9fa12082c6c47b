package com.bs.finance.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bs.finance.AppManager;

import org.xutils.x;

/**
 * Activity基类：注入@ContentView/@ViewInject/@Event，入栈，再依次调用 setStatusBar、initView、initData
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        AppManager.getAppManager().addActivity(this);
        x.view().inject(this);
        setStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    protected abstract void setStatusBar();

    protected abstract void initView();

    protected abstract void initData();
}
