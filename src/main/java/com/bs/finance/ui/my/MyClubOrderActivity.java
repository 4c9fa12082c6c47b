/*
 * Shows three fragments in a ViewFlipper switched by three buttons, with the disabled button
 * marking the visible tab. OrderFragment, WelfareFragment and WinningFragment are added in that
 * order, so they become children 0, 1 and 2, the indexes the click listener uses. The "indexs"
 * intent extra picks the starting tab: 2 opens the third tab and any other value the first.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseV4FragmentActivity;
import com.bs.finance.fragment.mine.orderand.OrderFragment;
import com.bs.finance.fragment.mine.orderand.WelfareFragment;
import com.bs.finance.fragment.mine.orderand.WinningFragment;
import com.bs.finance.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_club_order)
public class MyClubOrderActivity extends BaseV4FragmentActivity {

    @ViewInject(R.id.tab_left)
    private Button mTabLeft;
    @ViewInject(R.id.tab_middle)
    private Button mTabMiddle;
    @ViewInject(R.id.tab_right)
    private Button mTabRight;
    @ViewInject(R.id.vf_container)
    ViewFlipper container;

    private int screenW;

    @Event(value = R.id.btn_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"),
                0);
    }

    @Override
    protected void initView() {
        // Stays 0 when there is no intent, which selects the first tab.
        int left = 0;
        Intent it = getIntent();
        if (it != null) {
            left = it.getIntExtra("indexs", 0);
        }

        mTabLeft.setText("订单");
        mTabMiddle.setText("福利");
        mTabRight.setText("兑奖券");
        if (left == 2) {
            mTabLeft.setEnabled(true);
            mTabMiddle.setEnabled(true);
            mTabRight.setEnabled(false);
            // Posting with zero delay runs the switch after initView returns. At this point the
            // container has no children yet, because the fragments are only added further down.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.setDisplayedChild(2);
                }
            },0);
        } else {
            mTabLeft.setEnabled(false);
            mTabMiddle.setEnabled(true);
            mTabRight.setEnabled(true);
        }
        mTabLeft.setOnClickListener(new MyOnClickListenerImpl());
        mTabMiddle.setOnClickListener(new MyOnClickListenerImpl());
        mTabRight.setOnClickListener(new MyOnClickListenerImpl());
        // If the fragment manager already holds fragments in the container, as it does after the
        // activity is recreated, adding them again would duplicate them, so setup ends here. The
        // listeners above are set in both cases.
        if (getSupportFragmentManager().findFragmentById(R.id.vf_container) != null) return;
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.add(R.id.vf_container, OrderFragment.newInstance());
        tran.add(R.id.vf_container, WelfareFragment.newInstance());
        tran.add(R.id.vf_container, WinningFragment.newInstance());
        // Allowing state loss lets the commit go through even when the activity's state has
        // already been saved.
        tran.commitAllowingStateLoss();
    }
    /**
     * One listener class serves all three buttons by switching on the view ID. Each tab disables
     * its own button, enables the other two and shows the child index that matches it.
     */
    private class MyOnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_left:
                    mTabLeft.setEnabled(false);
                    mTabRight.setEnabled(true);
                    mTabMiddle.setEnabled(true);
                    container.setDisplayedChild(0);
                    break;
                case R.id.tab_middle:
                    mTabMiddle.setEnabled(false);
                    mTabRight.setEnabled(true);
                    mTabLeft.setEnabled(true);
                    container.setDisplayedChild(1);
                    break;
                case R.id.tab_right:
                    mTabLeft.setEnabled(true);
                    mTabMiddle.setEnabled(true);
                    mTabRight.setEnabled(false);
                    container.setDisplayedChild(2);
                    break;
            }
        }
    }

    @Override
    protected void initData() {

    }
}
