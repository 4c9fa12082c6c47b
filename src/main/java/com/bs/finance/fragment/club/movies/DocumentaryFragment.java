/*
 * Hosts two child list fragments in a ViewFlipper and switches between them with two tab labels
 * and a sliding cursor image. initView adds both children once, marks the left tab as selected,
 * reads the screen width and resets the cursor. Each tab click then updates the tab states and
 * colours, shows child 0 or 1, and moves the cursor by half the screen width.
 */
package com.bs.finance.fragment.club.movies;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bs.finance.R;
import com.bs.finance.base.BaseV4Fragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 电影纪录片
 */
@ContentView(R.layout.fragment_documentary)
public class DocumentaryFragment extends BaseV4Fragment {
    @ViewInject(R.id.left_tv)
    private TextView left_tv;
    @ViewInject(R.id.right_tv)
    private TextView right_tv;
    @ViewInject(R.id.cursor)//图片跟随
    private ImageView cursor;
    private int offset = 0;//偏移量
    private int screenW;//屏幕宽度
    @ViewInject(R.id.vf_container)//左右切换 布局
    ViewFlipper container;
    public static DocumentaryFragment newInstance() {
        DocumentaryFragment fragment = new DocumentaryFragment();
        return fragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    protected void initView() {
        //创建我们定义的那两个 Fragment
        //注意我们这里引的 v4 包不是 app
        if (getChildFragmentManager().findFragmentById(R.id.vf_container) == null) {
            FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            //这个方法有俩个参数，一个是容器id，一个是需要显示的fragment
            tran.add(R.id.vf_container, DocumentaryTJFragment.newInstance());
            // Add order fixes the ViewFlipper indices: the TJ fragment added just above is child 0
            // for the left tab, and this JD fragment is child 1 for the right tab.
            tran.add(R.id.vf_container, DocumentaryJDFragment.newInstance());
            tran.commitAllowingStateLoss();//提交方法
        }
        //默认是显示第一个
        //一开始的时候选中第一个页卡,所以第一个设为不可点击
        left_tv.setEnabled(false);
        // With the left tab disabled, a click on the tab that is already selected does nothing, so
        // the cursor animation cannot replay.
        right_tv.setEnabled(true);
        //获取到分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;// 获取分辨率宽度
        offset = 0;// 默认偏移量
        Matrix matrix = new Matrix();
        // With offset 0 the matrix leaves the cursor at its left edge, under the left tab.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
        left_tv.setOnClickListener(new MyOnClickListener());
        right_tv.setOnClickListener(new MyOnClickListener());
    }
    /** 页卡的点击事件 */
    private class MyOnClickListener implements View.OnClickListener{
        /**
         * Read when each listener is built, which happens after screenW is set; on a screen 1080
         * pixels wide this gives 540.
         */
        int one = screenW/2;//一个的长度
        Animation animation = null;//动画
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                // On that example screen the cursor slides from x=540 back to 0, the reverse of
                // the right-tab case.
                case R.id.left_tv:
                    //左边的显示,所以要将左边的赋值  右边可点击
                    left_tv.setEnabled(false);
                    right_tv.setEnabled(true);
                    left_tv.setTextColor(getResources().getColor(R.color._95aeda));
                    right_tv.setTextColor(getResources().getColor(R.color.black));
                    //显示第1个页面
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    container.setDisplayedChild(0);
                    break;
                case R.id.right_tv:
                    left_tv.setEnabled(true);
                    right_tv.setEnabled(false);
                    right_tv.setTextColor(getResources().getColor(R.color._95aeda));
                    left_tv.setTextColor(getResources().getColor(R.color.black));
                    animation = new TranslateAnimation(0,one, 0,0);
                    container.setDisplayedChild(1);
                    break;
            }

            // fillAfter keeps the cursor where the 300 ms animation ends, because the image matrix
            // itself is never moved again.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }
}
