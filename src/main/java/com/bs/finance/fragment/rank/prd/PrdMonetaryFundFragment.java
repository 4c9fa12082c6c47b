/*
 * Shows the detail page of a money-market product and keeps a host activity informed of what the
 * user would buy. Start-up reads the product ID from the fragment arguments, then loads product
 * info. That response pre-fills the amount field and triggers a request for income and coupons at
 * that amount. History chart data is fetched separately for each pair of metric and time range,
 * and cached by that pair. Every change to the amount, coupon or checkbox ends in updateData.
 * updateData passes a map to the activity, which onAttach requires to implement
 * FragmentInteraction.
 */
package com.bs.finance.fragment.rank.prd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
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
import com.bs.finance.bean.rank.ProChartData;
import com.bs.finance.bean.rank.ProChartResult;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.KeyboardUtils;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.utils.listener.MoneyTextQianWatcher;
import com.bs.finance.widgets.MPChart.CalvovexLineView;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.google.gson.Gson;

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
 * 货币型产品
 */
@ContentView(R.layout.fragment_prd_mf)
public class PrdMonetaryFundFragment extends BaseV4Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener,
        View.OnFocusChangeListener,
        RankIncreaseInterestVoucherAdapter.ItemsOnClick {
    //交互接口
    private FragmentInteraction listterner;

    @ViewInject(R.id.tab_1)
    Button tab_1;
    @ViewInject(R.id.tab_2)
    Button tab_2;
    @ViewInject(R.id.tab_3)
    Button tab_3;
    @ViewInject(R.id.tab_4)
    Button tab_4;
    @ViewInject(R.id.btn_7day)
    TextView btn7day;
    @ViewInject(R.id.btn_wanfen)
    TextView btnWanFen;
    @ViewInject(R.id.calvovex_chart)
    CalvovexLineView calvovexChart;        //图表
    @ViewInject(R.id.line_7day)
    View line7day;
    @ViewInject(R.id.line_wanfen)
    View lineWanFen;

    @ViewInject(R.id.tv_title_l)
    TextView tv_title_l;
    @ViewInject(R.id.tv_content_l)
    TextView tv_content_l;
    @ViewInject(R.id.tv_content_r)
    TextView tv_content_r;

    @ViewInject(R.id.tv_risk)
    TextView tv_risk;
    @ViewInject(R.id.tv_qgje)
    TextView tv_qgje;
    @ViewInject(R.id.iv_qgje)
    ImageView iv_qgje;
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.opinion_star)
    RatingBar opinion_star;
    @ViewInject(R.id.bank_iv)
    ImageView bank_iv;
    @ViewInject(R.id.tv_shfs)
    TextView tv_shfs;
    @ViewInject(R.id.tv_sdq)
    TextView tv_sdq;
    @ViewInject(R.id.tv_bank)
    TextView tv_bank;
    @ViewInject(R.id.tv_dec)
    TextView tv_dec;

    @ViewInject(R.id.ll_history)
    LinearLayout ll_history;
    @ViewInject(R.id.tv_history)
    TextView tv_history;
    @ViewInject(R.id.tv_ticket)
    TextView tv_ticket;
    @ViewInject(R.id.iv_edittext)
    LinearLayout iv_edittext;
    @ViewInject(R.id.et_detail_pay_money)
    EditText etPayMoney;
    @ViewInject(R.id.chebox)
    CheckBox chebox;
    @ViewInject(R.id.iv_down)
    ImageView iv_down;
    @ViewInject(R.id.listView)
    ListView listView;
    /**
     * The explicit login button always opens the login screen, without checking the stored token.
     */
    @Event(R.id.btn_go_login)
    private void goOnclick(View v) {
        goLogin();
    }
    @Event(R.id.chebox)
    private void cheboxOnclick(View v) {
        //登录
        String mToken = MyApplication.spUtils.getString("TOKEN");
        // A missing or empty TOKEN means no user is logged in, so the login screen opens;
        // updateData still runs afterwards with the checkbox state as it now stands.
        if (mToken == null || "".equals(mToken)){
            goLogin();
        }
        //更新费用明细数据
        updateData();
    }
    @ViewInject(R.id.rl_jxq)
    LinearLayout rl_jxq;
    /**
     * Expands the coupon list and hides the collapsed summary row; itemsOnClick and investPageData
     * decide which of the two is shown.
     */
    @Event(R.id.iv_open)
    private void iv_open_onclick(View v) {
        //开
        listView.setVisibility(View.VISIBLE);
        rl_jxq.setVisibility(View.GONE);
    }
    @ViewInject(R.id.tv_rate)
    TextView tv_rate;
    @ViewInject(R.id.tv_jq)
    TextView tv_jq;
    @ViewInject(R.id.tv_use_left)
    TextView tv_use_left;
    @ViewInject(R.id.tv_use_hight)
    TextView tv_use_hight;
    @ViewInject(R.id.tv_use_right)
    TextView tv_use_right;
    @ViewInject(R.id.tv_chat_data)
    TextView tv_chat_data;
    @ViewInject(R.id.ll_risk)
    LinearLayout ll_risk;
    @ViewInject(R.id.ll_tz)
    LinearLayout ll_tz;
    @ViewInject(R.id.ll_yelogin)
    LinearLayout ll_yelogin;

    /**
     * Selects the metric half of the chart cache key and is also passed to the server as the chart
     * data type.
     */
    private int dataType = 1; // 1 是7日年化，2是万分收益
    /**
     * Time range chosen by tab_1..tab_4, which set it to 1..4; it forms the second half of the
     * chart cache key.
     */
    private int timeType = 1;
    /**
     * Chart cache keyed "dataType_timeType" (for example "2_3"), so switching back to a range
     * already seen redraws without a request.
     */
    private Map<String, ProChartData> dataMap = new HashMap<>(); //图表数据
    private String ID;
    /**
     * Minimum purchase amount, which starts at "3000"; setData overwrites it with the server's
     * MIN_AMOUNT, which may be absent, and a blank value turns off the minimum check in
     * onEditorAction.
     */
    private String mMIN_AMOUNT = "3000";//起购金额
    RankIncreaseInterestVoucherAdapter adapter;
    /**
     * Coupon rows shared with the adapter; each row is a map with keys such as COUPON_ID,
     * COUPON_INCOME, TOTAL_INCOME, RATE, RATE_PERIOD and a "checked" flag of "1" or "0".
     */
    List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

    public static PrdMonetaryFundFragment newInstance() {
        PrdMonetaryFundFragment fragment = new PrdMonetaryFundFragment();

        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails fast when the host cannot receive process(map), so updateData never needs a type
        // check.
        if (!(activity instanceof FragmentInteraction)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        listterner = (FragmentInteraction) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host here makes updateData a no-op once detached, because it checks for
        // null.
        listterner = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();

    }

    private String is_enabled = "";

    private void initView() {
        //1. 获取产品id
        Bundle bundle = getArguments();
        // getArguments() must be non-null and carry "ID"; every request in this page sends this
        // ID.
        this.ID = bundle.getString("ID");
        is_enabled = bundle.getString("is_enabled");
        //2. 初始化view
        tab_1.setEnabled(false);
        tab_2.setEnabled(true);
        tab_3.setEnabled(true);
        tab_4.setEnabled(true);
        tab_1.setOnClickListener(new MyOnClickListenerImpl());
        tab_2.setOnClickListener(new MyOnClickListenerImpl());
        tab_3.setOnClickListener(new MyOnClickListenerImpl());
        tab_4.setOnClickListener(new MyOnClickListenerImpl());

        btn7day.setOnClickListener(this);
        btnWanFen.setOnClickListener(this);

        // MoneyTextQianWatcher formats the amount while it is typed; the focus and editor
        // listeners below handle the strip-and-reformat steps around editing.
        etPayMoney.addTextChangedListener(new MoneyTextQianWatcher(etPayMoney));
        etPayMoney.setOnEditorActionListener(this);
        etPayMoney.setOnFocusChangeListener(this);

        // Tapping the surrounding row focuses the amount field and opens the keyboard, which fires
        // onFocusChange(true) and strips the separators.
        iv_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPayMoney.requestFocus();
                KeyboardUtils.showSoftInput(etPayMoney);
            }
        });

        //3. 数据初始化
        adapter = new RankIncreaseInterestVoucherAdapter(getActivity(), datas);
        listView.setAdapter(adapter);
        adapter.setmItemsOnClick(this);
        // Product info and the default chart (7-day yield, range 1) are requested in parallel; the
        // income request waits until setData knows the minimum amount.
        firstPageData();
        requestChatData();
    }

    @Override
    public void itemsOnClick(boolean isChecked, int posstion) {
        for (int i = 0; i < datas.size(); i++) {
            if (i == posstion) {
                if (isChecked)
                    datas.get(i).put("checked", "1");
                else
                    datas.get(i).put("checked", "0");
            } else {
                datas.get(i).put("checked", "0");
            }
        }

        // The "checked" flag was just written for posstion by the loop, so it is never null here;
        // an unchecked row clears the coupon id sent by updateData.
        if (datas.get(posstion).get("checked").equals("1"))
            checkIndexId = datas.get(posstion).get("COUPON_ID");
        else
            checkIndexId = "";

        /**
         * 设置优惠券是否启用
         */
        if (!isChecked) {
            // With no coupon chosen, the summary shows how many are available and clears the
            // income, rate and period labels.
            tv_ticket.setText(datas.size() + "张可用");
            tv_use_left.setText("");
            tv_use_right.setText("");
            tv_rate.setText("");
            tv_jq.setText("奖券");
        } else {
            checkIndex = posstion;
            tv_ticket.setText("已选1张");
            // COUPON_INCOME and TOTAL_INCOME must be numeric strings, because Double.parseDouble
            // throws on missing or malformed values.
            tv_use_left.setText("+¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(posstion).get("COUPON_INCOME"))));
            tv_use_right.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(posstion).get("TOTAL_INCOME"))));
            String RATE_str = NumFormat.formatDouble2(datas.get(posstion).get("RATE"), "%");
            tv_rate.setText("+" + RATE_str);
            tv_jq.setText(datas.get(posstion).get("RATE_PERIOD") + "天加息");
        }

        // A single coupon is shown as the list itself; with several, the list collapses back to
        // the summary row after each pick, and iv_open expands it again.
        if (datas.size() == 1) {
            rl_jxq.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            rl_jxq.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * One instance is created per tab, but all share this switch on the view id. Each case
     * disables the chosen tab, re-enables the other three, and refetches the chart for the new
     * range.
     */
    private class MyOnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_1:
                    tab_1.setEnabled(false);
                    tab_2.setEnabled(true);
                    tab_3.setEnabled(true);
                    tab_4.setEnabled(true);
                    timeType = 1;
                    requestChatData();
                    break;
                case R.id.tab_2:
                    tab_2.setEnabled(false);
                    tab_1.setEnabled(true);
                    tab_3.setEnabled(true);
                    tab_4.setEnabled(true);
                    timeType = 2;
                    requestChatData();
                    break;
                case R.id.tab_3:
                    tab_3.setEnabled(false);
                    tab_1.setEnabled(true);
                    tab_2.setEnabled(true);
                    tab_4.setEnabled(true);
                    timeType = 3;
                    requestChatData();
                    break;
                case R.id.tab_4:
                    tab_4.setEnabled(false);
                    tab_1.setEnabled(true);
                    tab_2.setEnabled(true);
                    tab_3.setEnabled(true);
                    timeType = 4;
                    requestChatData();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles between 7-day yield (dataType 1) and per-ten-thousand income (dataType 2). The
        // active one gets the blue text and underline, and the other's underline is set to fully
        // transparent.
        switch (v.getId()) {
            case R.id.btn_7day:
                btn7day.setTextColor(Color.parseColor("#508CEE"));
                btnWanFen.setTextColor(Color.parseColor("#999999"));
                line7day.setBackgroundColor(Color.parseColor("#508CEE"));
                lineWanFen.setBackgroundColor(Color.parseColor("#00000000"));
                dataType = 1;
                requestChatData();
                break;
            case R.id.btn_wanfen:
                btn7day.setTextColor(Color.parseColor("#999999"));
                btnWanFen.setTextColor(Color.parseColor("#508CEE"));
                line7day.setBackgroundColor(Color.parseColor("#00000000"));
                lineWanFen.setBackgroundColor(Color.parseColor("#508CEE"));
                dataType = 2;
                requestChatData();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus, which includes the requestFocus moved to tv_title_l after Done, reformats
        // the raw digits through SQian; an empty field stays empty.
        if (!hasFocus) {
            /**
             *  失去焦点时格式化为千位分隔的数字
             */
            String qianValue = getPayMoneyText();
            if (!StringUtils.isEmpty(qianValue)) {
                etPayMoney.setText(SQian(qianValue));
            }

        } else {
            /**
             * 将千位分隔的数字还原为普通的数字，并显示在键盘上，失去焦点的时候重新格式化千位分隔符，并显示
             */
            try {
                // Gaining focus removes the commas, so "12,345.00" becomes "12345.00" for editing.
                KeyboardUtils.showSoftInput(etPayMoney);
                String doubleTypeValue = getPayMoneyText();
                if (!StringUtils.isEmpty(doubleTypeValue)) {
                    etPayMoney.setText(doubleTypeValue.replaceAll(",", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Reacts to the IME Done action or a hardware Enter key; event is null for plain IME
        // actions, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            KeyboardUtils.hideSoftInput(mActivity, v);


            // Posting defers the work until the current key event has been handled. Moving focus
            // to tv_title_l then triggers onFocusChange(false) before the minimum is checked.
            new Handler().post(new Runnable() {
                public void run() {
                    tv_title_l.requestFocus();
                    // getPayMoneyText returns "0" for an empty field, so empty input counts as
                    // below the minimum. For example, "1000" with a minimum of "3000" is reset to
                    // SQian("3000") and a toast shows the minimum; "5000" is only reformatted.
                    if (!TextUtils.isEmpty(mMIN_AMOUNT) && Double.parseDouble(getPayMoneyText()) < Double.parseDouble(mMIN_AMOUNT)) {
                        etPayMoney.setText(SQian(mMIN_AMOUNT));
                        ToastUtils.showShortToast("起购金额为¥" + NumFormat.qianweifenge(Double.parseDouble(mMIN_AMOUNT)) + "元");
                    } else {
                        etPayMoney.setText(SQian(getPayMoneyText()));
                    }

                    // Income and coupons are refetched for the amount finally shown, and the host
                    // receives the new amount.
                    investPageData(getPayMoneyText());
                    updateData();
                }
            });


            handled = true;
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 判断是否登录，是否选择了优惠券
         */

        //修改是否选择优惠券重新请求数据
        String mToken = MyApplication.spUtils.getString("TOKEN");
        // The checkbox mirrors login state, so returning from the login screen ticks it.
        // updateData then pushes the state to the host on every resume.
        if (mToken != null && ! "".equals(mToken)){
            chebox.setChecked(true);
        }else{
            chebox.setChecked(false);
        }

        updateData();
    }

    /**
     * 第一次数据请求
     */
    private void firstPageData() {
        // The empty second argument is passed unchanged to rank_GET_PRD_INFO. On error or cancel
        // nothing happens, and the views keep their layout defaults.
        CalvovexApi.rank_GET_PRD_INFO(ID,
                "",
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("A", result);
                        String head = JsonUtil.parseJsonStr(result).get("head");
                        // The response wraps a "head" object whose CODE "0" means success, with
                        // the payload under "data"; the income request reads the same structure.
                        String code = JsonUtil.parseJsonStr(head).get("CODE");

                        if ("0".equals(code)) { //请求成功
                            //1. 获取 data
                            String data = JsonUtil.parseJsonStr(result).get("data");
                            // This local map shadows the chart cache field of the same name and
                            // holds only the product fields.
                            Map<String, String> dataMap = JsonUtil.parseJsonStr(data);
                            setData(dataMap);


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
     * 投资数据请求
     */
    private void investPageData(String inputMoney) {

        CalvovexApi.GET_PRD_INFO_INCOME(ID,
                inputMoney,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("invest", result);
                        String head = JsonUtil.parseJsonStr(result).get("head");
                        String code = JsonUtil.parseJsonStr(head).get("CODE");
                        if ("0".equals(code)) { //请求成功
                            //1. 获取 data
                            String data = JsonUtil.parseJsonStr(result).get("data");
                            Map<String, String> dataMap = JsonUtil.parseJsonStr(data);
                            //历史收益
                            String income_30d = dataMap.get("income_30d");
                            if (!TextUtils.isEmpty(income_30d)) {
                                tv_history.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(dataMap.get("income_30d"))));
                                ll_history.setVisibility(View.VISIBLE);
                            } else {
                                ll_history.setVisibility(View.GONE);
                            }
                            // The coupon list for the new amount replaces the previous rows in
                            // place, because the adapter holds the same list object.
                            List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(dataMap.get("income_coupon"));
                            datas.clear();
                            datas.addAll(retList);
                            if (datas.size() > 0) {
                                if (datas.size() == 1) {//如果只有一个奖券就直接展示
                                    rl_jxq.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // A non-empty tv_use_left means a coupon was chosen before, so the
                                // same position is re-marked if it still exists. checkIndexId, the
                                // rate and the period label are left as they were; only the income
                                // figures are refreshed.
                                if (!tv_use_left.getText().toString().isEmpty() && checkIndex < datas.size()) {//如果刷新时tv_use_left的值不为空，就设置选中第每次最后一个选择的item
                                    /**
                                     * 重新赋值数据
                                     */
                                    tv_ticket.setText("已选1张");
                                    datas.get(checkIndex).put("checked", "1");
                                    tv_use_left.setText("+¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(checkIndex).get("COUPON_INCOME"))));
                                    tv_use_right.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(checkIndex).get("TOTAL_INCOME"))));
                                } else {//如果tv_use_left的值为空，就默认选中第一个
                                    // Otherwise the first coupon is selected by default, and its
                                    // id becomes the one that updateData reports.
                                    checkIndexId = datas.get(0).get("COUPON_ID");
                                    checkIndex = 0;
                                    tv_ticket.setText("已选1张");
                                    datas.get(0).put("checked", "1");
                                    tv_use_left.setText("+¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(0).get("COUPON_INCOME"))));
                                    tv_use_right.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(0).get("TOTAL_INCOME"))));
                                    String RATE_str = NumFormat.formatDouble2(datas.get(0).get("RATE"), "%");
                                    tv_rate.setText("+" + RATE_str);
                                    tv_jq.setText(datas.get(0).get("RATE_PERIOD") + "天加息");
                                }
                                ll_yelogin.setVisibility(View.VISIBLE);
                            } else {
                                // With no coupons, ll_yelogin is hidden. A non-zero CODE or a
                                // network error hides the whole ll_tz block instead.
                                ll_yelogin.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            ll_tz.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ll_tz.setVisibility(View.GONE);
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
     * 设置数据
     *
     * @param dataMap
     */
    private void setData(Map<String, String> dataMap) {
        //1. 起购金额
        mMIN_AMOUNT = dataMap.get("MIN_AMOUNT");
        // A blank MIN_AMOUNT is parsed as "0" so it cannot throw; the field itself keeps the raw
        // value, possibly null.
        double mDMIN_AMOUNT = Double.parseDouble(TextUtils.isEmpty(mMIN_AMOUNT) ? "0" : mMIN_AMOUNT);
        // The pre-filled amount is at least 3000: a server minimum of "1000" or none fills
        // 3000.00, while "50000" fills 50000. onEditorAction still enforces the server value, not
        // this floor.
        if (mDMIN_AMOUNT < 3000) {
            etPayMoney.setText(SQian("3000.00"));
        } else {
            etPayMoney.setText(SQian(mMIN_AMOUNT));
        }
        // Runs only after the amount field is filled, so the first income request and host update
        // use the pre-filled amount.
        investPageData(getPayMoneyText());
        updateData();
        //2. 更新时间
        String UPD_TIME = dataMap.get("UPD_TIME");
        if (!TextUtils.isEmpty(UPD_TIME)) {
            tv_title_l.setText("七日年化收益率（" + TimeUtils.transUpdateDate(UPD_TIME, "yyyy-MM-dd") + "更新）");
        }
        //3. 下方基金信息
        if (NumFormat.isValue_1(dataMap.get("RATE"))) {
            String qrnh = "--";
            int sQrnhth = qrnh.length();
            SpannableString sbs = new SpannableString(qrnh);
            sbs.setSpan(new AbsoluteSizeSpan(36, true), 0, sQrnhth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content_l.setText(sbs);
        } else {
            String qrnh = NumFormat.format(dataMap.get("RATE"), "%");
            int sQrnhth = qrnh.length();
            SpannableString sbs = new SpannableString(qrnh);
            // The span is 36dp, and its end at length-1 leaves the trailing unit at normal size;
            // in "2.50%", for example, only "2.50" is enlarged. The T+ days text below does the
            // same with "天".
            sbs.setSpan(new AbsoluteSizeSpan(36, true), 0, sQrnhth - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content_l.setText(sbs);
        }

        if (NumFormat.isValue_1(dataMap.get("PERIOD_ACCOUNT"))) {
            String sDay = "--";
            int sDayLength = sDay.length();
            SpannableString sbs1 = new SpannableString(sDay);
            sbs1.setSpan(new AbsoluteSizeSpan(36, true), 0, sDayLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content_r.setText(sbs1);
        } else {
            String sDay = "T+" + NumFormat.format(dataMap.get("PERIOD_ACCOUNT"), "天");
            int sDayLength = sDay.length();
            SpannableString sbs1 = new SpannableString(sDay);
            sbs1.setSpan(new AbsoluteSizeSpan(36, true), 0, sDayLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content_r.setText(sbs1);
        }


      /*
        1 低风险
        2 中风险
        3 高风险
       */
        String RISK_LEVEL = dataMap.get("RISK_LEVEL");
        if ("1".equals(RISK_LEVEL)) {
            tv_risk.setText("低风险");
        } else if ("2".equals(RISK_LEVEL)) {
            tv_risk.setText("中风险");
        } else if ("3".equals(RISK_LEVEL)) {
            tv_risk.setText("高风险");
        } else {
            // An unknown or missing RISK_LEVEL hides the whole risk row rather than showing an
            // empty label.
            ll_risk.setVisibility(View.GONE);
        }
        //MIN_AMOUNT 定期起图金额
        if (NumFormat.isValue_1(dataMap.get("MIN_AMOUNT"))) {
            tv_qgje.setVisibility(View.GONE);
            iv_qgje.setVisibility(View.GONE);
        } else {
            tv_qgje.setVisibility(View.VISIBLE);
            tv_qgje.setText(NumFormat.formatNumForWan(dataMap.get("MIN_AMOUNT")) + "起购");
            iv_qgje.setVisibility(View.VISIBLE);
        }

        //累计申购
        tv_num.setText("累计申购笔数 " + dataMap.get("BUY_COUNT"));
        //机构名称
        tv_name.setText(dataMap.get("ORG_NAME"));
        //机构等级
        opinion_star.setRating(Float.parseFloat(dataMap.get("ORG_LEVEL")));
        //机构logo
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default)
                .build();
        // LOGO_URL is a path appended to CalvovexApi.CALVOVEX_IMG_URL; the default bank icon is
        // shown while loading and if loading fails.
        x.image().bind(bank_iv, CalvovexApi.CALVOVEX_IMG_URL + dataMap.get("LOGO_URL"), imageOptions);
        //IS_INTERVIEW 对应意义：0-不需要 1-需要 其他-其他
        String IS_INTERVIEW = dataMap.get("IS_INTERVIEW");
        String mINTERVIEW = "";
        // Any IS_INTERVIEW value other than "0" or "1", including none, shows "其他".
        if ("0".equals(IS_INTERVIEW)) {
            mINTERVIEW = "首次购买无需面签";
        } else if ("1".equals(IS_INTERVIEW)) {
            mINTERVIEW = "首次购买需要面签";
        } else {
            mINTERVIEW = "其他";
        }
        tv_shfs.setText(mINTERVIEW);

        String s = NumFormat.isValue_1(dataMap.get("PERIOD")) ? "--" : dataMap.get("PERIOD") + "天";
        tv_sdq.setText(s);

        //隶属机构
        tv_bank.setText("隶属于  " + dataMap.get("ORG_DES"));

        tv_dec.setText(dataMap.get("DEPICT"));


    }

    /**
     * 请求图表数据
     */
    private void requestChatData() {
        // The key and the data type are captured now, because the user may switch tabs or metrics
        // before the response arrives.
        final String key = dataType + "_" + timeType;
        final int reqType = dataType;
        // A cached entry is drawn at once; only successful non-empty responses are cached, so
        // empty or failed ranges are requested again each time.
        if (dataMap.get(key) != null) {
            calvovexChart.showLineChat(dataMap.get(key));
            tv_chat_data.setVisibility(View.GONE);
        } else {
            CalvovexApi.rank_GET_MF_HIS_RATE(ID,
                    dataType + "",
                    timeType + "",
                    new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("A", result);
                            ProChartResult proChartResult = new Gson().fromJson(result, ProChartResult.class);
                            if (proChartResult != null) {
                                if ("0".equals(proChartResult.head.CODE) && proChartResult.data != null
                                        && proChartResult.data.MF_HIS_LIST != null && proChartResult.data.MF_HIS_LIST.size() > 0) {
                                    // ProChartData is built with reqType, the metric at request
                                    // time, rather than the current dataType.
                                    ProChartData proChartData = new ProChartData(proChartResult.data.MF_HIS_LIST, reqType);
                                    dataMap.put(key, proChartData);
                                    // The result is cached either way, but drawn only if it still
                                    // matches the current selection. A late reply for "1_2" after
                                    // the user moved to "1_3" does not overwrite the chart.
                                    if (key.equals(dataType + "_" + timeType)) {
                                        calvovexChart.showLineChat(proChartData);
                                        tv_chat_data.setVisibility(View.GONE);
                                    }
                                } else if (key.equals(dataType + "_" + timeType)) {
                                    calvovexChart.clear();
                                    tv_chat_data.setVisibility(View.VISIBLE);
                                }

                            } else if (key.equals(dataType + "_" + timeType)) {
                                calvovexChart.clear();
                                tv_chat_data.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // An error for a selection the user has already left is ignored, so it
                            // cannot blank the chart of the current one.
                            if (!key.equals(dataType + "_" + timeType)) {
                                return;
                            }
                            calvovexChart.clear();
                            tv_chat_data.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
        }

    }

    /**
     * 去掉千位分隔符后的输入框金额，为空时返回"0"
     *
     * @return
     */
    private String getPayMoneyText() {
        // Returns the field text without commas: "12,345.00" gives "12345.00" and an empty field
        // gives "0". Callers depend on this to parse the amount and to send it to the server.
        String doubleTypeValue = etPayMoney.getText().toString();
        if (!StringUtils.isEmpty(doubleTypeValue)) {
            doubleTypeValue = doubleTypeValue.replaceAll(",", "");
        } else {
            doubleTypeValue = "0";
        }
        return doubleTypeValue;
    }

    /**
     * 转换为千位分隔符
     *
     * @param doubleValue
     * @return
     */
    private String SQian(String doubleValue) {
        String s = "";
        try {
            // If the input does not parse, for example "abc" or null, the error is logged and ""
            // is returned, which empties the field.
            s = NumFormat.qianweifenge(Double.parseDouble(doubleValue));
        } catch (Exception e) {
            Log.e("haha", e.getMessage());
        }
        return s;
    }


    /**
     * Id of the chosen coupon sent to the host; "" means none is selected.
     */
    private String checkIndexId = "";
    /**
     * Position of the chosen coupon, which starts at 0; investPageData uses it to restore the
     * choice after a refresh.
     */
    private int checkIndex;//记录选择的item
/*
跳转登录页
 */

    private void goLogin() {
        // mActivity is the host activity provided by BaseV4Fragment; returning from login triggers
        // onResume, which re-syncs the checkbox.
        Intent it = new Intent(mActivity, MyLoginActivity.class);
        startActivity(it);
    }

    /**
     * 更新费用明细数据
     */
    public void updateData() {
        String s = "";
        // The checkbox state is sent as the strings "1" or "0" under isCheck.
        if (chebox.isChecked()) {
            s = "1";
        } else {
            s = "0";
        }

        Map<String, String> map = new HashMap<>();
        // The host receives the coupon id, the product ID under the key PRR_INDEX_ID, a fixed
        // PRD_TYPE_ID of "1", and the amount without commas.
        map.put("COUPON_ID", checkIndexId);
        map.put("PRR_INDEX_ID", ID);
        map.put("PRD_TYPE_ID", "1");
        map.put("moneyText", getPayMoneyText());
        map.put("isCheck", s);

        // Skipped while detached, because onDetach clears the host reference.
        if (listterner != null) {
            listterner.process(map);
        }

    }

    /**
     * Callback the host activity must implement; process receives the map built by updateData each
     * time the amount, coupon or checkbox state changes.
     */
    public interface FragmentInteraction {
        void process(Map<String, String> map);
    }
}
