/*
 * Shows three club activity categories as pages of a ViewPager and keeps the title and header in
 * step with the visible page. The starting page comes from the "curr_indexes" intent extra,
 * defaulting to 0. Each page selection sets that page's title and reruns a two-second animation
 * that shrinks the header from a third to a sixth of the screen height. onSaveInstanceState is
 * left empty, so nothing is written to the bundle.
 */
package com.bs.finance.ui.club;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.base.BaseV4FragmentActivity;
import com.bs.finance.fragment.club.movies.DocumentaryFragment;
import com.bs.finance.fragment.club.movies.SLJTFragment;
import com.bs.finance.fragment.club.movies.SnlTeaFragment;
import com.bs.finance.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_club_sports_detali)
public class ClubSportsDetaliAct extends BaseV4FragmentActivity {

    @ViewInject(R.id.ll_head)
    private FrameLayout ll_head;

    @Event(R.id.backLayout)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }

    @ViewInject(R.id.view_pager)
    private ViewPager mViewPager;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;//标题

    /**
     * The order of insertion fixes the page indices 0 to 2 that setCurrPosition maps to titles.
     */
    List<Fragment> mFragments = new ArrayList<>();

    private DocumentaryFragment documentaryFragment; //电影记录片
    private SnlTeaFragment snlTeaFragment;//室内乐&下午茶
    private SLJTFragment sljtFragment;//沙龙&讲谈

    @Override
    protected void setStatusBar(){
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void initView() {
        documentaryFragment = DocumentaryFragment.newInstance();
        snlTeaFragment = SnlTeaFragment.newInstance();
        sljtFragment = SLJTFragment.newInstance();
        mFragments.add(documentaryFragment);
        mFragments.add(snlTeaFragment);
        mFragments.add(sljtFragment);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every page's fragment alive while swiping.
        mViewPager.setOffscreenPageLimit(3);

        // This first shrink animation starts before initData, which then starts another one
        // through setCurrPosition.
        animateClose(ll_head);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();

        int curr_indexes = 0;
        if(intent != null){
            // The intent is re-read through getIntent, and an absent extra keeps page 0.
            curr_indexes = getIntent().getIntExtra("curr_indexes",0);
        }
        mViewPager.setCurrentItem(curr_indexes);
        // The page listener is added only afterwards, so the starting page's title has to be set
        // by this explicit call.
        setCurrPosition(curr_indexes);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
               setCurrPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    void setCurrPosition(int currPosition){
        // Any index outside 0 to 2 leaves both the title and the header height unchanged.
        switch (currPosition){
            case 0:
                mTvTitle.setText("电影.纪录片");
                animateClose(ll_head);
                break;
            case 1:
                mTvTitle.setText("室内乐.下午茶");
                animateClose(ll_head);
                break;
            case 2:
                mTvTitle.setText("沙龙.讲谈");
                animateClose(ll_head);
                break;
        }
    }



    /**
     * 头部高度从屏幕的1/3收缩到1/6
     */
    private void animateClose(final View view) {
        WindowManager wm = this.getWindowManager();
        final int height = wm.getDefaultDisplay().getHeight();
        // The integer division comes first, e.g. a height of 1920 animates from 640 to 320, and
        // 1000 from 332 to 166.
        final ValueAnimator animator = createDropAnimator(view,height/6*2,height/6);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animator.start();
    }

    //这里执行高度变化的动画，start，end是起始以及结束时View的高度
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        // Each call builds a new animator, so repeated page changes can start overlapping
        // animations on the same view.
        animator.setDuration(2000);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            //不断获取当前动画高度并赋值给执行动画的View
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // On each frame the view's existing LayoutParams are reused and set again to force
                // a relayout, so the view must already have layout params.
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
