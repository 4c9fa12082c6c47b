/*
 * Shows one bank's ranking details, which firstPageData loads from
 * CalvovexApi.rank_GET_ONE_ORG_RANK_INFO using the org_id passed in the intent. The response
 * carries the bank's own figures plus all-bank maxima. The maxima are stored first; dateShow then
 * turns each figure into a percent of its maximum for three animated half-circle gauges and fills
 * the tip labels, title and description. Per-category product counts from orgPrdNumList fill three
 * category labels. The three category click handlers reuse those counts, open
 * RankProductTypesActivity on a tab index and report the click through BehaviorImpl.
 */
package com.bs.finance.ui.rank;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.chart.SemiCircleView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rank_bank_detail)
public class RankBankDetailActivity extends BaseActivity {

    @ViewInject(R.id.circle_parent)
    private RelativeLayout circle_parent;
    @ViewInject(R.id.center)
    private View center;
    @ViewInject(R.id.circle_0)
    private SemiCircleView circle_0;
    @ViewInject(R.id.circle_1)
    private SemiCircleView circle_1;
    @ViewInject(R.id.circle_2)
    private SemiCircleView circle_2;

    @ViewInject(R.id.tips_0)
    private RelativeLayout tips_0;
    @ViewInject(R.id.tips_1)
    private RelativeLayout tips_1;
    @ViewInject(R.id.tips_2)
    private RelativeLayout tips_2;

    @ViewInject(R.id.tips_num_0)
    private TextView tips_num_0;
    @ViewInject(R.id.tips_num_1)
    private TextView tips_num_1;
    @ViewInject(R.id.tips_num_2)
    private TextView tips_num_2;
    @ViewInject(R.id.tv_belong)
    TextView mBelong;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.rl_submit)
    private RelativeLayout mSubmit;
    @ViewInject(R.id.bank_tv_zyb)
    private TextView mZYB;
    @ViewInject(R.id.bank_tv_lccp)
    private TextView mLccp;
    @ViewInject(R.id.bank_tv_czjj)
    private TextView mCzjj;

    private String orgId = "";
    private String orgName = "";
    private String descript = "";

    /**
     * All-bank maxima that dateShow uses as denominators; they are assigned from the response just
     * before dateShow runs.
     */
    String max_rate;
    String max_gzd;
    String max_prd;

    /**
     * Product counts for the three categories, empty until the response arrives; the click
     * handlers send whatever value these hold at that moment.
     */
    private String hjPrdNum = "";
    private String lcPrdNum = "";
    private String czPrdNum = "";


    @Event(R.id.left_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Each of the three category handlers reports the click with the bank id, the one-based
     * category ("1", "2" or "3") and that category's stored product count.
     */
    @Event(R.id.monetary_fund)
    private void monetaryFundOnclick(View view) {

        Intent it = new Intent(mContext, RankProductTypesActivity.class);
        // curr_indexes selects the tab in RankProductTypesActivity: 0 here, 1 and 2 in the two
        // handlers below; only this handler also sends mark_type.
        it.putExtra("curr_indexes", 0);
        it.putExtra("org_id", orgId);
        it.putExtra("mark_type", 1);
        startActivity(it);


        //  B000A016  银行内容页产品类别点击
        BehaviorImpl.f_10000("10", "" + orgId, "1", "", "B000A016",
                "银行内容页产品类别点击","" + hjPrdNum);

    }

    @Event(R.id.financial_products)
    private void financialProductsOnclick(View view) {

        Intent it = new Intent(mContext, RankProductTypesActivity.class);
        it.putExtra("curr_indexes", 1);
        it.putExtra("org_id", orgId);
        startActivity(it);


        //  B000A016  银行内容页产品类别点击
        BehaviorImpl.f_10000("10", "" + orgId, "2", "", "B000A016",
                "银行内容页产品类别点击","" + lcPrdNum);
    }


    @Event(R.id.pure_debt_fund)
    private void pureDebtFundOnclick(View view) {

        Intent it = new Intent(mContext, RankProductTypesActivity.class);
        it.putExtra("curr_indexes", 2);
        it.putExtra("org_id", orgId);
        startActivity(it);

        //  B000A016  银行内容页产品类别点击
        BehaviorImpl.f_10000("10", "" + orgId, "3", "", "B000A016",
                "银行内容页产品类别点击","" + czPrdNum);
    }

    @Override
    protected void setStatusBar() {


    }


    @Override
    protected void initView() {
        // 在这里隐藏
        if (mSubmit != null) {
            mSubmit.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {

        // org_id is the "ID" of the row tapped in the ranking list; it must be set before
        // firstPageData, which sends it.
        orgId = getIntent().getStringExtra("org_id");
        firstPageData();

    }

    /**
     * Expects showMap to hold PRD_NUM, CONCERN_NUM and MAX_RATE as numeric strings, plus ORG_NAME
     * and DESCRIPT, and expects the max_ fields to be set already.
     */
    void dateShow(Map<String, String> showMap) {

        // 根据三个最大值。最终换算成一个百分比
        int prd_percent = convertPercentage(showMap.get("PRD_NUM"), max_prd);
        int gzd_percent = convertPercentage(showMap.get("CONCERN_NUM"), max_gzd);
        int rate_percent = convertPercentage(showMap.get("MAX_RATE"), max_rate);

        String prd_num = showMap.get("PRD_NUM");
        String gzd_num = showMap.get("CONCERN_NUM");
        String rate = showMap.get("MAX_RATE");       //  RATE 是百分号，需要加%

        tips_num_0.setText("" + prd_num);
        tips_num_1.setText("" + gzd_num);

        String sMaxRate = NumFormat.formatDouble2(rate, "%");
        tips_num_2.setText(sMaxRate);

        orgName = showMap.get("ORG_NAME");
        descript = showMap.get("DESCRIPT");

        // Gauges and tips use their own orders: circle_0 shows the rate percent, circle_1 the
        // product count percent and circle_2 the concern percent, while tips_num_0 to tips_num_2
        // hold product count, concern count and rate.
        circle_0.setmProgressValue(rate_percent);
        circle_0.setAnimation(true);

        circle_1.setmProgressValue(prd_percent);
        circle_1.setAnimation(true);

        circle_2.setmProgressValue(gzd_percent);
        circle_2.setAnimation(true);

        propetyAnim(tips_0);
        propetyAnim(tips_1);
        propetyAnim(tips_2);

        mTvTitle.setText(orgName);

        //   描述信息
        String bankDesc = "[" + orgName + "]" + "  " + descript;
        // 机构名称与描述分别设置前景色
        SpannableString spanText = new SpannableString(bankDesc);
        // orgName.length() + 2 spans the name plus its two brackets; for "ABC" the first color
        // covers "[ABC]", indices 0 to 5, and the second covers the two spaces and the
        // description.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, orgName.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#3f3f3f")), orgName.length() + 2, bankDesc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBelong.setText(spanText);

    }


    int convertPercentage(String sValue, String maxValue) {

        // Locale.US fixes the decimal separator to '.', so Float.valueOf can parse the formatted
        // text back; e.g. 3 of 12 gives 0.25, text ".25", result 25.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        float percentage = Float.valueOf(sValue) / Float.valueOf(maxValue);
        float value = Float.valueOf(df.format(percentage));
        return (int) (value * 100);
    }

    /**
     * 创建一个触发属性动画（透明度渐显）
     */
    private void propetyAnim(RelativeLayout view) {

        // Alpha steps through six keyframes from fully transparent to opaque over 3000 ms and
        // plays once.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.2f, 0.5f, 0.7f, 0.9f, 1.0f);
        animator.setDuration(3000);
        animator.setRepeatCount(0);
        animator.start();

        view.setVisibility(View.VISIBLE);
    }


    private void firstPageData() {
        CalvovexApi.rank_GET_ONE_ORG_RANK_INFO(orgId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("A", result);

                Map<String, String> head = JsonUtil.parseJsonStr(result);
                Map<String, String> map = JsonUtil.parseJsonStr(head.get("head"));

                String code = map.get("CODE");

                if ("0".equals(code)) {

                    // The body is parsed again to reach "data", which holds orgPrdNumList, orgInfo
                    // and the three all-bank maxima.
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));

                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(dataMap.get("orgPrdNumList"));
                    Map<String, String> orgInfo = JsonUtil.parseJsonStr(dataMap.get("orgInfo"));

                    //  在这里获取三个最大值
                    max_rate = dataMap.get("ALL_ORG_MAX_RATE");
                    // The maxima must be stored before dateShow, which divides by them.
                    max_gzd = dataMap.get("ALL_ORG_MAX_GZD");
                    max_prd = dataMap.get("ALL_ORG_MAX_PRD");


                    dateShow(orgInfo);

                    // Each category count is shown only when the entry at its fixed index (0, 1 or
                    // 2) carries the matching PRD_TYPE_ID ("1", "2" or "3"); a shorter list or a
                    // different order leaves that label and its stored count untouched.
                    if (retList.size() > 0 && retList.get(0).get("PRD_TYPE_ID").equals("1")) {
                        hjPrdNum = retList.get(0).get("PRD_NUM");

                        mZYB.setText(hjPrdNum);
                    }

                    if (retList.size() > 1 && retList.get(1).get("PRD_TYPE_ID").equals("2")) {
                        lcPrdNum = retList.get(1).get("PRD_NUM");

                        mLccp.setText(lcPrdNum);
                    }

                    if (retList.size() > 2 && retList.get(2).get("PRD_TYPE_ID").equals("3")) {
                        czPrdNum = retList.get(2).get("PRD_NUM");

                        mCzjj.setText(czPrdNum);
                    }

                }
            }

            // Errors and cancellation leave the labels and gauges as they were first laid out.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen through AppManager; returning false reports the event as
        // not handled by this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(this);
        }
        return false;
    }

}
