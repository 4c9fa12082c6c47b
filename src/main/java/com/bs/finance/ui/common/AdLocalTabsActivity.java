/*
 * Local guide pager. initView picks drawable pages by the stored CHK_STATUS: "1" gives four, and
 * any other value, including null or empty, gives the last two. initData builds one stretched
 * ImageView per drawable into the adapter. initPoint binds the first pics.length children of
 * ll_point as dots. Page swipes and dot taps both go through setCurDot, which keeps exactly one
 * dot disabled to mark currentIndex. The enter button appears only on the last page; tapping it
 * clears the version's guide flag and opens MainActivity, while the back key is swallowed.
 */
package com.bs.finance.ui.common;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.common.AdsLocalViewPagerAdapter;
import com.bs.finance.base.BaseV4FragmentActivity;
import com.bs.finance.ui.home.MainActivity;
import com.bs.finance.utils.AppUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ad_local_tabs)
public class AdLocalTabsActivity extends BaseV4FragmentActivity implements
         ViewPager.OnPageChangeListener, View.OnClickListener {

    @ViewInject(R.id.MyViewPager)
    private ViewPager mViewPager;


    private ArrayList<View> views;
    private AdsLocalViewPagerAdapter vpAdapter;
    @ViewInject(R.id.btn_enter)
    private RelativeLayout mBtnEnter;
    private ImageView[] points;
    private int currentIndex;

    /**
     * Static, so shared by all instances; each initView call replaces it.
     */
    private static  int[] pics ;
    private LinearLayout ll_point;
  private String CHK_STATUS;
    @Event(R.id.btn_enter)
    private void enterOnclick(View view) {

        // The key carries the version code, so version code 12 writes false under "sp_guides12".
        MyApplication.spUtils.putBoolean("sp_guides" + AppUtils.getAppVersionCode(this), false);
        toNextPage();
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        CHK_STATUS = MyApplication.spUtils.getString("CHK_STATUS");
    if (CHK_STATUS == null || "".equals(CHK_STATUS)) {
        pics = new int[]{R.mipmap.home_guide3, R.mipmap.home_guide4};
    }else if("1".equals(CHK_STATUS)){
        pics = new int[]{R.mipmap.home_guide1, R.mipmap.home_guide2,R.mipmap.home_guide3,R.mipmap.home_guide4};
    }else{
        pics = new int[]{R.mipmap.home_guide3, R.mipmap.home_guide4};
    }



        views = new ArrayList<>();
        vpAdapter = new AdsLocalViewPagerAdapter(views);
    }

    @Override
    protected void initData() {
        // initView runs again here and rebuilds the empty views list and the adapter, so pages are
        // never added twice even if initView already ran.
        initView();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // FIT_XY stretches each guide image to fill the page.
            iv.setImageResource(pics[i]);
            views.add(iv);
        }

        mViewPager.setAdapter(vpAdapter);
        mViewPager.setOnPageChangeListener(this);

        initPoint();
    }


    private void initPoint() {
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        // The layout must hold at least four dot children; children 2 and 3 are hidden for the
        // two-page case, so the visible dots match pics.length.
        if (CHK_STATUS == null || "".equals(CHK_STATUS)) {
            ll_point.getChildAt(3).setVisibility(View.GONE);
            ll_point.getChildAt(2).setVisibility(View.GONE);
        }else if("1".equals(CHK_STATUS)){
            ll_point.getChildAt(3).setVisibility(View.VISIBLE);
            ll_point.getChildAt(2).setVisibility(View.VISIBLE);
        }else{
            ll_point.getChildAt(3).setVisibility(View.GONE);
            ll_point.getChildAt(2).setVisibility(View.GONE);
        }
        points = new ImageView[pics.length];
        for (int i = 0; i < pics.length; i++) {
            points[i] = (ImageView) ll_point.getChildAt(i);
            points[i].setEnabled(true);
            points[i].setOnClickListener(this);
            points[i].setTag(i);
        }

        currentIndex = 0;
        // The one disabled dot marks the current page; every other dot stays enabled and tappable.
        points[currentIndex].setEnabled(false);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
        // The enter button shows only on the last page; with four pages that is position 3.
        if (position == pics.length - 1) {
            mBtnEnter.setVisibility(View.VISIBLE);
        }else{
            mBtnEnter.setVisibility(View.GONE);
        }
    }

    private void setCurView(int position) {
        // Ignores indexes outside the page range.
        if (position < 0 || position >= pics.length) {
            return;
        }

        mViewPager.setCurrentItem(position);

    }

    private void setCurDot(int positon) {
        // Returns early for an out-of-range or unchanged position; otherwise moves the disabled
        // state from the old dot to the new one.
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
            return;
        }

        points[positon].setEnabled(false);
        points[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    @Override
    public void onClick(View v) {
        // The tag is the dot's index, set in initPoint.
        int position = (Integer) v.getTag();
        setCurView(position);
        // Updates the dot directly as well as through onPageSelected; a repeat call for the same
        // index returns early in setCurDot.
        setCurDot(position);
    }


    private void toNextPage() {
        Intent it = new Intent(mContext, MainActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps back from closing the guide; the enter
        // button is the only way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
