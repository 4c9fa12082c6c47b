/*
 * Shows one financial product's details and an investment panel, and reports the user's current
 * choices to the host activity. When the view is created, initView reads the product ID and wires
 * the amount field and the coupon list, then calls firstPageData. That fetch fills the page in
 * setData, which sets a default amount and calls investPageData. investPageData rebuilds the
 * shared datas coupon list and the income rows. Each stage ends in updateData, which sends coupon,
 * product, amount and checkbox state to the host through listterner. The host activity must
 * implement PrdMonetaryFundFragment.FragmentInteraction.
 */
package com.bs.finance.fragment.rank.prd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.rank.RankIncreaseInterestVoucherAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.KeyboardUtils;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.listener.MoneyTextQianWatcher;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils inflates the layout from ContentView. The fragment itself is the editor-action, focus and
 * coupon-item listener, and initView registers it for all three.
 */
@ContentView(R.layout.fragment_prd_fp)
public class PrdFinancialProductsFragment extends BaseV4Fragment implements TextView.OnEditorActionListener, View.OnFocusChangeListener, RankIncreaseInterestVoucherAdapter.ItemsOnClick {

    @ViewInject(R.id.tv_qgje)
    TextView tv_qgje;

    @ViewInject(R.id.tv_ticket)
    TextView tv_ticket;
    @ViewInject(R.id.iv_down)
    ImageView iv_down;

    @ViewInject(R.id.ll_history)
    LinearLayout ll_history;

    @ViewInject(R.id.ll_risk)
    LinearLayout ll_risk;
    @ViewInject(R.id.ll_tz)
    LinearLayout ll_tz;
    @ViewInject(R.id.ll_yelogin)
    LinearLayout ll_yelogin;

    @ViewInject(R.id.bank_iv)
    ImageView bank_iv;

    @ViewInject(R.id.tv_history)
    TextView tv_history;

    @ViewInject(R.id.et_detail_pay_money)
    EditText etPayMoney;

    @ViewInject(R.id.listView)
    ListView listView;

    @ViewInject(R.id.rl_jxq)
    LinearLayout rl_jxq;

    @ViewInject(R.id.chebox)
    CheckBox chebox;

    /**
     * Set in onAttach and cleared in onDetach. updateData checks it for null, so state pushed
     * after detach goes nowhere.
     */
    private PrdMonetaryFundFragment.FragmentInteraction listterner;
    /**
     * Replaced by MIN_AMOUNT from product info in setData, so it may become null or empty. The
     * Done/Enter minimum check is skipped when it is empty.
     */
    private String mMIN_AMOUNT = "1000";//起购金额

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement the callback fails at once instead of
        // at the first updateData.
        if (!(activity instanceof PrdMonetaryFundFragment.FragmentInteraction)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        listterner = (PrdMonetaryFundFragment.FragmentInteraction) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listterner = null;
    }

    @ViewInject(R.id.iv_edittext)
    LinearLayout iv_edittext;
    @ViewInject(R.id.iv_qgje)
    ImageView iv_qgje;
    @ViewInject(R.id.tv_risk)
    TextView tv_risk;

    @ViewInject(R.id.tv_num)
    TextView tv_num;

    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_shfs)
    TextView tv_shfs;

    @ViewInject(R.id.tv_qgje2)
    TextView tv_qgje2;

    @ViewInject(R.id.tv_dzje)
    TextView tv_dzje;

    @ViewInject(R.id.tv_syed)
    TextView tv_syed;

    @ViewInject(R.id.opinion_star)
    RatingBar opinion_star;


    @Event(R.id.chebox)
    private void cheboxOnclick(View v) {
        // A null or empty stored TOKEN is treated as not logged in.
        String token = MyApplication.spUtils.getString("TOKEN");
        if (token == null || "".equals(token)) {
            // The login screen is opened, but updateData still runs, so the host gets the new
            // checkbox state either way.
            goLogin();
        }
        updateData();
    }

    @ViewInject(R.id.tv_date1)
    TextView tv_date1;

    @ViewInject(R.id.tv_date2)
    TextView tv_date2;

    @ViewInject(R.id.tv_date3)
    TextView tv_date3;

    @ViewInject(R.id.tv_date4)
    TextView tv_date4;

    @ViewInject(R.id.tv_dec)
    TextView tv_dec;

    @ViewInject(R.id.tv_bank)
    TextView tv_bank;
    @Event(R.id.go_login)
    private void goOnclick(View v) {
        goLogin();
    }

    @Event(R.id.iv_open)
    private void iv_open_onclick(View v) {
        // Expands the coupon list and hides the collapsed summary row.
        listView.setVisibility(View.VISIBLE);
        rl_jxq.setVisibility(View.GONE);
    }

    /**
     * Product id from the fragment arguments. It is sent with both API calls and passed to the
     * host as PRR_INDEX_ID.
     */
    private String ID;

    public static PrdFinancialProductsFragment newInstance() {
        PrdFinancialProductsFragment fragment = new PrdFinancialProductsFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Arguments must be set and hold "ID". newInstance sets none, so whoever creates the
        // fragment must call setArguments first.
        ID = getArguments().getString("ID");

        etPayMoney.addTextChangedListener(new MoneyTextQianWatcher(etPayMoney));
        // Done/Enter and focus changes on the amount field drive reformatting and the income
        // query.
        etPayMoney.setOnEditorActionListener(this);
        etPayMoney.setOnFocusChangeListener(this);
        iv_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPayMoney.requestFocus();
                KeyboardUtils.showSoftInput(etPayMoney);
            }
        });

        // The adapter keeps a reference to datas. Later code changes that list in place and calls
        // notifyDataSetChanged, so the field must not be reassigned.
        adapter = new RankIncreaseInterestVoucherAdapter(getActivity(), datas);
        listView.setAdapter(adapter);
        adapter.setmItemsOnClick(this);//点击事件选择

        // Starts the load chain: firstPageData, then setData, then investPageData and updateData.
        firstPageData();
    }


    RankIncreaseInterestVoucherAdapter adapter;
    /**
     * Each map is one coupon row. Its "checked" value, "1" or "0", marks the selected row for the
     * adapter.
     */
    List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

    //加息券-选择事件
    @Override
    public void itemsOnClick(boolean isChecked, final int posstion) {
        // Keeps at most one coupon selected. For example, with three coupons, checking index 1
        // gives flags 0,1,0, and unchecking it gives 0,0,0.
        for (int i = 0; i < datas.size(); i++) {
            if (i == posstion) {
                if (isChecked) {//选中
                    datas.get(i).put("checked", "1");
                } else {//取消选中
                    datas.get(i).put("checked", "0");
                }
            } else {
                datas.get(i).put("checked", "0");
            }
        }

        //选中哪一个优惠券
        if (datas.get(posstion).get("checked").equals("1")) {
            checkIndexId = datas.get(posstion).get("COUPON_ID");
        } else {
            checkIndexId = "";
        }

        if (!isChecked) {//取消选中
            // Clearing tv_use_left matters later: investPageData treats empty text as "no
            // selection" and then selects the first coupon by default.
            tv_ticket.setText(datas.size() + "张可用");
            tv_use_left.setText("");
            tv_use_right.setText("");
            tv_rate.setText("");
            tv_jq.setText("奖券");
        } else {
            // Only checking a row updates checkIndex; unchecking leaves the previous position
            // stored.
            checkIndex = posstion;

            tv_ticket.setText("已选1张");
            // COUPON_INCOME and TOTAL_INCOME must be numeric strings; RATE gets a "%" suffix.
            tv_use_left.setText("+¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(posstion).get("COUPON_INCOME"))));
            tv_use_right.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(posstion).get("TOTAL_INCOME"))));
            tv_rate.setText("+" + NumFormat.formatDouble2(datas.get(posstion).get("RATE"), "%"));
            tv_jq.setText(datas.get(posstion).get("RATE_PERIOD") + "天加息");
        }

        //当只有一条数据时，直接展开
        if (datas.size() == 1) {
            rl_jxq.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            rl_jxq.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // Redraws the rows so their check marks match the new flags.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus shows the amount with separators through SQian. Gaining focus strips commas
        // so the raw number can be edited, for example "12,345.00" becomes "12345.00".
        if (!hasFocus) {
            //失去焦点
            String qianValue = getPayMoneyText();
            // Empty text is left as is.
            if (!StringUtils.isEmpty(qianValue)) {
                //添加千位符
                etPayMoney.setText(SQian(qianValue));
            }
        } else {
            //获得焦点
            try {
                KeyboardUtils.showSoftInput(etPayMoney);
                String doubleTypeValue = getPayMoneyText();
                if (!StringUtils.isEmpty(doubleTypeValue)) {
                    //清除千位符
                    etPayMoney.setText(doubleTypeValue.replaceAll(",", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean retBoolean = false;
        // Matches the IME Done action or a hardware Enter key. The event is null for plain IME
        // actions, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            KeyboardUtils.hideSoftInput(mActivity, v);
            // Posted so it runs after the current event and the keyboard hide. Moving focus to
            // tv_content_l makes onFocusChange reformat the amount field before the check below.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    tv_content_l.requestFocus();

                    //获取输入的投资金额
                    if (!TextUtils.isEmpty(mMIN_AMOUNT) && Double.parseDouble(getPayMoneyText()) < Double.parseDouble(mMIN_AMOUNT)) {
                        etPayMoney.setText(SQian(mMIN_AMOUNT));
                        ToastUtils.showShortToast("起购金额为¥" + NumFormat.qianweifenge(Double.parseDouble(mMIN_AMOUNT)) + "元");
                    } else {//输入金额不小于起购金额
                        etPayMoney.setText(SQian(getPayMoneyText()));
                    }
                    // Requests income for the cleaned amount, then pushes the new state to the
                    // host.
                    investPageData(getPayMoneyText());
                    updateData();
                }
            });
            // Reports the action as handled only for Done/Enter; other actions pass through.
            retBoolean = true;
        }
        return retBoolean;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the login screen. The box is checked
        // exactly when a token exists, and the host is then updated.
        String token = MyApplication.spUtils.getString("TOKEN");
        if (token != null && !"".equals(token)) {
            chebox.setChecked(true);
        } else {
            chebox.setChecked(false);
        }
        updateData();
    }

    private void firstPageData() {
        // The response is JSON with head.CODE. Only CODE "0" fills the page. The other callbacks
        // are empty, so a failed load leaves the layout defaults in place.
        CalvovexApi.rank_GET_PRD_INFO(ID, "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                Map<String, String> retmap = JsonUtil.parseJsonStr(result);
                Map<String, String> headmap = JsonUtil.parseJsonStr(retmap.get("head"));
                String code = headmap.get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> datamap = JsonUtil.parseJsonStr(retmap.get("data"));
                    setData(datamap);
                }
            }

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


    /*
   * 用户投资页面数据
   * */
    private void investPageData(String money) {
        // Called from setData and after Done/Enter. Refreshes the 30-day income and the coupon
        // list for the given amount.
        CalvovexApi.GET_PRD_INFO_INCOME(ID, money, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("invest", result);
                Map<String, String> result_parseJsonStr = JsonUtil.parseJsonStr(result);
                Map<String, String> head = JsonUtil.parseJsonStr(result_parseJsonStr.get("head"));
                String code = head.get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> data = JsonUtil.parseJsonStr(result_parseJsonStr.get("data"));

                    String income_30d = data.get("income_30d");

                    // The history row shows only when income_30d is present.
                    if (!TextUtils.isEmpty(income_30d)) {//有数据
                        tv_history.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(data.get("income_30d"))));
                        ll_history.setVisibility(View.VISIBLE);
                    } else {
                        ll_history.setVisibility(View.GONE);
                    }

                    String HOLDING_LIMIAT = "";
                    if (TextUtils.isEmpty(data.get("HOLDING_LIMIAT"))) {
                        HOLDING_LIMIAT = "";
                    } else {
                        HOLDING_LIMIAT = data.get("HOLDING_LIMIAT");
                    }

                    // Unchecking here goes through setChecked, not cheboxOnclick, so the host sees
                    // the change only at the next updateData call.
                    if ("3".equals(HOLDING_LIMIAT) || NumFormat.isValue_1(PERIOD)) {//已售罄或无期限
                        ll_tz.setVisibility(View.GONE);
                        chebox.setChecked(false);
                    }

                    //使用优惠券返回结果集
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(data.get("income_coupon"));
                    // Contents are replaced in place so the adapter still sees the same list.
                    datas.clear();
                    datas.addAll(retList);
                    if (datas.size() > 0) {
                        //当只有一条数据时，直接展开
                        if (datas.size() == 1) {
                            rl_jxq.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }

                        // Keeps a previous choice by position only. If the summary shows a coupon
                        // and checkIndex still fits the new list, that row is re-marked, but
                        // tv_rate, tv_jq and checkIndexId keep their old values. For example, a
                        // stored checkIndex of 2 with a new two-item list falls through to
                        // selecting the first coupon.
                        if (!tv_use_left.getText().toString().isEmpty() && checkIndex < datas.size()) {
                            tv_ticket.setText("已选1张");
                            datas.get(checkIndex).put("checked", "1");
                            tv_use_left.setText("+¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(checkIndex).get("COUPON_INCOME"))));
                            tv_use_right.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(checkIndex).get("TOTAL_INCOME"))));
                        } else {
                            checkIndexId = datas.get(0).get("COUPON_ID");
                            checkIndex = 0;

                            tv_ticket.setText("已选1张");
                            datas.get(0).put("checked", "1");
                            tv_use_left.setText("+¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(0).get("COUPON_INCOME"))));
                            tv_use_right.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(0).get("TOTAL_INCOME"))));
                            tv_rate.setText("+" + NumFormat.formatDouble2(datas.get(0).get("RATE"), "%"));
                            tv_jq.setText(datas.get(0).get("RATE_PERIOD") + "天加息");
                        }
                        // The coupon section shows only when at least one coupon came back.
                        ll_yelogin.setVisibility(View.VISIBLE);
                    } else {
                        ll_yelogin.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {//失败
                    // A non-zero CODE or a network error hides the investing section.
                    ll_tz.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ll_tz.setVisibility(View.GONE);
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
     * Set in setData before investPageData is called, because that call's callback reads it.
     */
    private String PERIOD = "";
    /**
     * COUPON_ID of the selected coupon, or "" when none is selected.
     */
    private String checkIndexId = "";
    /**
     * Position of the selected coupon in datas; defaults to 0.
     */
    private int checkIndex;

    private void setData(Map<String, String> data) {
        mMIN_AMOUNT = data.get("MIN_AMOUNT");

        // The default amount is never below 1000.00. MIN_AMOUNT "500" or missing gives 1000.00,
        // and "5000" gives 5000. mMIN_AMOUNT keeps the raw value, so the Done/Enter check uses the
        // product's own minimum.
        String mMIN_AMOUNT_temp = TextUtils.isEmpty(mMIN_AMOUNT) ? "0" : mMIN_AMOUNT;
        if (Double.parseDouble(mMIN_AMOUNT_temp) < 1000) {
            etPayMoney.setText(SQian("1000.00"));
        } else {
            etPayMoney.setText(SQian(mMIN_AMOUNT));
        }

        // PERIOD must be assigned before investPageData.
        PERIOD = data.get("PERIOD");
        investPageData(getPayMoneyText());

        //更新数据
        updateData();

        /*业绩基准*/
        if (NumFormat.isValue_1(data.get("RATE"))) {
            String qrnh = "--";
            int sQrnhth = qrnh.length();
            SpannableString sbs = new SpannableString(qrnh);
            // The size is 36 dip because the second argument is true.
            sbs.setSpan(new AbsoluteSizeSpan(36, true), 0, sQrnhth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content_l.setText(sbs);
        } else {
            String qrnh = NumFormat.format(data.get("RATE"), "%");
            int sQrnhth = qrnh.length();
            SpannableString sbs = new SpannableString(qrnh);
            // The span covers every character but the last, so that last character keeps the
            // default text size.
            sbs.setSpan(new AbsoluteSizeSpan(36, true), 0, sQrnhth - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content_l.setText(sbs);
        }

        /*期限天数*/
        if (NumFormat.isValue_1(data.get("PERIOD"))) {
            String sDay = "--";
            int sDayLength = sDay.length();
            SpannableString sbs1 = new SpannableString(sDay);
            sbs1.setSpan(new AbsoluteSizeSpan(36, true), 0, sDayLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content_r.setText(sbs1);
        } else {
            String sDay = NumFormat.format(data.get("PERIOD"), "天");
            int sDayLength = sDay.length();
            SpannableString sbs1 = new SpannableString(sDay);
            // Same sizing as the rate: the final character is left at normal size.
            sbs1.setSpan(new AbsoluteSizeSpan(36, true), 0, sDayLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content_r.setText(sbs1);
        }

        //风险等级
        String RISK_LEVEL = data.get("RISK_LEVEL");//风险等级：1低、2中、3高
        // Any level other than "1", "2" or "3", including null, hides the whole risk row.
        if ("1".equals(RISK_LEVEL)) {
            tv_risk.setText("低风险");
        } else if ("2".equals(RISK_LEVEL)) {
            tv_risk.setText("中风险");
        } else if ("3".equals(RISK_LEVEL)) {
            tv_risk.setText("高风险");
        } else {
            ll_risk.setVisibility(View.GONE);
        }

        /*列表页数据*/
        if (NumFormat.isValue_1(data.get("MIN_AMOUNT"))) {
            tv_qgje.setVisibility(View.GONE);
            iv_qgje.setVisibility(View.GONE);
        } else {
            tv_qgje.setVisibility(View.VISIBLE);
            tv_qgje.setText(NumFormat.formatNumForWan(data.get("MIN_AMOUNT")) + "起购");

            iv_qgje.setVisibility(View.VISIBLE);
        }

        tv_num.setText("累计购买笔数 " + data.get("BUY_COUNT"));
        tv_name.setText(data.get("ORG_NAME"));
        // ORG_LEVEL must parse as a float to set the star rating.
        opinion_star.setRating(Float.parseFloat(data.get("ORG_LEVEL")));

        ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.icon_common_bank_default).setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
        // 加载网络图片
        x.image().bind(bank_iv, CalvovexApi.CALVOVEX_IMG_URL + data.get("LOGO_URL"), options);


        //首次购买
        String mINTERVIEW = "";
        String IS_INTERVIEW = data.get("IS_INTERVIEW");
        // Any value other than "0" or "1" shows the generic label.
        if ("0".equals(IS_INTERVIEW)) {
            mINTERVIEW = "首次购买无需面签";
        } else if ("1".equals(IS_INTERVIEW)) {
            mINTERVIEW = "首次购买需要面签";
        } else {
            mINTERVIEW = "其他";
        }
        tv_shfs.setText(mINTERVIEW);

        tv_qgje2.setText(NumFormat.isValue_1(data.get("MIN_AMOUNT")) ? "--" : SQian(data.get("MIN_AMOUNT")) + "元");
        // An empty INCRE_AMOUNT also shows "--", as does one accepted by NumFormat.isValue_1.
        tv_dzje.setText((NumFormat.isValue_1(data.get("INCRE_AMOUNT")) || "".equals(data.get("INCRE_AMOUNT"))) ? "--" : SQian(data.get("INCRE_AMOUNT")) + "元");

        String HOLDING_LIMIAT = data.get("HOLDING_LIMIAT");
        // Values other than "1" to "3" leave tv_syed unchanged.
        if ("1".equals(HOLDING_LIMIAT)) {
            tv_syed.setText("额度充足");
        } else if ("2".equals(HOLDING_LIMIAT)) {
            tv_syed.setText("即将售罄");
        } else if ("3".equals(HOLDING_LIMIAT)) {
            tv_syed.setText("已售罄");
        }

        // The dates are shown exactly as the server sends them.
        tv_date1.setText(data.get("COLLECT_START_DATE"));
        tv_date2.setText(data.get("COLLECT_END_DATE"));
        tv_date3.setText(data.get("FIN_START_DATE"));
        tv_date4.setText(data.get("FIN_END_DATE"));
        /*
        * ORG_DES-->机构描述
        * */
        tv_bank.setText("隶属于  " + data.get("ORG_DES"));

        tv_dec.setText(data.get("DEPICT"));
    }


    /**
     * 获取投资金额
     */
    private String getPayMoneyText() {
        // Always returns comma-free text, for example "12,000.50" gives "12000.50", and an empty
        // field gives "0". Callers pass the result to Double.parseDouble.
        String doubleTypeValue = etPayMoney.getText().toString();
        if (!StringUtils.isEmpty(doubleTypeValue)) {
            //清除千位符
            doubleTypeValue = doubleTypeValue.replaceAll(",", "");
        } else {
            doubleTypeValue = "0";
        }
        return doubleTypeValue;
    }

    /**
     * @param doubleValue 金额，返回千位分隔格式，解析失败返回空串
     */
    private String SQian(String doubleValue) {
        // Returns "" when parsing fails, for example for null or non-numeric text; the exception
        // is only printed.
        String retStr = "";
        try {
            retStr = NumFormat.qianweifenge(Double.parseDouble(doubleValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    @ViewInject(R.id.tv_content_l)
    TextView tv_content_l;//业绩基准

    @ViewInject(R.id.tv_content_r)
    TextView tv_content_r;//期限

    @ViewInject(R.id.tv_use_left)
    TextView tv_use_left;//优惠券收益金额

    @ViewInject(R.id.tv_use_right)
    TextView tv_use_right;//投资项目累计收益金额

    @ViewInject(R.id.tv_use_hight)
    TextView tv_use_hight;

    @ViewInject(R.id.tv_rate)
    TextView tv_rate;//加息利率

    @ViewInject(R.id.tv_jq)
    TextView tv_jq;//加息天数

    private void goLogin() {
        // onResume re-reads the token when the user returns from this screen.
        Intent it = new Intent(mActivity, MyLoginActivity.class);
        startActivity(it);
    }

    public interface FragmentInteraction {
        public void process(Map<String, String> data);
    }

    public void updateData() {
        // The checkbox state is sent as "1" or "0".
        String isCheck = "";
        if (chebox.isChecked()) {
            isCheck = "1";
        } else {
            isCheck = "0";
        }
        // A new map is built on each call. PRD_TYPE_ID is always "2", and moneyText is the
        // comma-free amount.
        Map<String, String> map = new HashMap<String, String>();
        map.put("COUPON_ID", checkIndexId);
        map.put("PRR_INDEX_ID", ID);//产品ID
        map.put("PRD_TYPE_ID", "2");//产品类型
        map.put("moneyText", getPayMoneyText());//投资金额
        map.put("isCheck", isCheck);//勾选
        if (listterner != null) {
            listterner.process(map);
        }
    }
}
