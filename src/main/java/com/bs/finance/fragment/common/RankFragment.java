/*
 * Shows the ranking tab: five child fragments are paged in a ViewPager, while a RadioGroup inside
 * a horizontal scroll strip serves as the tab bar. A tab click goes through onCheckedChanged,
 * which maps the button id to a page index, scrolls the strip toward one end and calls showCurTab;
 * a page swipe calls showCurTab directly. showCurTab enlarges and checks the chosen button,
 * shrinks the others and moves the pager, so the button order in the layout must match the order
 * of mFragmentList.
 */
package com.bs.finance.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.fragment.rank.newrank.BankFragment;
import com.bs.finance.fragment.rank.newrank.DirectBankFragment;
import com.bs.finance.fragment.rank.newrank.FinancialFragment;
import com.bs.finance.fragment.rank.newrank.MinFinancialFragment;
import com.bs.finance.fragment.rank.newrank.PureDebtFragment;
import com.bs.finance.ui.rank.RankSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @function:排行
 */
@ContentView(R.layout.fragment_rank)
public class RankFragment extends BaseV4Fragment implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rank_radioGroup)
    private RadioGroup radioGroup;

    @ViewInject(R.id.top_scrollView)
    private HorizontalScrollView top_scrollView;

    @ViewInject(R.id.viewpage)
    private ViewPager mPageVp;

    private FragmentAdapter mFragmentAdapter;
    /**
     * Pages in tab order: entry i belongs to the i-th RadioButton child of radioGroup.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * 搜索跳转
     */
    @Event(R.id.ll_search)
    private void rankSearchOnclick(View view) {
        startActivity(new Intent(getActivity(), RankSearchActivity.class));
    }

    public static RankFragment newInstance() {
        RankFragment fragment = new RankFragment();
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdData();
    }

    /**
     * 初始化Fragment
     */
    private void initAdData() {
        // The listener only fires on user clicks or setChecked changes, so nothing is selected by
        // code at this point.
        radioGroup.setOnCheckedChangeListener(this);

        // Clearing first keeps the list at five entries if onViewCreated runs again on the same
        // fragment instance.
        mFragmentList.clear();
        mFragmentList.add(DirectBankFragment.newInstance());
        mFragmentList.add(MinFinancialFragment.newInstance());
        mFragmentList.add(FinancialFragment.newInstance());
        mFragmentList.add(PureDebtFragment.newInstance());
        mFragmentList.add(BankFragment.newInstance());
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // A limit of 5 covers more than the four non-visible pages, so all five stay alive once
        // created.
        mPageVp.setOffscreenPageLimit(5);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a swipe, showCurTab calls setChecked, which fires onCheckedChanged and a
                // second showCurTab for the same index; that second pass ends because re-checking
                // a checked button fires no further change.
                showCurTab(position);//viewpager滑动事件
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // An id that matches no case keeps index 0.
        int selectIndex = 0;
        switch (checkedId) {
            case R.id.rbOne://直销银行
                selectIndex = 0;
                // Scrolls are posted so they run after the current layout pass; the first two tabs
                // pin the strip to its left end, the last two to its right end, and the middle tab
                // leaves it where it is.
                top_scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        top_scrollView.fullScroll(View.FOCUS_LEFT);
                    }
                });
                break;
            case R.id.rbTwo://最小金额
                selectIndex = 1;
                top_scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        top_scrollView.fullScroll(View.FOCUS_LEFT);
                    }
                });
                break;
            case R.id.rbThr://理财
                selectIndex = 2;
                break;
            case R.id.rbFour://纯债
                selectIndex = 3;
                top_scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        top_scrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                break;
            case R.id.rbFive://银行
                selectIndex = 4;
                top_scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        top_scrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                break;
        }
        showCurTab(selectIndex);
    }

    private void showCurTab(int index) {
        // Visits every child of radioGroup, so each child must be a RadioButton for the cast in
        // changeTabImage.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (i == index) {
                changeTabImage(i, true);
                mPageVp.setCurrentItem(index);
            } else {
                changeTabImage(i, false);
            }
        }
    }

    //改变tab的字体大小和选中状态
    private void changeTabImage(int index, boolean isSelect) {
        // All five cases act the same way: the selected tab becomes 16sp and checked, the rest
        // 13sp; RadioGroup unchecks the previous button itself, and any index outside 0 to 4
        // changes nothing.
        RadioButton rButton = (RadioButton) radioGroup.getChildAt(index);
        switch (index) {
            case 0:
                if (isSelect) {
                    rButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    rButton.setChecked(true);
                } else {
                    rButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                break;
            case 1:
                if (isSelect) {
                    rButton.setChecked(true);
                    rButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    rButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                break;
            case 2:
                if (isSelect) {
                    rButton.setChecked(true);
                    rButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    rButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                break;
            case 3:
                if (isSelect) {
                    rButton.setChecked(true);
                    rButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    rButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                break;
            case 4:
                if (isSelect) {
                    rButton.setChecked(true);
                    rButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    rButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                break;
        }
    }
}
