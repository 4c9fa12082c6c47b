/*
 * An info page titled 安全理财 whose open button hands a fixed package name to AppUtils.launchApp to
 * start another installed app. The back button closes the screen through AppManager.
 */
package com.bs.finance.ui.my;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_safety_financing)
public class MySafetyFinancingActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @Event(R.id.iv_back)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }

    /*安全理财*/
    @Event(R.id.tv_open)
    private void opendOnclick(View view){
    	// Whatever happens when that package is not installed is decided inside
    	// AppUtils.launchApp.
    	AppUtils.launchApp(this, "com.geong.desktop");
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("安全理财");
    }

    @Override
    protected void initData() {

    }
}
