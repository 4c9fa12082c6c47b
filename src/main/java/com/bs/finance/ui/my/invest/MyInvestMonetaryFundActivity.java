/*
 * Shows a two-page screen for the user's monetary-fund holdings, with the same tab header, cursor
 * and totals layout as the financial-product screen. initView builds the pager from an "on"
 * fragment and an "out" fragment. Both tab clicks and page swipes go through changeTabImage, which
 * restyles the tabs, slides the cursor half a screen width and calls upData. upData asks for type
 * "1" on page 0 and "2" on page 1, and on a CODE "0" reply fills the two total fields from the MF_
 * amounts. onResume repeats the request for the current page.
 */
package com.bs.finance.ui.my.invest;

import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4FragmentActivity;
import com.bs.finance.fragment.mine.invest.HbInvestOnFragment;
import com.bs.finance.fragment.mine.invest.HbInvestOutFragment;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.NumFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_invest_fonetary_fund)
public class MyInvestMonetaryFundActivity extends BaseV4FragmentActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.left_tv)
    private TextView left_tv;
    @ViewInject(R.id.right_tv)
    private TextView right_tv;
    @ViewInject(R.id.cursor)
    private ImageView cursor;
    /**
     * Never changes from 0, so the initial matrix leaves the cursor at its layout position.
     */
    private int offset = 0;
    /**
     * Screen width in pixels, filled by initView and halved in changeTabImage to get the cursor's
     * travel.
     */
    private int screenW;
    @ViewInject(R.id.viewpage)
    ViewPager mPageVp;
    /**
     * Index 0 is the "on" fragment and index 1 the "out" fragment, and that index picks the type
     * code in upData.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;

    @ViewInject(R.id.total_assets)
    private TextView mTotalAssets;
    @ViewInject(R.id.total_income)
    private TextView mTotalIncome;

    @Event(R.id.tv_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("货币基金");
        // The pager opens on page 0, so the left tab is disabled to mark it as current.
        left_tv.setEnabled(false);
        right_tv.setEnabled(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        offset = 0;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);

        left_tv.setOnClickListener(new MyOnClickListener());
        right_tv.setOnClickListener(new MyOnClickListener());

        // Clearing first keeps exactly two pages if initView is run again.
        mFragmentList.clear();
        mFragmentList.add(HbInvestOnFragment.newInstance());
        mFragmentList.add(HbInvestOutFragment.newInstance());

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // With a limit of 2 both fragments stay alive across swipes.
        mPageVp.setOffscreenPageLimit(2);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeTabImage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the totals are fetched again for the current tab.
        upData(mPageVp.getCurrentItem() == 1 ? "2" : "1");
    }

    private void changeTabImage(int postion) {
        // Half the width because there are two tabs; for example, a 720 px screen gives 360 px of
        // cursor travel.
        int one = screenW / 2;
        switch (postion) {
            case 0:
                left_tv.setEnabled(false);
                right_tv.setEnabled(true);
                left_tv.setTextColor(getResources().getColor(R.color._0071bc));
                right_tv.setTextColor(getResources().getColor(R.color._666666));

                // The cursor runs from one back to 0. fillAfter holds the end point, because a
                // TranslateAnimation does not move the view's layout position.
                Animation animation = new TranslateAnimation(one, 0, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                cursor.startAnimation(animation);//显示动画
                upData("1");
                break;
            case 1:
                left_tv.setEnabled(true);
                right_tv.setEnabled(false);

                right_tv.setTextColor(getResources().getColor(R.color._0071bc));
                left_tv.setTextColor(getResources().getColor(R.color._666666));

                // The cursor runs from 0 to one and stays under the right tab.
                Animation animation2 = new TranslateAnimation(0, one, 0, 0);
                animation2.setFillAfter(true);
                animation2.setDuration(300);
                cursor.startAnimation(animation2);//显示动画
                upData("2");
                break;

        }
    }

    /**
     * Type is "1" or "2"; the second argument is fixed at "1". Only onSuccess does anything, so
     * after an error or cancel the fields keep their last values.
     */
    private void upData(String Type) {

        CalvovexApi.mine_GET_MY_MF_INVEST(Type, "1", new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Both "head" and "data" arrive as nested JSON strings and are parsed separately;
                // the fields change only when head's CODE is "0".
                Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                String strHead = headMap.get("head");
                Map<String, String> HeadData = JsonUtil.parseJsonStr(strHead);

                String code = HeadData.get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> recordData = JsonUtil.parseJsonStr(headMap.get("data"));

                    // An absent amount shows "0". A present one is parsed with Double.parseDouble
                    // and formatted by NumFormat.qianweifenge, so a non-numeric string throws.
                    mTotalAssets.setText( recordData.get("MF_ALL_INVEST_TOTAL_AMT") == null ? "0" : NumFormat.qianweifenge(Double.parseDouble(recordData.get("MF_ALL_INVEST_TOTAL_AMT"))) );
                    mTotalIncome.setText( recordData.get("MF_ALL_ADD_AMT") == null ? "0" : NumFormat.qianweifenge(Double.parseDouble(recordData.get("MF_ALL_ADD_AMT"))) );


                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Only the enabled tab can be clicked. The direct changeTabImage call restyles the tabs and
     * reloads the totals right away.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_tv:
                    mPageVp.setCurrentItem(0);
                    changeTabImage(0);
                    break;
                case R.id.right_tv:
                    mPageVp.setCurrentItem(1);
                    changeTabImage(1);
                    break;
            }
        }
    }
}
