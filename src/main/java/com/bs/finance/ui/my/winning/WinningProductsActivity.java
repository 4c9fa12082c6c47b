/*
 * Lists the products a coupon applies to, on three tabs backed by fragments in a ViewPager. init
 * builds the three fragments, hands each the COUPON_ID received in the intent, and attaches them
 * through a FragmentAdapter. Tab taps and page swipes both end in changeTabImage, which highlights
 * one text and underline pair and resets the other two. The tab indexes 0, 1 and 2 must therefore
 * match the order in which fragments are added to mFragmentList.
 */
package com.bs.finance.ui.my.winning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.fragment.mine.orderand.winning.winningproducts.WinFinancialProductsFragment;
import com.bs.finance.fragment.mine.orderand.winning.winningproducts.WinMonetaryFundFragment;
import com.bs.finance.fragment.mine.orderand.winning.winningproducts.WinPureDebtFundFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_winning_products)
public class WinningProductsActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_lc)
    private TextView tv_lc;
    @ViewInject(R.id.v_lc)
    private View v_lc;
    @ViewInject(R.id.tv_hb)
    private TextView tv_hb;
    @ViewInject(R.id.v_hb)
    private View v_hb;
    @ViewInject(R.id.tv_cz)
    private TextView tv_cz;
    @ViewInject(R.id.v_cz)
    private View v_cz;
    @ViewInject(R.id.viewpage)
    private ViewPager mPageVp;
    /**
     * The list index is the page index, so the order of the add calls in init decides which
     * fragment each tab shows.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        mTvTitle.setText("适用的产品");
        init();
    }

    @Override
    protected void initData() {

    }

    // 返回
    @Event(R.id.back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    private void init() {
        tv_lc.setOnClickListener(this);
        tv_hb.setOnClickListener(this);
        tv_cz.setOnClickListener(this);
        // Clearing first keeps a repeated init from appending a second set of three pages.
        mFragmentList.clear();
        WinFinancialProductsFragment LC = WinFinancialProductsFragment.newInstance();
        WinMonetaryFundFragment HB = WinMonetaryFundFragment.newInstance();
        WinPureDebtFundFragment CZ = WinPureDebtFundFragment.newInstance();
        // One Bundle instance is given to all three fragments; each reads COUPON_ID from it.
        Bundle bu = new Bundle();
        bu.putString("COUPON_ID",getIntent().getStringExtra("COUPON_ID"));
        LC.setArguments(bu);
        HB.setArguments(bu);
        CZ.setArguments(bu);
        Log.e("COUPON_ID",getIntent().getStringExtra("COUPON_ID"));
        mFragmentList.add(LC);
        mFragmentList.add(HB);
        mFragmentList.add(CZ);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        //设置ViewPager缓存页面数
        mPageVp.setOffscreenPageLimit(3);
        //页面滑动监听事件
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setCurrentItem in onClick also lands here whenever the page actually changes, so
                // the restyle runs twice with the same result.
                changeTabImage(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps each tab's text view to its page: tv_lc to 0, tv_hb to 1, tv_cz to 2, the same
        // order the fragments were added.
        switch (v.getId()) {
            case R.id.tv_lc:
                mPageVp.setCurrentItem(0);
                changeTabImage(0);
                break;
            case R.id.tv_hb:
                mPageVp.setCurrentItem(1);
                changeTabImage(1);
                break;
            case R.id.tv_cz:
                mPageVp.setCurrentItem(2);
                changeTabImage(2);
                break;
        }
    }


    /**
     * The selected tab gets tab_font_color on both its text and its underline. The other two get
     * _666666 text and an ffffff underline. A position outside 0–2 changes nothing.
     */
    private void changeTabImage(int position) {
        switch (position) {
            case 0:
                tv_hb.setTextColor(getResources().getColor(R.color._666666));
                v_hb.setBackgroundColor(getResources().getColor(R.color.ffffff));
                tv_lc.setTextColor(getResources().getColor(R.color.tab_font_color));
                v_lc.setBackgroundColor(getResources().getColor(R.color.tab_font_color));
                tv_cz.setTextColor(getResources().getColor(R.color._666666));
                v_cz.setBackgroundColor(getResources().getColor(R.color.ffffff));
                break;
            case 1:
                tv_cz.setTextColor(getResources().getColor(R.color._666666));
                v_cz.setBackgroundColor(getResources().getColor(R.color.ffffff));
                tv_lc.setTextColor(getResources().getColor(R.color._666666));
                v_lc.setBackgroundColor(getResources().getColor(R.color.ffffff));
                tv_hb.setTextColor(getResources().getColor(R.color.tab_font_color));
                v_hb.setBackgroundColor(getResources().getColor(R.color.tab_font_color));
                break;
            case 2:
                tv_cz.setTextColor(getResources().getColor(R.color.tab_font_color));
                v_cz.setBackgroundColor(getResources().getColor(R.color.tab_font_color));
                tv_lc.setTextColor(getResources().getColor(R.color._666666));
                v_lc.setBackgroundColor(getResources().getColor(R.color.ffffff));
                tv_hb.setTextColor(getResources().getColor(R.color._666666));
                v_hb.setBackgroundColor(getResources().getColor(R.color.ffffff));
                break;
        }
    }

}
