/*
 * Pages through three child fragments in a ViewPager and highlights the matching tab header.
 * onActivityCreated calls init, which registers the three tab layouts with onClick, fills
 * mFragmentList, wraps it in a FragmentAdapter and attaches the page-change listener. Taps go
 * through onClick, which moves the pager and recolours the tabs; swipes recolour through
 * onPageSelected. Index 0 is the ys tab, 1 the ty tab and 2 the lx tab, and that mapping must
 * agree across init, onClick and changeTabImage.
 */
package com.bs.finance.fragment.mine.orderand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.fragment.mine.orderand.welfare.LXFragment;
import com.bs.finance.fragment.mine.orderand.welfare.TYFragment;
import com.bs.finance.fragment.mine.orderand.welfare.YSFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_welfare)
public class WelfareFragment extends BaseV4Fragment implements View.OnClickListener{

    /*添加的fragmentList*/
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Rebuilt by every init call from mFragmentList.
     */
    private FragmentAdapter mFragmentAdapter; // viewpage适配器
    /**
     * Clickable tab areas; onClick maps ll_ys, ll_ty and ll_lx to pages 0, 1 and 2.
     */
    @ViewInject(R.id.ll_ys)
    private LinearLayout ll_ys;
    @ViewInject(R.id.ll_ty)
    private LinearLayout ll_ty;
    @ViewInject(R.id.ll_lx)
    private LinearLayout ll_lx;

    /**
     * Tab labels coloured by changeTabImage: tab_font_color for the selected tab, _666666 for the
     * rest.
     */
    @ViewInject(R.id.tv_ys)
    private TextView tv_ys;
    @ViewInject(R.id.tv_ty)
    private TextView tv_ty;
    @ViewInject(R.id.tv_lx)
    private TextView tv_lx;

    /**
     * Underlines coloured alongside the labels: tab_font_color when selected, ffffff otherwise.
     */
    @ViewInject(R.id.v_ys)
    private View v_ys;
    @ViewInject(R.id.v_ty)
    private View v_ty;
    @ViewInject(R.id.v_lx)
    private View v_lx;

    @ViewInject(R.id.viewpage)
    private ViewPager mPageVp;// viewpage

    /**
     * No arguments are set, so the pages never depend on caller input.
     */
    public static WelfareFragment newInstance(){
        WelfareFragment welfareFragment = new WelfareFragment();
        return welfareFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Deferred to this callback because init needs the injected views and the child fragment
        // manager of an attached fragment.
        init();
    }

    private void init(){
        ll_ys.setOnClickListener(this);
        ll_ty.setOnClickListener(this);
        ll_lx.setOnClickListener(this);
        /*初始化fragment*/
        mFragmentList.clear();
        // Clearing before adding keeps exactly three pages even if init repeats on this instance;
        // YS, TY, LX land at indices 0, 1, 2.
        mFragmentList.add(YSFragment.newInstance());
        mFragmentList.add(TYFragment.newInstance());
        mFragmentList.add(LXFragment.newInstance());

        // Pages are children of this fragment through getChildFragmentManager, so their lifecycle
        // follows this fragment.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // A limit of 3 exceeds the two neighbours any page can have among three, so all three
        // pages stay created; e.g. on page 2, pages 0 and 1 are kept.
        mPageVp.setOffscreenPageLimit(3);
        mPageVp.setOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The pager passes the new index, 0 to 2, straight to changeTabImage; scroll progress
            // and state changes are ignored.
            changeTabImage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View view) {
        // Recolouring right after setCurrentItem covers a tap on the tab already shown, where the
        // pager raises no onPageSelected.
        switch (view.getId()){
            case R.id.ll_ys:
                mPageVp.setCurrentItem(0);
                changeTabImage(0);
                break;
            case R.id.ll_ty:
                mPageVp.setCurrentItem(1);
                changeTabImage(1);
                break;
            case R.id.ll_lx:
                mPageVp.setCurrentItem(2);
                changeTabImage(2);
                break;
        }
    }

    /**
     * 根据选中的Tab，改变文字和下划线颜色
     * @param id 选中的页码
     */
    private void changeTabImage(int id){
        // Every case writes all six views, so the outcome depends only on id; an id outside 0 to 2
        // changes nothing. Example: id 2 gives tv_lx and v_lx tab_font_color and resets ys and ty.
        switch (id){
            case 0:
                tv_ys.setTextColor(getResources().getColor(R.color.tab_font_color));
                v_ys.setBackgroundColor(getResources().getColor(R.color.tab_font_color));
                tv_ty.setTextColor(getResources().getColor(R.color._666666));
                v_ty.setBackgroundColor(getResources().getColor(R.color.ffffff));
                tv_lx.setTextColor(getResources().getColor(R.color._666666));
                v_lx.setBackgroundColor(getResources().getColor(R.color.ffffff));
                break;
            case 1:
                tv_ys.setTextColor(getResources().getColor(R.color._666666));
                v_ys.setBackgroundColor(getResources().getColor(R.color.ffffff));
                tv_ty.setTextColor(getResources().getColor(R.color.tab_font_color));
                v_ty.setBackgroundColor(getResources().getColor(R.color.tab_font_color));
                tv_lx.setTextColor(getResources().getColor(R.color._666666));
                v_lx.setBackgroundColor(getResources().getColor(R.color.ffffff));
                break;
            case 2:
                tv_ys.setTextColor(getResources().getColor(R.color._666666));
                v_ys.setBackgroundColor(getResources().getColor(R.color.ffffff));
                tv_ty.setTextColor(getResources().getColor(R.color._666666));
                v_ty.setBackgroundColor(getResources().getColor(R.color.ffffff));
                tv_lx.setTextColor(getResources().getColor(R.color.tab_font_color));
                v_lx.setBackgroundColor(getResources().getColor(R.color.tab_font_color));
                break;
        }
    }
}
