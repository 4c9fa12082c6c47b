/*
 * Hosts two list fragments in a ViewFlipper and switches between them with a pair of tab labels
 * and a sliding cursor image. initView adds SLJTTJFragment as child 0 and SLJTJDFragment as child
 * 1, measures the screen width, and attaches a MyOnClickListener to both labels. A click on a
 * label shows the matching child and moves the cursor by half the screen width.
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
 * 沙龙
 */
@ContentView(R.layout.fragment_sljt)
public class SLJTFragment extends BaseV4Fragment {

    @ViewInject(R.id.vf_container)
    ViewFlipper container;

    /**
     * 动画图片
     */
    @ViewInject(R.id.cursor)
    private ImageView cursor;

    @ViewInject(R.id.left_tv)
    private TextView left_tv;
    @ViewInject(R.id.right_tv)
    private TextView right_tv;

    /**
     * 屏幕宽度
     */
    private int screenW;
    /**
     * 动画图片偏移量
     */
    private int offset = 0;

    public static SLJTFragment newInstance() {
        SLJTFragment fragment = new SLJTFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    protected void initView() {
        // The children are added only when the container holds no fragment yet, so a recreated
        // fragment does not stack a second pair.
        if (getChildFragmentManager().findFragmentById(R.id.vf_container) == null) {
            FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            // The order of the adds sets the child indexes used by setDisplayedChild: 0 for this
            // fragment, 1 for the next.
            tran.add(R.id.vf_container, SLJTTJFragment.newInstance());
            tran.add(R.id.vf_container, SLJTJDFragment.newInstance());
            tran.commitAllowingStateLoss();
        }

        // The tab being shown is kept disabled, and a disabled View delivers no clicks, so tapping
        // it again does not replay the animation.
        left_tv.setEnabled(false);
        right_tv.setEnabled(true);

        DisplayMetrics dm;
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // screenW has to be set before any MyOnClickListener is created, because each listener
        // computes its offset from it at construction.
        screenW = dm.widthPixels;
        // 初始化动画
        offset = 0;
        Matrix matrix = new Matrix();
        // The offset is 0, so the cursor starts over the left tab.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        left_tv.setOnClickListener(new MyOnClickListener());
        right_tv.setOnClickListener(new MyOnClickListener());

    }


    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Fixed when the listener is built. On a screen 1080 pixels wide, one is 540, so the
         * cursor slides between x 0 and x 540.
         */
        int one = screenW / 2;// 设置动画偏移量为二分之一的屏幕宽度
        Animation animation = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_tv:
                    left_tv.setEnabled(false);
                    right_tv.setEnabled(true);
                    left_tv.setTextColor(getResources().getColor(R.color._95aeda));
                    right_tv.setTextColor(getResources().getColor(R.color.black));
                    // Slides the cursor from the right half back to the start.
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    container.setDisplayedChild(0);
                    break;
                case R.id.right_tv:
                    left_tv.setEnabled(true);
                    right_tv.setEnabled(false);
                    right_tv.setTextColor(getResources().getColor(R.color._95aeda));
                    left_tv.setTextColor(getResources().getColor(R.color.black));
                    // Slides the cursor from the start to the right half.
                    animation = new TranslateAnimation(0, one, 0, 0);
                    container.setDisplayedChild(1);
                    break;
            }
            animation.setFillAfter(true);// 动画终止时停留在最后一帧,不然会回滚
            animation.setDuration(300);// 动画时间
            cursor.startAnimation(animation);// 开始动画
        }
    }
}
