/*
 * Shows a two-page screen for the user's financial-product holdings, with a two-tab header, a
 * sliding cursor under the tabs and two total fields above the pager. initView builds the pager
 * with an "on" fragment and an "out" fragment. Tab clicks and page swipes both lead into
 * changeTabImage, which restyles the tabs, slides the cursor by half the screen width and asks
 * upData for totals. upData sends type "1" for page 0 and "2" for page 1. On a CODE "0" reply it
 * writes the two amounts into the header, and onResume repeats that request for the current page.
 */
package com.bs.finance.ui.my.invest;

import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.bs.finance.fragment.mine.invest.LcInvestOnFragment;
import com.bs.finance.fragment.mine.invest.LcInvestOutFragment;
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
public class MyInvestFinancialProductsActivity extends BaseV4FragmentActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.left_tv)
    private TextView left_tv;
    @ViewInject(R.id.right_tv)
    private TextView right_tv;
    @ViewInject(R.id.cursor)
    private ImageView cursor;
    /**
     * Stays 0, so the cursor matrix gets no shift and the cursor starts where the layout puts it.
     */
    private int offset = 0;
    /**
     * Screen width in pixels, filled by initView and read by changeTabImage; it is 0 until
     * initView runs.
     */
    private int screenW;
    @ViewInject(R.id.viewpage)
    ViewPager mPageVp;
    /**
     * List order sets the page index: index 0 is the "on" fragment and index 1 the "out" fragment,
     * matching the type codes "1" and "2" in upData.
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
        mTvTitle.setText("理财产品");
        // Page 0 is shown first, so the left tab starts disabled as the current one and the right
        // tab enabled.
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

        // Clearing first keeps the list at exactly two pages if initView runs again.
        mFragmentList.clear();
        mFragmentList.add(LcInvestOnFragment.newInstance());
        mFragmentList.add(LcInvestOutFragment.newInstance());

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // A limit of 2 keeps both fragments alive instead of rebuilding one on each swipe.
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
        // Every resume reloads the totals with the request type of the selected page.
        upData(mPageVp.getCurrentItem() == 1 ? "2" : "1");
    }

    private void changeTabImage(int postion) {
        // Two tabs share the width, so the cursor travels half of it; on a 1080 px screen that is
        // 540 px.
        int one = screenW / 2;
        switch (postion) {
            case 0:
                left_tv.setEnabled(false);
                right_tv.setEnabled(true);
                left_tv.setTextColor(getResources().getColor(R.color._0071bc));
                right_tv.setTextColor(getResources().getColor(R.color._666666));

                // The cursor runs from x = one back to 0. fillAfter keeps it at the end point,
                // because the animation moves only the drawing and not the view.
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

                // The mirror of case 0: the cursor runs from 0 to one and stays there.
                Animation animation2 = new TranslateAnimation(0, one, 0, 0);
                animation2.setFillAfter(true);
                animation2.setDuration(300);
                cursor.startAnimation(animation2);//显示动画
                upData("2");
                break;

        }
    }

    /**
     * type is "1" or "2" from the page index; the second argument is always "1" here. Error,
     * cancel and finish do nothing, so a failed request leaves the fields as they were.
     */
    private void upData(String type) {
        CalvovexApi.mine_GET_MY_FI_INVEST(type, "1", new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
          Log.e("理财",result+"");
                // The reply carries "head" and "data" as JSON strings, so each is parsed again;
                // only CODE "0" in head leads to an update.
                Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                String strHead = headMap.get("head");
                Map<String, String> HeadData = JsonUtil.parseJsonStr(strHead);

                String code = HeadData.get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> recordData = JsonUtil.parseJsonStr(headMap.get("data"));

                    // A missing amount shows "0". Otherwise the string is parsed as a double and
                    // passed through NumFormat.qianweifenge, so a non-numeric value would throw
                    // here.
                    mTotalAssets.setText( recordData.get("FI_ALL_INVEST_TOTAL_AMT") == null ? "0" : NumFormat.qianweifenge(Double.parseDouble(recordData.get("FI_ALL_INVEST_TOTAL_AMT"))) );
                    mTotalIncome.setText( recordData.get("FI_ALL_ADD_AMT") == null ? "0" : NumFormat.qianweifenge(Double.parseDouble(recordData.get("FI_ALL_ADD_AMT"))) );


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
     * Clicks only reach the enabled tab, since a disabled view gets none. The call after
     * setCurrentItem restyles the tabs and reloads the totals straight away.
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
