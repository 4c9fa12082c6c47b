/*
 * Hosts three ranking fragments in a swipeable pager and keeps a title and three underline bars in
 * step with the selected page. The pages are, in order, the monetary fund, financial products and
 * pure-debt fund lists. The starting page, organisation id and mark type come from the launching
 * intent. initView builds the fragments and adapter, then initData selects the starting page and
 * listens for swipes. The selected page decides which query screen the query button opens. The key
 * that screen returns is passed to the listener registered for that page's interface through one
 * of the three setListener overloads.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.fragment.rank.FinancialProductsFragment;
import com.bs.finance.fragment.rank.MonetaryFundFragment;
import com.bs.finance.fragment.rank.PureDebtFundFragment;
import com.bs.finance.utils.SizeUtils;
import com.bs.finance.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rank_product_types)
public class RankProductTypesActivity extends BaseActivity {

    @ViewInject(R.id.view_pager)
    private ViewPager mViewPager;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.roll_line_0)
    private View mRollLine0;

    @ViewInject(R.id.roll_line_1)
    private View mRollLine1;

    @ViewInject(R.id.roll_line_2)
    private View mRollLine2;

    private PureDebtFundFragment pureDebtFundFragment;
    private FinancialProductsFragment financialProductsFragment;
    private MonetaryFundFragment monetaryFundFragment;

    /**
     * The order of this list is the page order, so index 0, 1 and 2 here match the cases in every
     * switch of this class.
     */
    List<Fragment> mFragments = new ArrayList<>();

    /**
     * Index of the visible page. It is seeded from the intent and updated in onPageSelected, and
     * queryOnclick reads it to pick the query screen.
     */
    private int curr_indexes = 0;
    /**
     * getStringExtra returns null when the extra is absent, so this can become null before it
     * reaches the fragments.
     */
    private String org_id = "";
    private int mark_type = 0;

    @Event(value = R.id.rl_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * The request code equals the page index and is also sent as the "request_code" extra, so
     * onActivityResult can route the returned key to that page's listener. Page 1 opens the query
     * screen with choices, and pages 0 and 2 open the plain one. Any other index opens nothing.
     */
    @Event(value = R.id.rl_query)
    private void queryOnclick(View view) {
        switch (curr_indexes) {
            case 0:
                Intent it0 = new Intent(mContext, RankProductQueryActivity.class);
                it0.putExtra("title", "货币基金");
                it0.putExtra("request_code", 0);
                startActivityForResult(it0, 0);
                break;
            case 1:
                Intent it1 = new Intent(mContext, RankProductQueryWithChoiceActivity.class);
                it1.putExtra("title", "理财产品");
                it1.putExtra("request_code", 1);
                startActivityForResult(it1, 1);
                break;
            case 2:
                Intent it2 = new Intent(mContext, RankProductQueryActivity.class);
                it2.putExtra("title", "纯债基金");
                it2.putExtra("request_code", 2);
                startActivityForResult(it2, 2);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Deliberately does not call super, so no instance state is saved.
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {

        Intent getIntent = this.getIntent();
        if (getIntent != null) {
            // Each extra falls back to its default when missing, so a plain launch starts on page
            // 0 with mark_type 0.
            curr_indexes = this.getIntent().getIntExtra("curr_indexes", 0);
            org_id = this.getIntent().getStringExtra("org_id");
            mark_type = this.getIntent().getIntExtra("mark_type", 0);
        }

        // All three fragments get the same org_id, but only the monetary fund fragment also
        // receives mark_type.
        monetaryFundFragment = MonetaryFundFragment.newInstance(org_id, mark_type);
        financialProductsFragment = FinancialProductsFragment.newInstance(org_id);
        pureDebtFundFragment = PureDebtFundFragment.newInstance(org_id);

        mFragments.add(monetaryFundFragment);
        mFragments.add(financialProductsFragment);
        mFragments.add(pureDebtFundFragment);

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);

    }

    /**
     * setCurrentItem relies on the adapter that initView attached, so initView must run first.
     */
    @Override
    protected void initData() {

        mViewPager.setCurrentItem(curr_indexes);
        // The listener is added after the initial setCurrentItem, so no page callback fires for
        // the starting page. The title and bars are therefore set here by hand.
        setCurrPosition(curr_indexes);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping curr_indexes in step with swipes makes the query button target the page
                // the user is looking at.
                curr_indexes = position;
                setCurrPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Sets the title for the page and then restyles the underline bars. An index outside 0 to 2
     * leaves the title as it was, and the bars are not changed either.
     */
    void setCurrPosition(int currPosition){
        switch (currPosition){

            case 0:
                mTvTitle.setText("货币基金");
                break;

            case 1:
                mTvTitle.setText("理财产品");
                break;

            case 2:
                mTvTitle.setText("纯债基金");
                break;
        }

        setCurrPositionLine(currPosition);

    }

    /**
     * The selected page's bar is opaque white and 9dp tall, and the other two are a partly
     * transparent light grey and 5dp tall. For example, page 1 gives bar 1 white at 9dp, and bars
     * 0 and 2 grey at 5dp.
     */
    void setCurrPositionLine(int currPosition){

        switch (currPosition){

            case 0:

                mRollLine0.setBackgroundColor(Color.parseColor("#ffffff"));
                mRollLine1.setBackgroundColor(Color.parseColor("#4df5f5f5"));
                mRollLine2.setBackgroundColor(Color.parseColor("#4df5f5f5"));

                mRollLine0.setLayoutParams(setCurrPositionLineHeight(mRollLine0, 9));
                mRollLine1.setLayoutParams(setCurrPositionLineHeight(mRollLine1, 5));
                mRollLine2.setLayoutParams(setCurrPositionLineHeight(mRollLine2, 5));

                break;

            case 1:

                mRollLine0.setBackgroundColor(Color.parseColor("#4df5f5f5"));
                mRollLine1.setBackgroundColor(Color.parseColor("#ffffff"));
                mRollLine2.setBackgroundColor(Color.parseColor("#4df5f5f5"));


                mRollLine0.setLayoutParams(setCurrPositionLineHeight(mRollLine0, 5));
                mRollLine1.setLayoutParams(setCurrPositionLineHeight(mRollLine1, 9));
                mRollLine2.setLayoutParams(setCurrPositionLineHeight(mRollLine2, 5));

                break;

            case 2:

                mRollLine0.setBackgroundColor(Color.parseColor("#4df5f5f5"));
                mRollLine1.setBackgroundColor(Color.parseColor("#4df5f5f5"));
                mRollLine2.setBackgroundColor(Color.parseColor("#ffffff"));

                mRollLine0.setLayoutParams(setCurrPositionLineHeight(mRollLine0, 5));
                mRollLine1.setLayoutParams(setCurrPositionLineHeight(mRollLine1, 5));
                mRollLine2.setLayoutParams(setCurrPositionLineHeight(mRollLine2, 9));

                break;

        }

    }

    /**
     * Edits the view's existing layout params in place and returns that same object, converting
     * the dp height with SizeUtils.dp2px. The view must already carry layout params, which is the
     * case once the layout is inflated.
     */
    ViewGroup.LayoutParams setCurrPositionLineHeight(View view, int height){

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = SizeUtils.dp2px(height);

        return lp;

    }

    /**
     * The three interfaces have the same method but are separate types. This lets the setListener
     * overloads, chosen by the argument's static type, store each listener in its own field, one
     * per page.
     */
    public interface KeyQuery0{
        void onRefresh(String key);
    }

    private KeyQuery0 listener0;

    public void setListener(KeyQuery0 listener){
        this.listener0 = listener;
    }

    public interface KeyQuery1{
        void onRefresh(String key);
    }

    private KeyQuery1 listener1;

    public void setListener(KeyQuery1 listener){
        this.listener1 = listener;
    }

    public interface KeyQuery2{
        void onRefresh(String key);
    }

    private KeyQuery2 listener2;

    public void setListener(KeyQuery2 listener){
        this.listener2 = listener;
    }

    /**
     * Requests 0 and 1 are handled only when the result code equals the request code, while
     * request 2 is handled for any result code. Results without data are ignored. Otherwise the
     * "query_key" extra, which may be null, goes to that page's listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 0 && resultCode == 0){

            if(data == null){

            }else {
                String queryKey = data.getStringExtra("query_key");
                listener0.onRefresh(queryKey);
            }

        }else if(1 == requestCode && 1 == resultCode){

            if(data == null){

            }else {
                String queryKey = data.getStringExtra("query_key");
                listener1.onRefresh(queryKey);
            }

        }else if(2 == requestCode){

            if(2 == requestCode){
                if(data == null){

                }else {
                    String queryKey = data.getStringExtra("query_key");
                    listener2.onRefresh(queryKey);
                }
            }

        }

    }
}
