/*
 * Hosts two child list fragments in a ViewFlipper and switches between them with two tab labels.
 * initView adds SnlTeaTJFragment and then SnlTeaJDFragment as children, which become flipper
 * children 0 and 1. It then wires one click listener to each tab. A click toggles which tab is
 * enabled and recolours both tabs. It also flips to the matching child and slides the cursor image
 * by half the screen width.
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

@ContentView(R.layout.fragment_snl_tea)
public class SnlTeaFragment extends BaseV4Fragment {

    @ViewInject(R.id.cursor)
    private ImageView cursor;
    @ViewInject(R.id.left_tv)
    private TextView left_tv;
    @ViewInject(R.id.right_tv)
    private TextView right_tv;
    @ViewInject(R.id.vf_container)
    ViewFlipper container;
    /**
     * Starting x translation of the cursor; kept at 0 so the cursor begins under the left tab.
     */
    private int offset = 0;
    /**
     * Screen width in pixels, filled in initView before the listeners are built, since each
     * listener reads it once when constructed.
     */
    private int screenW;
    public static SnlTeaFragment newInstance() {
        SnlTeaFragment fragment = new SnlTeaFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    protected void initView() {

        // Children are added only when the container holds no fragment yet, so a second initView
        // call does not stack duplicate children. This also covers a child manager that has
        // already restored its fragments.
        if (getChildFragmentManager().findFragmentById(R.id.vf_container) == null) {
            FragmentTransaction tran=getChildFragmentManager().beginTransaction();
            // Add order sets flipper index: the recommend list (TJ) becomes child 0 and the
            // classic list (JD) child 1, matching setDisplayedChild(0/1) in the listener.
            tran.add(R.id.vf_container,SnlTeaTJFragment.newInstance());
            tran.add(R.id.vf_container,SnlTeaJDFragment.newInstance());
            // Unlike commit, commitAllowingStateLoss does not throw if the host's state has
            // already been saved.
            tran.commitAllowingStateLoss();
        }


        // Child 0 is shown first, so the left tab starts disabled; a disabled view does not fire
        // its click listener, so tapping the current tab does nothing.
        left_tv.setEnabled(false);
        right_tv.setEnabled(true);
        DisplayMetrics dm=new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW=dm.widthPixels;
        offset=0;
        Matrix matrix=new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
        left_tv.setOnClickListener(new MyOnClickListener());
        right_tv.setOnClickListener(new MyOnClickListener());
    }

    private class MyOnClickListener implements View.OnClickListener {

        /**
         * Half the screen width, fixed when this listener is created: for a 1080 px wide screen
         * one = 540, so the cursor moves between x 0 and x 540.
         */
        int one =screenW/2; // 左移动一个item的偏移量
        Animation animation=null;
        @Override
        public void onClick(View v)
        {

            switch (v.getId()) {
                case R.id.left_tv:
                    left_tv.setEnabled(false);
                    right_tv.setEnabled(true);

                    left_tv.setTextColor(getResources().getColor(R.color._95aeda));
                    right_tv.setTextColor(getResources().getColor(R.color.black));
                    // Slides the cursor from the right half (one) back to x 0 under the left tab.
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    container.setDisplayedChild(0);
                    break;
                case R.id.right_tv:
                    left_tv.setEnabled(true);
                    right_tv.setEnabled(false);

                    right_tv.setTextColor(getResources().getColor(R.color._95aeda));
                    left_tv.setTextColor(getResources().getColor(R.color.black));
                    animation = new TranslateAnimation(0, one, 0, 0);
                    container.setDisplayedChild(1);
                    break;
            }
            // Without fillAfter the cursor would snap back to its start after 300 ms; the listener
            // is only set on the two tabs, so one case always assigns animation.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }

}
