/*
 * Shows the user's investment summary and links to per-category detail screens. Each time the
 * screen resumes, getData posts a request tagged GET_MY_ALL_INVEST. If the reply's head CODE is
 * "0", showDate fills the total, yesterday and cumulative amounts, three category cards and a
 * header image. Grid cells, the add button and the back button each start or finish an activity,
 * and most of them also record a BehaviorImpl event.
 */
package com.bs.finance.ui.my.invest;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.NumFormat;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_invest)
public class MyInvestActivity extends BaseActivity {
    @ViewInject(R.id.iv_title)
    ImageView iv_title;//标题图片
    @ViewInject(R.id.tv_czjj)
    TextView tv_czjj;//纯债基金数量
    @ViewInject(R.id.tv_czjj_title)
    TextView tv_czjj_title;//纯债基金金额
    @ViewInject(R.id.tv_hbjj)
    TextView tv_hbjj;//货币基金数量
    @ViewInject(R.id.tv_hbjj_title)
    TextView tv_hbjj_title;//货币基金金额
    @ViewInject(R.id.tv_lccp)
    TextView tv_lccp;//理财产品数量
    @ViewInject(R.id.tv_lccp_title)
    TextView tv_lccp_title;//理财产品金额
    @ViewInject(R.id.tv_ljsy)
    TextView tv_ljsy;//累计收益

    @ViewInject(R.id.tv_zrsy)
    TextView tv_zrsy;//昨日收益
    @ViewInject(R.id.tv_zzc)
    TextView tv_zzc;//总资产


    /**
     * An empty override, so this screen does no status-bar setup of its own.
     */
    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs here rather than in initData, so the summary is requested again each time
        // the screen returns to the foreground, for example after AddProductActivity or a detail
        // screen closes.
        getData();
    }

    /**
     * The body is one form field, "param_key", holding the JSON text of {"head": <headParam
     * result>, "param": {}}.
     */
    private void getData() {
        String STR_URL = CalvovexApi.CALVOVEX_URL;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_ALL_INVEST"));
        // The query sends an empty param object; only the head identifies the request.
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(STR_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("我的投资请求", "" + listMap);
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("我的结果", "" + result);
                // The reply is parsed in two levels: the outer map's "head" and "data" values are
                // themselves JSON strings that are parsed again. Any CODE other than "0" leaves
                // every view showing its previous values.
                Map<String, String> map1 = JsonUtil.parseJsonStr(result);
                String str_head = map1.get("head");
                Map<String, String> map_head = JsonUtil.parseJsonStr(str_head);
                String code = map_head.get("CODE");
                if ("0".equals(code)) {
                    String str = map1.get("data");
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(str);
                    showDate(resultListMap);
                }
            }

            // Errors and cancellations are ignored, so a failed request also leaves the screen
            // unchanged.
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

    /**
     * Each top-level amount is written only when its key is present and non-empty; a non-numeric
     * value makes Double.parseDouble throw NumberFormatException.
     */
    void showDate(Map<String, String> map) {
        String ALL_YTD_HAPPEN_AMT = map.get("ALL_YTD_HAPPEN_AMT");
        if (ALL_YTD_HAPPEN_AMT != null && !ALL_YTD_HAPPEN_AMT.equals("")) {
            tv_zrsy.setText(NumFormat.qianweifenge(Double.parseDouble(ALL_YTD_HAPPEN_AMT)));
        }
        String ALL_INVEST_TOTAL_AMT = map.get("ALL_INVEST_TOTAL_AMT");
        if (ALL_INVEST_TOTAL_AMT != null && !ALL_INVEST_TOTAL_AMT.equals("")) {
            // The currency sign is prefixed before measuring, so the length used for the span
            // includes it.
            String sZzc = "¥" + NumFormat.qianweifenge(Double.parseDouble(ALL_INVEST_TOTAL_AMT));
            int sZzcLength = sZzc.length();
            SpannableString sbs = new SpannableString(sZzc);
            // The last three characters get a 24dip size, with true meaning the size is in dip.
            // For "¥12,345.67" (length 10) the span covers indexes 7 to 10, which is ".67", when
            // the formatted value ends in two decimals.
            sbs.setSpan(new AbsoluteSizeSpan(24, true), sZzcLength - 3, sZzcLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_zzc.setText(sbs);

        }
        String ALL_ADD_AMT = map.get("ALL_ADD_AMT");
        if (ALL_ADD_AMT != null && !ALL_ADD_AMT.equals("")) {
            tv_ljsy.setText(NumFormat.qianweifenge(Double.parseDouble(ALL_ADD_AMT)));
        }
        // mf_invest_info is a nested JSON string, and its card is filled only when parsing yields
        // at least one entry. A missing total falls back to "¥0.00", where the 14dip span covers
        // indexes 2 to 5, ".00".
        Map<String, String> HJ = JsonUtil.parseJsonStr(map.get("mf_invest_info"));
        if (HJ.size() > 0) {
            String sHbjj = "¥" + (HJ.get("MF_ALL_INVEST_TOTAL_AMT") == null ? "0.00" : NumFormat.qianweifenge(Double.parseDouble(HJ.get("MF_ALL_INVEST_TOTAL_AMT"))));
            int sHbjjLength = sHbjj.length();
            SpannableString sbs = new SpannableString(sHbjj);
            sbs.setSpan(new AbsoluteSizeSpan(14, true), sHbjjLength - 3, sHbjjLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_hbjj_title.setText(sbs);
            tv_hbjj.setText("数量：" + HJ.get("STROKE_COUNT") + "支");

        }
        // This follows the same pattern as the mf card, reading fi_invest_info into the tv_lccp
        // views with key FI_ALL_INVEST_TOTAL_AMT.
        Map<String, String> LC = JsonUtil.parseJsonStr(map.get("fi_invest_info"));
        if (LC.size() > 0) {
            String sLccp = "¥" + (LC.get("FI_ALL_INVEST_TOTAL_AMT") == null ? "0.00" : NumFormat.qianweifenge(Double.parseDouble(LC.get("FI_ALL_INVEST_TOTAL_AMT"))));
            int sLccpLength = sLccp.length();
            SpannableString sbs = new SpannableString(sLccp);
            sbs.setSpan(new AbsoluteSizeSpan(14, true), sLccpLength - 3, sLccpLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_lccp_title.setText(sbs);
            tv_lccp.setText("数量：" + LC.get("STROKE_COUNT") + "支");

        }
        // This follows the same pattern again, reading bf_invest_info into the tv_czjj views with
        // key BF_ALL_INVEST_TOTAL_AMT.
        Map<String, String> CZ = JsonUtil.parseJsonStr(map.get("bf_invest_info"));
        if (CZ.size() > 0) {
            String sCzjj = "¥" + (CZ.get("BF_ALL_INVEST_TOTAL_AMT") == null ? "0.00" : NumFormat.qianweifenge(Double.parseDouble(CZ.get("BF_ALL_INVEST_TOTAL_AMT"))));
            int sCzjjLength = sCzjj.length();
            SpannableString sbs = new SpannableString(sCzjj);
            sbs.setSpan(new AbsoluteSizeSpan(14, true), sCzjjLength - 3, sCzjjLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_czjj_title.setText(sbs);
            tv_czjj.setText("数量：" + CZ.get("STROKE_COUNT") + "支");

        }
        // The image is center-cropped with rounded corners, and R.mipmap.pic is shown both while
        // loading and on failure.
        org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(16843176))
                .setIgnoreGif(false)
                .setCrop(true)
                .setFailureDrawableId(R.mipmap.pic)
                .setLoadingDrawableId(R.mipmap.pic)
                .build();
        // The image URL is the API image base followed by the reply's HEAD_ING_URL value.
        x.image().bind(iv_title, CalvovexApi.CALVOVEX_IMG_URL + map.get("HEAD_ING_URL"), imageOptions);
    }

    @Event(R.id.btn_back)
    private void backOnclick(View view) {
        // Finishing goes through AppManager rather than calling finish() directly.
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.iv_add)
    private void addOnclick(View view) {
        // Opens the add-record screen and logs behavior event B000A037.
        startActivity(new Intent(mContext, AddProductActivity.class));
        BehaviorImpl.f_10000("10", "", "", "", "B000A037", "我的我的投资添加记账", "");
    }


    /**
     * All three cells log event B000A032; only the third argument ("1", "2" or "3") tells the
     * cells apart, alongside the activity each one starts.
     */
    @Event(value = {R.id.grid_0, R.id.grid_1, R.id.grid_2})
    private void gridOnclick(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.grid_0:
                it = new Intent(this, MyInvestMonetaryFundActivity.class);
                startActivity(it);
                BehaviorImpl.f_10000("10", "", "1", "", "B000A032", "我的投资详情页内容区域", "");
                break;
            case R.id.grid_1:
                it = new Intent(this, MyInvestFinancialProductsActivity.class);
                startActivity(it);
                BehaviorImpl.f_10000("10", "", "2", "", "B000A032", "我的投资详情页内容区域", "");
                break;
            case R.id.grid_2:
                it = new Intent(this, MyInvestPureDebtActivity.class);
                startActivity(it);
                BehaviorImpl.f_10000("10", "", "3", "", "B000A032", "我的投资详情页内容区域", "");
                break;
        }
    }
}
