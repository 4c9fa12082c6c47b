/*
 * Shows the user's investment summary, with totals and per-kind amounts and counts for three
 * product kinds plus a head image, or a login prompt when no token is stored. onResume chooses the
 * panel and, when a token exists, upData posts GET_MY_ALL_INVEST and hands the data map to
 * showDate, which fills the views. Grid cells open the list for each product kind or the product
 * chooser, and login_tv starts the login screen. The fragment registers itself through
 * MyFragment.setLogin, and onRefresh reruns the same onResume check.
 */
package com.bs.finance.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.ui.my.invest.AddProductActivity;
import com.bs.finance.ui.my.invest.ChooseProductActivity;
import com.bs.finance.ui.my.invest.MyInvestFinancialProductsActivity;
import com.bs.finance.ui.my.invest.MyInvestMonetaryFundActivity;
import com.bs.finance.ui.my.invest.MyInvestPureDebtActivity;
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
public class InvestFragment extends BaseV4Fragment
        implements  MyFragment.refreshLogin {
    @ViewInject(R.id.rl_back)
    RelativeLayout rl_back;


    @ViewInject(R.id.tv_hbjj)
    TextView tv_hbjj;//直银宝  只
    @ViewInject(R.id.tv_hbjj_title)
    TextView tv_hbjj_title;//直银宝  金额
    @ViewInject(R.id.tv_lccp)
    TextView tv_lccp;//理财产品  只
    @ViewInject(R.id.tv_lccp_title)
    TextView tv_lccp_title;//理财产品  金额
    @ViewInject(R.id.tv_czjj)
    TextView tv_czjj;//纯债基金  只
    @ViewInject(R.id.tv_czjj_title)
    TextView tv_czjj_title;
    @ViewInject(R.id.fl_con)
    FrameLayout fl_con;
    @ViewInject(R.id.ll_islogin)
    LinearLayout ll_islogin;
    @ViewInject(R.id.iv_title)
    ImageView iv_title;
    @ViewInject(R.id.login_tv)
    TextView login_tv;
    @ViewInject(R.id.tv_zzc)
    TextView tv_zzc;
    @ViewInject(R.id.tv_zrsy)
    TextView tv_zrsy;
    @ViewInject(R.id.tv_ljsy)
    TextView tv_ljsy;


    /**
     * Uses request code 21. onActivityResult only forwards to the superclass, so the panels update
     * when onResume runs again after the login screen closes.
     */
    @Event(R.id.login_tv)
    private void login_tvOnclick(View view) {
        Intent it = new Intent(mActivity, MyLoginActivity.class);
        it.putExtra("request_code", 21);
        startActivityForResult(it, 21);
    }
    @Event(R.id.add_tv)
    private void addOnclick(View view) {
        startActivity(new Intent(mActivity, AddProductActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * One handler serves all four cells: grid_0, grid_1 and grid_2 open the list for each product
     * kind, and grid_3 opens ChooseProductActivity. None of them waits for a result.
     */
    @Event(value = {R.id.grid_0, R.id.grid_1, R.id.grid_2, R.id.grid_3})
    private void gridOnclick(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.grid_0://直银宝

                it = new Intent(mActivity, MyInvestMonetaryFundActivity.class);
                startActivity(it);


                break;
            case R.id.grid_1://理财产品
                it = new Intent(mActivity, MyInvestFinancialProductsActivity.class);
                startActivity(it);
                break;
            case R.id.grid_2://纯债基金
                it = new Intent(mActivity, MyInvestPureDebtActivity.class);

                startActivity(it);
                break;
            case R.id.grid_3:
                it = new Intent(mActivity, ChooseProductActivity.class);

                startActivity(it);
                break;

            default:
                break;
        }
    }

    public static InvestFragment newInstance() {
        InvestFragment fragment = new InvestFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // INVISIBLE hides the back control but keeps its space in the layout. Data loading is left
        // to onResume.
        rl_back.setVisibility(View.INVISIBLE);
        // Passes this instance to a static setter on MyFragment, which ties it to the refreshLogin
        // callback implemented by onRefresh.
        MyFragment.setLogin(this);

    }




    /**
     * 获取资产信息
     */
    private void upData() {
        // The body is the form field param_key holding {"head": headParam("GET_MY_ALL_INVEST"),
        // "param": {}}; the param object is sent empty.
        String url = CalvovexApi.CALVOVEX_URL;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_ALL_INVEST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("我的投资请求", listMap + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("我的结果", result + "");
                // Only a head CODE of "0" updates the screen. Any other or missing code, like
                // onError, leaves the previously shown figures in place.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"))
                        .get("CODE");
                if ("0".equals(code)) {

                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(
                            JsonUtil.parseJsonStr(result).get("data"));
                    showDate(resultListMap);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {


            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The three headline totals are each written only when present and non-empty, after
     * parseDouble and NumFormat.qianweifenge. For example, "1234.5" is parsed to 1234.5 before
     * formatting, while an absent key leaves that TextView untouched.
     */
    void showDate(Map<String, String> map) {
        String ALL_YTD_HAPPEN_AMT = map.get("ALL_YTD_HAPPEN_AMT");
        if (ALL_YTD_HAPPEN_AMT != null && !ALL_YTD_HAPPEN_AMT.equals(""))
            tv_zrsy.setText(NumFormat.qianweifenge(Double.parseDouble(ALL_YTD_HAPPEN_AMT)));

        String ALL_INVEST_TOTAL_AMT = map.get("ALL_INVEST_TOTAL_AMT");
        if (ALL_INVEST_TOTAL_AMT != null && !ALL_INVEST_TOTAL_AMT.equals("")) {
            tv_zzc.setText(NumFormat.qianweifenge(Double.parseDouble(ALL_INVEST_TOTAL_AMT)));
        }
        String ALL_ADD_AMT = map.get("ALL_ADD_AMT");
        if (ALL_ADD_AMT != null && !ALL_ADD_AMT.equals("")) {
            tv_ljsy.setText(NumFormat.qianweifenge(Double.parseDouble(ALL_ADD_AMT)));
        }

        // Each product-kind block is filled only when its sub-map has entries. The amount shows as
        // "¥" plus the formatted value, or "¥0" when the key is missing, and only null is checked,
        // so an empty string would reach parseDouble and throw NumberFormatException. A missing
        // STROKE_COUNT is concatenated as the text "null".
        Map<String, String> HJ = JsonUtil.parseJsonStr(map.get("mf_invest_info"));
        if (HJ.size() > 0) {

            tv_hbjj_title.setText("¥" + (HJ.get("MF_ALL_INVEST_TOTAL_AMT") == null ? "0"
                    : NumFormat.qianweifenge(
                    Double.parseDouble(HJ.get("MF_ALL_INVEST_TOTAL_AMT")))));
            tv_hbjj.setText("直银宝  " + HJ.get("STROKE_COUNT") + "只");
        }
        Map<String, String> LC = JsonUtil.parseJsonStr(map.get("fi_invest_info"));
        if (LC.size() > 0) {
            tv_lccp_title.setText("¥" + (LC.get("FI_ALL_INVEST_TOTAL_AMT") == null ? "0" : NumFormat
                    .qianweifenge(
                            Double.parseDouble(LC.get("FI_ALL_INVEST_TOTAL_AMT")))));
            tv_lccp.setText("理财产品  " + LC.get("STROKE_COUNT") + "只");
        }
        Map<String, String> CZ = JsonUtil.parseJsonStr(map.get("bf_invest_info"));
        if (CZ.size() > 0) {
            tv_czjj_title.setText("¥" + (CZ.get("BF_ALL_INVEST_TOTAL_AMT") == null ? "0" : NumFormat
                    .qianweifenge(Double
                            .parseDouble(CZ.get("BF_ALL_INVEST_TOTAL_AMT")))));
            tv_czjj.setText("纯债基金  " + CZ.get("STROKE_COUNT") + "只");
        }

        // The head image is center-cropped with rounded corners, whose radius is computed by
        // DensityUtil.dip2px from the constant as written. GIFs are not ignored, and the pic
        // drawable is shown while loading and on failure.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                //设置圆角图片
                .setRadius(DensityUtil.dip2px(16843176))
                //设置忽略gif图片
                .setIgnoreGif(false)
                //设置是否裁剪图片
                .setCrop(true)

                .setFailureDrawableId(R.mipmap.pic)
                .setLoadingDrawableId(R.mipmap.pic)
                .build();
        // The HEAD_ING_URL field is appended to CALVOVEX_IMG_URL as written.
        x.image().bind(
                iv_title,
                CalvovexApi.CALVOVEX_IMG_URL
                        + map.get("HEAD_ING_URL"),
                imageOptions);

    }

    /**
     * Runs on every resume, so returning from login or a product screen reloads the figures
     * whenever a token is stored. Without a token only the login panel shows, and the hidden
     * content panel keeps whatever values it last displayed.
     */
    @Override
    public void onResume() {
        super.onResume();
        String mToken = MyApplication.spUtils.getString("TOKEN");

        if (mToken != null && !"".equals(mToken)) {
            upData();
            ll_islogin.setVisibility(View.GONE);
            fl_con.setVisibility(View.VISIBLE);

        } else {
            ll_islogin.setVisibility(View.VISIBLE);
            fl_con.setVisibility(View.GONE);

        }
    }

    /**
     * Reuses the onResume token check, so a refresh either reloads the data or switches to the
     * login panel.
     */
    @Override
    public void onRefresh() {
        onResume();
    }
}
