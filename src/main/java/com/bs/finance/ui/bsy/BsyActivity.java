/*
 * Hosts two product lists in a ViewPager, the 理财 page (LcFragment) and the 纯债 page (CzFragment),
 * with two buttons acting as tabs. The PRD_TYPE_ID intent extra picks the opening page and decides
 * which fragment receives the ID extra. Tab clicks, swipes and the initial selection all keep one
 * visual state: the shown page's tab is disabled and the filter icon appears only on the first
 * page. The filter icon opens BsyFilterPopupWindow, and the chosen index is kept in chooseType and
 * pushed to the LcFragment through the getBsyCode callback.
 */
package com.bs.finance.ui.bsy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.fragment.bsy.CzFragment;
import com.bs.finance.fragment.bsy.LcFragment;
import com.bs.finance.widgets.BsyFilterPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bsy)
public class BsyActivity extends BaseActivity {
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.tab_left)
    private Button mTabLeft;
    @ViewInject(R.id.tab_right)
    private Button mTabRight;
    @ViewInject(R.id.viewpage)
    private ViewPager mPageVp;
    @ViewInject(R.id.ff)
    private FrameLayout ff;
    /**
     * Holds two pages in adapter order, index 0 LcFragment and index 1 CzFragment; the tab, page
     * and filter-icon code all rely on this order.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;

    @Event(R.id.back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.iv_right)
    private void iv_r(View v) {
        // The popup is given the current chooseType so it can start from the last pick; the item
        // listener is attached after construction.
        BsyFilterPopupWindow popwindow = new BsyFilterPopupWindow(this, chooseType, ff);
        popwindow.setmItemsOnClick(new BsyFilterPopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(int index) {
                // Stores the index first so the next popup opens with it, then forwards it to the
                // registered listener, which initView sets to the LcFragment page.
                chooseType = index;
                refreshListener.onRefresh(chooseType);
            }
        });
    }

    @Override
    protected void setStatusBar() {
    }

    /**
     * Callback for the filter choice; the LcFragment page is registered as the implementer in
     * initView, and onRefresh gets the index picked in the popup.
     */
    public interface getBsyCode {
        public void onRefresh(int chooseType);
    }


    private int chooseType = 0;//排序类型
    public getBsyCode refreshListener;

    public void setGetBsyCode(getBsyCode listener) {
        refreshListener = listener;
    }

    @Override
    protected void initView() {
        // A missing or empty extra falls back to "1", so only the exact value "3" opens the second
        // page; for example "2" is handled like "1".
        String PRD_TYPE_ID = getIntent().getStringExtra("PRD_TYPE_ID");//1,理财；3：纯债
        if (TextUtils.isEmpty(PRD_TYPE_ID)) {
            PRD_TYPE_ID = "1";
        }
        mTabLeft.setText("理财");
        mTabRight.setText("纯债");
        mTabLeft.setEnabled(false);
        mTabRight.setEnabled(true);
        mTabLeft.setOnClickListener(new MyOnClickListenerImpl());
        mTabRight.setOnClickListener(new MyOnClickListenerImpl());
        mFragmentList.clear();
        LcFragment Lc = LcFragment.newInstance();
        setGetBsyCode(Lc);
        Fragment Cz = CzFragment.newInstance();
        //添加绑定ID
        Bundle bundle = new Bundle();
        // The ID extra goes to only one fragment: "3" gives it to Cz, any other value to Lc, so
        // the other page gets no arguments.
        bundle.putString("ID", getIntent().getStringExtra("ID"));
        Log.e("BID", getIntent().getStringExtra("ID"));
        if (PRD_TYPE_ID.equals("3")) {
            Cz.setArguments(bundle);
        } else {
            Lc.setArguments(bundle);
        }
        mFragmentList.add(Lc);
        mFragmentList.add(Cz);

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);

        mPageVp.setAdapter(mFragmentAdapter);
        // 全部加载出来
        mPageVp.setOffscreenPageLimit(2);

        // Swipes land here and tab clicks land in MyOnClickListenerImpl; both apply the same rule
        // so buttons, page and filter icon never disagree.
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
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
            public void onPageScrollStateChanged(int arg0) {

            }

        });
        // Chooses the opening page after the listener is attached and also sets the tab and icon
        // state directly.
        if (PRD_TYPE_ID.equals("3")) {
            mTabLeft.setEnabled(true);
            mTabRight.setEnabled(false);
            mPageVp.setCurrentItem(1);
            iv_right.setVisibility(View.GONE);
        } else {
            mTabLeft.setEnabled(false);
            mTabRight.setEnabled(true);
            mPageVp.setCurrentItem(0);
            iv_right.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Handles both tab buttons; any other view id is ignored. A disabled button marks the selected
     * tab.
     */
    private class MyOnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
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
            }

        }

    }

    @Override
    protected void initData() {

    }
}
