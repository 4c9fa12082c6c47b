/*
 * Shows two child pages in a ViewPager under two tab headers and records a behaviour event
 * whenever a tab is tapped. onActivityCreated calls init, which hooks both tab layouts to onClick,
 * builds the two-page adapter and attaches the page listener. A tap moves the pager, recolours the
 * tabs and calls BehaviorImpl.f_10000 with a code for that tab; a swipe only recolours through
 * onPageSelected, with no event. Page 0 is the dy tab and page 1 the snl tab.
 */
package com.bs.finance.fragment.mine.orderand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.fragment.mine.orderand.winning.HBFragment;
import com.bs.finance.fragment.mine.orderand.winning.ZJFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_win)
public class WinningFragment extends BaseV4Fragment implements View.OnClickListener{

    /*添加的fragmentList*/
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Replaced on every init call with an adapter over the refreshed mFragmentList.
     */
    private FragmentAdapter mFragmentAdapter; // viewpage适配器
    /**
     * Tab areas; ll_dy selects page 0 and ll_snl page 1 in onClick.
     */
    @ViewInject(R.id.ll_dy)
    private LinearLayout ll_dy;
    @ViewInject(R.id.ll_snl)
    private LinearLayout ll_snl;

    /**
     * Labels switched between tab_font_color when selected and _666666 otherwise.
     */
    @ViewInject(R.id.tv_dy)
    private TextView tv_dy;
    @ViewInject(R.id.tv_snl)
    private TextView tv_snl;

    /**
     * Underlines switched between tab_font_color when selected and ffffff otherwise.
     */
    @ViewInject(R.id.v_dy)
    private View v_dy;
    @ViewInject(R.id.v_snl)
    private View v_snl;

    @ViewInject(R.id.viewpage)
    private ViewPager mPageVp;// viewpage

    public static WinningFragment newInstance(){
        WinningFragment winningFragment = new WinningFragment();
        return winningFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs once the view and child fragment manager are available, since it uses both.
        init();
    }

    private void init(){
        ll_snl.setOnClickListener(this);
        ll_dy.setOnClickListener(this);
        /*初始化fragment*/
        mFragmentList.clear();
        // Clearing first keeps exactly two pages if init runs again; ZJ becomes page 0 and HB page
        // 1.
        mFragmentList.add(ZJFragment.newInstance());
        mFragmentList.add(HBFragment.newInstance());

        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // With two pages a limit of 2 keeps both alive, since each page's only neighbour is within
        // range.
        mPageVp.setOffscreenPageLimit(2);
        mPageVp.setOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Logs each scroll offset, a fraction from 0 up to but not including 1 of the way to
            // the next page.
            Log.e("----", positionOffset+"");

        }

        @Override
        public void onPageSelected(int position) {
            // Swipes reach the tabs only here, so a swiped-to tab is recoloured but no behaviour
            // event is sent.
            changeTabImage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View view) {
        // Recolouring directly covers a tap on the tab already shown, where setCurrentItem raises
        // no onPageSelected; each tap also sends its own event code, even if the page does not
        // change.
        switch (view.getId()){
            case R.id.ll_dy:
                mPageVp.setCurrentItem(0);
                changeTabImage(0);
                BehaviorImpl.f_10000("10","","","","B000A039","我的我的福利-福利","");
                break;
            case R.id.ll_snl:
                mPageVp.setCurrentItem(1);
                changeTabImage(1);
                BehaviorImpl.f_10000("10","","","","B000A040","我的我的福利-红包","");
                break;
        }
    }

    /**
     * 根据选中的Tab，改变文字和下划线颜色
     * @param id 选中的页码
     */
    private void changeTabImage(int id){
        // Each case sets all four views, so the look depends only on id; id 0 paints dy with
        // tab_font_color and resets snl, id 1 does the reverse.
        switch (id){
            case 0:
                tv_dy.setTextColor(getResources().getColor(R.color.tab_font_color));
                v_dy.setBackgroundColor(getResources().getColor(R.color.tab_font_color));
                tv_snl.setTextColor(getResources().getColor(R.color._666666));
                v_snl.setBackgroundColor(getResources().getColor(R.color.ffffff));
                break;
            case 1:
                tv_dy.setTextColor(getResources().getColor(R.color._666666));
                v_dy.setBackgroundColor(getResources().getColor(R.color.ffffff));
                tv_snl.setTextColor(getResources().getColor(R.color.tab_font_color));
                v_snl.setBackgroundColor(getResources().getColor(R.color.tab_font_color));
                break;
            case 2:
                tv_dy.setTextColor(getResources().getColor(R.color._666666));
                v_dy.setBackgroundColor(getResources().getColor(R.color.ffffff));
                tv_snl.setTextColor(getResources().getColor(R.color._666666));
                v_snl.setBackgroundColor(getResources().getColor(R.color.ffffff));
                break;
        }
    }
}
