/*
 * Shows a fixed success screen after a charge: the layout is bound through the ContentView
 * annotation, initView sets a constant title, and the back control closes the screen through
 * AppManager.
 */
package com.bs.finance.ui.rank;

import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rank_charge_success)
public class RankChargeSuccessActivity extends BaseActivity {
    
    @ViewInject(R.id.tv_title) private TextView mTvTitle;

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        mTvTitle.setText("记账");
    }

    @Override
    protected void initData() {

    }

    @Event(R.id.back)
    private void backOnclick(View v){
        AppManager.getAppManager().finishActivity(this);
    }
}
