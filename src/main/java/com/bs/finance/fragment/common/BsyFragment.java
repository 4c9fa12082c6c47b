/*
 * Hosts two pages in a ViewPager, 理财 (LcFragment) and 纯债 (CzFragment), switched by two tab buttons
 * where the disabled button marks the current page. The filter icon is visible only on the first
 * page. Choosing a filter in the popup stores its position in chooseType and passes it through the
 * getBsyCode listener, which init points at the LcFragment instance. init runs from
 * onActivityCreated, after the injected views exist, and that is where refreshListener is set.
 */
package com.bs.finance.fragment.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.fragment.bsy.CzFragment;
import com.bs.finance.fragment.bsy.LcFragment;
import com.bs.finance.ui.home.MainActivity;
import com.bs.finance.widgets.BsyFilterPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 博商盈界面
 */
@ContentView(R.layout.fragment_bsy)
public class BsyFragment extends BaseV4Fragment {
    //申明控件
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;
    @ViewInject(R.id.tab_left)
    private Button mTabLeft;
    @ViewInject(R.id.tab_right)
    private Button mTabRight;
    @ViewInject(R.id.viewpage)
    private ViewPager mPageVp;
    /**
     * 点击筛选之后的显示筛选内容
     */
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    @ViewInject(R.id.ff)
    private FrameLayout ff;
    //弹出框展示的内容基数
    private int chooseType=0;
    /**
     * Builds a new popup on each tap and passes it the last chosen position; a pick updates
     * chooseType and asks the listener to refresh with it.
     */
    @Event(R.id.iv_right)
    private void iv_r(View view){
                BsyFilterPopupWindow bsyFilterPopupWindow=new BsyFilterPopupWindow(getActivity(),chooseType,ff);
                bsyFilterPopupWindow.setmItemsOnClick(new BsyFilterPopupWindow.ItemsOnClick() {
                    @Override
                    public void itemsOnClick(int position) {
                        chooseType=position;
                        refreshListener.onRefresh(chooseType);
                    }
                });

    }

    public BsyFragment() {
    }

    /**
     * 筛选条件点击后的刷新接口
     */
    public interface getBsyCode{
        /**
         * id is the position picked in the filter popup.
         */
        void onRefresh(int id);
    }
    public getBsyCode refreshListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        mTabLeft.setText("理财");
        mTabRight.setText("纯债");
        // The disabled button is the selected tab, so page 0 starts selected.
        mTabLeft.setEnabled(false);
        mTabRight.setEnabled(true);
        mTabLeft.setOnClickListener(new MyOnClickListenerImpl());
        mTabRight.setOnClickListener(new MyOnClickListenerImpl());
        // Clearing first keeps the list at exactly two pages if init runs again.
        mFragmentList.clear();
        LcFragment lcFragment = LcFragment.newInstance();
        // Only the 理财 page receives filter changes.
        setGetBsyCode(lcFragment);
        mFragmentList.add(lcFragment);
        mFragmentList.add(CzFragment.newInstance());
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // Keeps both page fragments alive when switching between them.
        mPageVp.setOffscreenPageLimit(2);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes arrive here, while tab taps go through MyOnClickListenerImpl; both apply
                // the same button and filter-icon state for each page.
                if (position == 0) {
                    mTabLeft.setEnabled(false);
                    mTabRight.setEnabled(true);
                    iv_right.setVisibility(View.VISIBLE);
                } else {
                    mTabRight.setEnabled(false);
                    mTabLeft.setEnabled(true);
                    iv_right.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * 创建实例
     *
     * @param mainActivity
     * @return BsyFragment
     */
    public static BsyFragment newInstance(MainActivity mainActivity) {
        BsyFragment fragment = new BsyFragment();
        Bundle bundle = new Bundle();
        // BsyFragment itself never reads this argument back.
        bundle.putSerializable("Main", mainActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces any earlier listener, so only one receiver gets filter changes.
     */
    public void setGetBsyCode(getBsyCode listener){
        this.refreshListener=listener;
    }

    private class MyOnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Sets the tab states directly and moves the pager; onPageSelected then applies the
            // same states again when the page actually changes.
            switch (v.getId()) {
                case R.id.tab_left:
                    mTabLeft.setEnabled(false);
                    mTabRight.setEnabled(true);
                    mPageVp.setCurrentItem(0);
                    iv_right.setVisibility(View.VISIBLE);
                    break;
                case R.id.tab_right:
                    mTabLeft.setEnabled(true);
                    mTabRight.setEnabled(false);
                    mPageVp.setCurrentItem(1);
                    iv_right.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
