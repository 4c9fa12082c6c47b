/*
 * Hosts a WinningFragment in vf_container to show the user's welfare items. The activity itself
 * only sets its title and handles the back button.
 */
package com.bs.finance.ui.my;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.fragment.mine.orderand.WinningFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_weal)
public class MyWealActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @Event(R.id.iv_back)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Left empty, so this screen sets no status bar color, unlike the sibling screens.
     */
    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        mTvTitle.setText("我的福利");
    }

    @Override
    protected void initData() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation, the fragment manager restores the earlier fragment in this container,
        // so adding again would stack a second copy.
        if (fm.findFragmentById(R.id.vf_container) != null) return;
        FragmentTransaction tran = fm.beginTransaction();

        tran.add(R.id.vf_container, WinningFragment.newInstance());
        // commitAllowingStateLoss does not throw if state was already saved, but the add can then
        // be lost.
        tran.commitAllowingStateLoss();
    }
}
