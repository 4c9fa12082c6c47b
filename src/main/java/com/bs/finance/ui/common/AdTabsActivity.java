/*
 * Shows server-provided ad pages. initData reads a list of maps under "retList" from the intent
 * extras and hands it to AdsViewPagerAdapter. When there is more than one entry, initPoint adds
 * one dot per entry to ll_point. Swipes and dot taps stay in step through setCurDot, which keeps
 * the current dot disabled. The enter button appears on the last page and opens MainActivity, and
 * the back key is swallowed.
 */
package com.bs.finance.ui.common;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bs.finance.R;
import com.bs.finance.adapter.common.AdsViewPagerAdapter;
import com.bs.finance.base.BaseV4FragmentActivity;
import com.bs.finance.ui.home.MainActivity;
import com.bs.finance.utils.SizeUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ad_tabs)
public class AdTabsActivity extends BaseV4FragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    @ViewInject(R.id.MyViewPager)
    private ViewPager mViewPager;


    @ViewInject(R.id.btn_enter)
    private RelativeLayout mBtnEnter;
    private ImageView[] points;
    private int currentIndex;

 private LinearLayout ll_point;

    List<Map<String, String>> retList;
    @Event(R.id.btn_enter)
    private void enterOnclick(View view) {
        toNextPage();
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {


    }

    @Override
    protected void initData() {
        Intent it = getIntent();
        if (it != null) {
            // Unchecked cast; the extras must contain a serializable list under "retList".
            retList = (List<Map<String, String>>) it.getExtras().getSerializable("retList");
            // A single page never triggers onPageSelected for a new position, so its enter button
            // is shown up front.
            if(retList.size() == 1){
                mBtnEnter.setVisibility(View.VISIBLE);
            }
            initView();

            AdsViewPagerAdapter myAdapter = new AdsViewPagerAdapter(getSupportFragmentManager(), this, retList);
            mViewPager.setAdapter(myAdapter);
            // Dots are built only for two or more pages; with one page the dot row stays unfilled.
            if (retList.size() > 1) {
                initPoint();
            }
            mViewPager.setOnPageChangeListener(this);

        }
    }


    private void initPoint() {

        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        points = new ImageView[retList.size()];
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each dot gets 10dp of margin on its left and right.
        mParams.setMargins(SizeUtils.dp2px(10),0,SizeUtils.dp2px(10),0);

        for (int i = 0; i <retList.size(); i++) {


            ImageView view =new ImageView(this);
            view.setBackgroundResource(R.drawable.point);
            points[i] = view;

            points[i].setEnabled(true);
            points[i].setOnClickListener(this);
            points[i].setTag(i);
            // Dots are created in code, one per entry, in list order, so dot index i matches page
            // i.
            ll_point.addView(view,mParams);

        }

        currentIndex = 0;
        // The first dot starts disabled to mark page 0.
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
        // The button shows only on the last entry; with three entries that is position 2.
        if (position == retList.size()- 1) {
            mBtnEnter.setVisibility(View.VISIBLE);
        }else{
            mBtnEnter.setVisibility(View.GONE);
        }
    }

    private void setCurView(int position) {
        // Ignores indexes outside the list range.
        if (position < 0 || position >= retList.size()) {
            return;
        }

        mViewPager.setCurrentItem(position);

    }

    private void setCurDot(int positon) {
        // Returns early for an out-of-range or unchanged position; otherwise swaps which dot is
        // disabled.
        if (positon < 0 || positon > retList.size() - 1 || currentIndex == positon) {
            return;
        }

        points[positon].setEnabled(false);
        points[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    @Override
    public void onClick(View v) {
        // The tag is the dot index set in initPoint; setCurView moves the pager and setCurDot
        // updates the dots.
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurDot(position);
    }


    private void toNextPage() {
        Intent it = new Intent(mContext, MainActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user leaves through the enter button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
