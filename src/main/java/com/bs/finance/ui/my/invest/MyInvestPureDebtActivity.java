/*
 * Shows the pure-debt fund holdings screen: a two-page ViewPager with two tab labels, a cursor
 * image that slides under the selected tab, and two header totals loaded from the server. Page
 * index and request type are tied together: page 0 always asks for type "1" and page 1 for type
 * "2". Swiping goes through onPageSelected and tapping goes through MyOnClickListener, and both
 * end in changeTabImage. That method restyles the tabs, animates the cursor and calls upData,
 * which rewrites the totals when the reply's head CODE is "0". onResume reloads the totals for
 * whichever page is current.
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
import com.bs.finance.fragment.mine.invest.CzInvestOnFragment;
import com.bs.finance.fragment.mine.invest.CzInvestOutFragment;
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

/**
 * 我的持有资产 纯债基金
 */
@ContentView(R.layout.activity_my_invest_fonetary_fund)
public class MyInvestPureDebtActivity extends BaseV4FragmentActivity {
    @ViewInject(R.id.viewpage)
    ViewPager mPageVp;
    @ViewInject(R.id.cursor)
    private ImageView cursor;
    @ViewInject(R.id.right_tv)
    private TextView right_tv;
    @ViewInject(R.id.left_tv)
    private TextView left_tv;
    @ViewInject(R.id.total_assets)
    private TextView mTotalAssets;
    @ViewInject(R.id.total_income)
    private TextView mTotalIncome;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    /**
     * Starting x translation of the cursor image. It stays 0, so the cursor begins under the left
     * tab and the slide animations measure from there.
     */
    private int offset = 0;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Display width in pixels, read once in initView. Half of it is how far the cursor travels
     * between the two tabs.
     */
    private int screenW;
    /**
     * Page order matters: index 0 is CzInvestOnFragment and index 1 is CzInvestOutFragment,
     * matching the 0/1 cases in changeTabImage and the type chosen in onResume.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void setStatusBar() {
        // Sets the status bar to a fixed colour with an alpha argument of 0.
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("纯债基金");
        // The selected tab is the disabled one, so it ignores taps. The screen starts with page 0
        // selected.
        left_tv.setEnabled(false);
        right_tv.setEnabled(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;// 获取分辨率宽度
        offset = 0;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // Places the cursor at offset 0 before any animation runs.
        cursor.setImageMatrix(matrix);
        left_tv.setOnClickListener(new MyOnClickListener());

        right_tv.setOnClickListener(new MyOnClickListener());
        // Clearing first keeps the list at exactly two pages if initView runs again.
        mFragmentList.clear();
        mFragmentList.add(CzInvestOnFragment.newInstance());
        mFragmentList.add(CzInvestOutFragment.newInstance());
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // With a limit of 2, both pages stay created while the user switches between them.
        mPageVp.setOffscreenPageLimit(2);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe lands here with the new page index, 0 or 1.
                changeTabImage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_tv:
                    // When the page actually changes, setCurrentItem also fires onPageSelected, so
                    // changeTabImage runs from both paths for a tap.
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

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Maps the current page to its request type, so returning to the screen refreshes the
        // totals for the tab the user is on.
        upData(mPageVp.getCurrentItem() == 1 ? "2" : "1");
    }

    private void changeTabImage(int i) {
        Animation animation = null;
        // Cursor travel equals half the screen width; for example, a 1080 px wide screen gives one
        // = 540.
        int one = screenW / 2;// 页卡1 -> 页卡2 偏移量
        switch (i) {
            case 0:
                left_tv.setEnabled(false);
                right_tv.setEnabled(true);
                left_tv.setTextColor(getResources().getColor(R.color._0071bc));
                right_tv.setTextColor(getResources().getColor(R.color._666666));
                // Slides from x = one back to 0, so it assumes the cursor was last left under the
                // right tab. setFillAfter keeps the cursor where the animation ends.
                animation = new TranslateAnimation(one, 0, 0, 0);
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                cursor.startAnimation(animation);
                upData("1");
                break;
            case 1:
                left_tv.setEnabled(true);
                right_tv.setEnabled(false);
                right_tv.setTextColor(getResources().getColor(R.color._0071bc));
                left_tv.setTextColor(getResources().getColor(R.color._666666));
                // Slides from 0 to one, moving the cursor under the right tab.
                animation = new TranslateAnimation(0, one, 0, 0);
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                cursor.startAnimation(animation);
                upData("2");
                break;

        }


    }

    private void upData(String type) {
        // Sends the tab's type plus a fixed "1". Errors, cancellation and non-"0" codes leave the
        // shown totals unchanged.
        CalvovexApi.mine_GET_MY_BF_INVEST(type, "1", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                // The reply nests JSON strings, so "head" is parsed a second time to read CODE.
                String sCode = JsonUtil.parseJsonStr(headMap.get("head")).get("CODE");
                if ("0".equals(sCode)) {
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    // A missing amount shows "0"; otherwise the string is parsed as a double and
                    // formatted. Non-numeric text makes parseDouble throw here.
                    mTotalAssets.setText(resultListMap.get("BF_ALL_INVEST_TOTAL_AMT")==null?"0":NumFormat.qianweifenge(Double.parseDouble(resultListMap.get("BF_ALL_INVEST_TOTAL_AMT"))));
                    mTotalIncome.setText(resultListMap.get("BF_ALL_ADD_AMT")==null?"0":NumFormat.qianweifenge(Double.parseDouble(resultListMap.get("BF_ALL_ADD_AMT"))));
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

    @Event(R.id.btn_back)
    private void backOnclick(View view) {
        // Closes the screen through AppManager rather than calling finish directly.
        AppManager.getAppManager().finishActivity(this);
    }


}
