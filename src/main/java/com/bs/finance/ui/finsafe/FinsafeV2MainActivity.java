/*
 * Hosts three finsafe v2 pages (home, installed, recommend) in a pager switched by three header
 * tabs, each marked by an underline view. tabOnclick shows the tapped tab's underline. When that
 * tab differs from oldPosition, it also hides the old underline and moves the pager. oldPosition
 * is then updated so the next tap knows which line to hide. initData starts on tab 0 with
 * oldPosition 0, matching the underline it shows.
 */
package com.bs.finance.ui.finsafe;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.base.BaseV4FragmentActivity;
import com.bs.finance.fragment.finsafe.FinsafeV2HomeFragment;
import com.bs.finance.fragment.finsafe.FinsafeV2InstalledFragment;
import com.bs.finance.fragment.finsafe.FinsafeV2RecommendFragment;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.common.CustomViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_finsafe_v2_main)
public class FinsafeV2MainActivity extends BaseV4FragmentActivity implements Serializable {

    @ViewInject(R.id.view_pager)
    private CustomViewPager customViewPager;
    @ViewInject(R.id.line_0)
    private View line_0;
    @ViewInject(R.id.line_1)
    private View line_1;
    @ViewInject(R.id.line_2)
    private View line_2;
    @ViewInject(R.id.line_3)
    private View line_3;

    /**
     * The tab last tapped and the tab whose underline is showing; together they decide which
     * underline to hide.
     */
    private int currPosition;
    private int oldPosition;

    private List<Fragment> mFragments = new ArrayList<>();
    private FinsafeV2HomeFragment homeFragment;
    private FinsafeV2InstalledFragment installedFragment;
    private FinsafeV2RecommendFragment recommendFragment;

    @Event(R.id.iv_back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event({R.id.tab_0, R.id.tab_1, R.id.tab_2})
    private void tabOnclick(View v) {
        switch (v.getId()) {
            case R.id.tab_0:
                currPosition = 0;
                setCurrPosition(currPosition);
                break;
            case R.id.tab_1:
                currPosition = 1;
                setCurrPosition(currPosition);
                break;
            case R.id.tab_2:
                currPosition = 2;
                setCurrPosition(currPosition);
                break;
            default:
                break;
        }
        // Example: on tab 0, tapping tab_2 shows line_2, then hides line_0 and moves the pager to
        // page 2. Tapping tab_2 again only re-shows line_2 and skips the pager move.
        if (currPosition != oldPosition) {
            setOldPosition(oldPosition);
            customViewPager.setCurrentItem(currPosition);
        }
        oldPosition = currPosition;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        homeFragment = FinsafeV2HomeFragment.newInstance();
        installedFragment = FinsafeV2InstalledFragment.newInstance();
        recommendFragment = FinsafeV2RecommendFragment.newInstance();
        // Registers the installed page as the home page's unopened listener, linking the two
        // fragments directly.
        homeFragment.setUnOpenedListener(installedFragment);
        mFragments.add(homeFragment);
        mFragments.add(installedFragment);
        mFragments.add(recommendFragment);

        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        customViewPager.setAdapter(mAdapter);
        // Keeps both other pages alive beside whichever one is shown.
        customViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initData() {
        oldPosition = 0;
        setCurrPosition(0);
        customViewPager.setCurrentItem(0);
    }

    /**
     * Only makes the given tab's underline visible. Hiding the previous one is left to
     * setOldPosition, and positions outside 0..2 change nothing.
     */
    void setCurrPosition(int currPosition) {
        switch (currPosition) {
            case 0:
                line_0.setVisibility(View.VISIBLE);
                break;
            case 1:
                line_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                line_2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the underline of the position passed in; tabOnclick passes the previous tab here.
     */
    void setOldPosition(int currPosition) {
        switch (currPosition) {
            case 0:
                line_0.setVisibility(View.INVISIBLE);
                break;
            case 1:
                line_1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                line_2.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
