/*
 * Hosts three finsafe pages (home, recommend, popularity) in a pager and drives them from a
 * three-item bottom menu whose icons and labels sit in parallel arrays. initView builds the
 * fragments and the menu, then selects tab 0. onTabClick maps the tapped menu item to index, and
 * setCurrentTab moves the pager, swaps the selected icon and label colour, and sets that tab's
 * status-bar colour. currentTabIndex and index must stay within 0..2 because both index the menu
 * arrays.
 */
package com.bs.finance.ui.finsafe;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.base.BaseV4FragmentActivity;
import com.bs.finance.fragment.finsafe.FinsafeHomeFragment;
import com.bs.finance.fragment.finsafe.FinsafePopularityFragment;
import com.bs.finance.fragment.finsafe.FinsafeRecommendFragment;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.common.CustomViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_finsafe_main)
public class FinsafeMainActivity extends BaseV4FragmentActivity implements Serializable {

    @ViewInject(R.id.view_pager)
    private CustomViewPager customViewPager;

    private List<Fragment> mFragments = new ArrayList<>();
    private FinsafeHomeFragment finsafeHomeFragment;
    private FinsafeRecommendFragment finsafeRecommendFragment;
    private FinsafePopularityFragment finsafePopularityFragment;

    private ImageView[] mImgButtons;
    private TextView[] mTextViews;

    private int currentTabIndex;// 当前fragment的index
    private int index;// 需要切换的fragment

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Writes nothing to outState and does not call super, so the framework's default state saving
     * is skipped for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void initView() {

        finsafeHomeFragment = FinsafeHomeFragment.newInstance();
        finsafeRecommendFragment = FinsafeRecommendFragment.newInstance();
        finsafePopularityFragment = FinsafePopularityFragment.newInstance();
        // The order of adding sets the pager position: 0 home, 1 recommend, 2 popularity, matching
        // rl_0..rl_2 in onTabClick.
        mFragments.add(finsafeHomeFragment);
        mFragments.add(finsafeRecommendFragment);
        mFragments.add(finsafePopularityFragment);

        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        customViewPager.setAdapter(mAdapter);

        // 底部菜单选中图标
        mImgButtons = new ImageView[3];
        mImgButtons[0] = (ImageView) findViewById(R.id.img_0);
        mImgButtons[1] = (ImageView) findViewById(R.id.img_1);
        mImgButtons[2] = (ImageView) findViewById(R.id.img_2);
        // 底部菜单文字
        mTextViews = new TextView[3];
        mTextViews[0] = (TextView) findViewById(R.id.tv_0);
        mTextViews[1] = (TextView) findViewById(R.id.tv_1);
        mTextViews[2] = (TextView) findViewById(R.id.tv_2);
        // 选中第一个选项
        mImgButtons[0].setSelected(true);
        mTextViews[0].setTextColor(0xff0071bc);

        index = 0;
        currentTabIndex = 0;
        customViewPager.setCurrentItem(0);
        // Sets the home-tab status-bar colour, the same one setCurrentTab uses for index 0.
        StatusBarUtil.setColor(this, Color.parseColor("#24262E"), 0);

        //设置预加载页数
        customViewPager.setOffscreenPageLimit(2);

    }

    @Override
    protected void initData() {
    }

    /**
     * An unrecognised view id leaves index unchanged, so setCurrentTab just reapplies the current
     * tab.
     */
    public void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.rl_0:
                index = 0;
                break;
            case R.id.rl_1:
                index = 1;
                break;
            case R.id.rl_2:
                index = 2;
                break;
            default:
                break;
        }
        setCurrentTab();
    }

    private void setCurrentTab() {
        // Re-tapping the current tab skips the pager move. The deselect-then-select below then
        // acts on the same item and leaves it selected.
        if (currentTabIndex != index) {
            customViewPager.setCurrentItem(index);
        }
        mImgButtons[currentTabIndex].setSelected(false);
        mImgButtons[index].setSelected(true);
        mTextViews[currentTabIndex].setTextColor(0xffb3b3b3);
        mTextViews[index].setTextColor(0xff0071bc);
        // Example: on tab 0, tapping rl_2 sets index 2, moves the pager to page 2, clears icon 0
        // and greys label 0, highlights icon 2 and label 2, then records 2 here as the current
        // tab.
        currentTabIndex = index;

        switch (index) {
            case 0:
                StatusBarUtil.setColor(this, Color.parseColor("#24262E"), 0);
                break;
            case 1:
                StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
                break;
            case 2:
                StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
                break;
            default:
                break;
        }
    }
}
