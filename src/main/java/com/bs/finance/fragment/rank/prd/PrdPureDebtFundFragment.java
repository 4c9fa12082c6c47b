/*
 * Shows the detail page for one fund product and keeps the host activity informed of the user's
 * purchase choices. Creating the view starts two requests: one for product info, which fills the
 * labels and pre-fills the purchase amount, and one for history chart data. Submitting an amount,
 * or receiving product info, requests projected income and a coupon list for that amount. Chart
 * results are cached per view mode and time range. After each change, updateData sends the
 * selected coupon id, the amount, the product id and the checkbox state to the host through the
 * listener, so the host must implement the listener interface.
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
import com.bs.finance.ui.rank.RankRuleActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.KeyboardUtils;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.utils.listener.MoneyTextQianWatcher;
import com.bs.finance.widgets.MPChart.CalvovexLineView;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_prd_pf)
public class PrdPureDebtFundFragment extends BaseV4Fragment implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, RankIncreaseInterestVoucherAdapter.ItemsOnClick {

    /**
     * Callback type with one method that receives a string-keyed map; the listener field below is
     * typed with the interface of the same name from PrdMonetaryFundFragment.
     */
    public interface FragmentInteraction {
        void process(Map<String, String> map);
    }

    /**
     * Set in onAttach and cleared in onDetach; it receives the map that updateData builds each
     * time the amount, coupon or checkbox changes.
     */
    private PrdMonetaryFundFragment.FragmentInteraction listterner;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement the listener interface; any other host makes attach
        // throw IllegalArgumentException right away.
        if (activity instanceof PrdMonetaryFundFragment.FragmentInteraction) {
            listterner = (PrdMonetaryFundFragment.FragmentInteraction) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing the reference means a later updateData call skips the callback, because
        // updateData checks for null.
        listterner = null;
    }

    @ViewInject(R.id.tv_fund_code)
    TextView mTvFundCode;
    @ViewInject(R.id.tv_bank_name)
    TextView mTvBankName;
    @ViewInject(R.id.tv_belong_bank_name)
    TextView mTvBelongBankName;
    @ViewInject(R.id.tv_day_percent_val)
    TextView mTvDayPercentVal;
    @ViewInject(R.id.tv_unit_lab)
    TextView mTvUnitLab;
    @ViewInject(R.id.tv_unit_val)
    TextView mTvUnitVal;


    @ViewInject(R.id.iv_bank)
    ImageView mIvBank;

    @ViewInject(R.id.opinion_star)
    RatingBar opinion_star;
    @ViewInject(R.id.tab_1)
    Button tab_1;
    @ViewInject(R.id.tab_2)
    Button tab_2;
    @ViewInject(R.id.tab_3)
    Button tab_3;
    @ViewInject(R.id.tab_4)
    Button tab_4;
    @ViewInject(R.id.tab_5)
    Button tab_5;
    @ViewInject(R.id.tv_history_day_percent)
    TextView mTvHistoryDayPercent;
    @ViewInject(R.id.tv_history_three_month_percent)
    TextView mTvHistoryThreeMonthPercent;
    @ViewInject(R.id.tv_history_six_month_percent)
    TextView mTvHistorySixMonthPercent;
    @ViewInject(R.id.tv_history_year_percent)
    TextView mTvHistoryYearPercent;
    @ViewInject(R.id.tv_trade_status)
    TextView mTvTradeStatus;
    @ViewInject(R.id.tv_verify)
    TextView mTvVerify;

    @ViewInject(R.id.tv_num)
    TextView tv_num;
    @ViewInject(R.id.chebox)
    CheckBox chebox;
    @ViewInject(R.id.tv_risk)
    TextView tv_risk;

    @ViewInject(R.id.et_detail_pay_money)
    EditText etPayMoney;
    @ViewInject(R.id.iv_edittext)
    LinearLayout iv_edittext;

    /**
     * Minimum purchase amount that onEditorAction enforces; it stays "1000" until setPrdInfor
     * replaces it with the server's MIN_AMOUNT, or with "0.01" when that field is blank.
     */
    private String mMIN_AMOUNT = "1000";
    @ViewInject(R.id.btn_7day)
    TextView btn7day;
    @ViewInject(R.id.btn_wanfen)
    TextView btnWanFen;
    @ViewInject(R.id.line_7day)
    View line7day;
    @ViewInject(R.id.line_wanfen)
    View lineWanFen;
    @ViewInject(R.id.calvovex_chart)
    CalvovexLineView calvovexChart;
    @ViewInject(R.id.tv_history)
    TextView tv_history;//还可能赚取的

    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.ll_tz)
    LinearLayout ll_tz;
    @ViewInject(R.id.ll_yelogin)
    LinearLayout ll_yelogin;
    @ViewInject(R.id.iv_down)
    ImageView iv_down;
    RankIncreaseInterestVoucherAdapter adapter;
    /**
     * Coupon rows from the income response, shared with the adapter; each map carries COUPON_ID,
     * COUPON_INCOME, TOTAL_INCOME, RATE and RATE_PERIOD, plus a "checked" flag of "1" or "0" that
     * is written here.
     */
    List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
    @ViewInject(R.id.tv_chat_data)
    TextView tv_chat_data;
    @ViewInject(R.id.rl_jxq)
    LinearLayout rl_jxq;
    @ViewInject(R.id.ll_risk)
    LinearLayout ll_risk;
    @ViewInject(R.id.ll_chart)
    LinearLayout ll_chart;
    @ViewInject(R.id.ll_qgje)
    LinearLayout ll_qgje;
    @ViewInject(R.id.tv_qgje)
    TextView tv_qgje;

    /**
     * Expands the coupon list and hides the collapsed summary row; itemsOnClick collapses it again
     * when there is more than one coupon.
     */
    @Event(value = R.id.iv_down)
    private void iv_open_onclick(View view) {
        listView.setVisibility(View.VISIBLE);
        rl_jxq.setVisibility(View.GONE);

    }

    /**
     * COUPON_ID of the selected coupon, or "" when none is selected; updateData sends it to the
     * host as COUPON_ID.
     */
    private String checkIndexId = "";

    /**
     * Position of the last selected coupon; it changes only when a coupon is checked or picked by
     * default, so it keeps its old value after a coupon is unchecked.
     */
    private int checkIndex;
    @ViewInject(R.id.tv_ticket)
    TextView tv_ticket;
    @ViewInject(R.id.tv_use_left)
    TextView tv_use_left;
    @ViewInject(R.id.ll_history)
    LinearLayout ll_history;
    @ViewInject(R.id.tv_use_right)
    TextView tv_use_right;
    @ViewInject(R.id.tv_use_hight)
    TextView tv_use_hight;
    @ViewInject(R.id.tv_rate)
    TextView tv_rate;
    @ViewInject(R.id.tv_jq)
    TextView tv_jq;
    @Event(R.id.tv_go)
    private void goOnclick(View view) {
        goLogin();
    }

    @Event(R.id.chebox)
    private void cheboxOnclick(View view) {
        // Without a saved token the login screen opens, but updateData still runs, so the host
        // receives the checkbox state either way.
        String mToken = MyApplication.spUtils.getString("TOKEN");
        if (mToken == null || "".equals(mToken)) {
            goLogin();
        }
        updateData();
    }

    @Event(R.id.id_jzrule)
    private void ruleOnclick(View view) {
        // These extras are null until setPrdInfor has run after the product info request succeeds.
        Intent intent = new Intent(getActivity(), RankRuleActivity.class);
        intent.putExtra("PrdName", prdName);
        intent.putExtra("FundCode", fundCode);
        intent.putExtra("RenGou", rgStr);
        intent.putExtra("ShenGou", sgStr);
        intent.putExtra("ShuHui", shStr);
        startActivity(intent);
    }

    /**
     * No arguments are set here, yet initView reads "ID", "is_enabled" and "FundCode" from
     * getArguments(), so callers must call setArguments before the view is created.
     */
    public static PrdPureDebtFundFragment newInstance() {
        PrdPureDebtFundFragment fragment = new PrdPureDebtFundFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private String prdId;

    @Override
    public void onResume() {
        super.onResume();
        // The checkbox is checked exactly when a non-empty token is saved, so coming back from the
        // login screen ticks it; updateData then passes the state to the host.
        String mToken = MyApplication.spUtils.getString("TOKEN");
        if (mToken != null && !"".equals(mToken)) {
            chebox.setChecked(true);
        } else {
            chebox.setChecked(false);
        }
        updateData();
    }

    private String is_enabled = "", fundCode;

    private String prdName;
    private String rgStr;//认购
    private String sgStr;//申购
    private String shStr;//赎回

    private void initView() {
        // getArguments() must not be null here; prdId is the key for every request this fragment
        // makes.
        prdId = getArguments().getString("ID");
        is_enabled = getArguments().getString("is_enabled");
        fundCode = getArguments().getString("FundCode");
        // A disabled tab marks the selected range, and tab_1 matches the default timeType of 1.
        tab_1.setEnabled(false);
        tab_2.setEnabled(true);
        tab_3.setEnabled(true);
        tab_4.setEnabled(true);
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        tab_4.setOnClickListener(this);
        tab_5.setOnClickListener(this);
        btn7day.setOnClickListener(this);
        btnWanFen.setOnClickListener(this);

        // Editing keeps commas out of the field, and formatting is restored when the field loses
        // focus or on the done action.
        etPayMoney.addTextChangedListener(new MoneyTextQianWatcher(etPayMoney));
        etPayMoney.setOnEditorActionListener(this);
        etPayMoney.setOnFocusChangeListener(this);
        // Tapping the wrapper focuses the field, which fires onFocusChange(true) and strips the
        // commas before typing.
        iv_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPayMoney.requestFocus();
                KeyboardUtils.showSoftInput(etPayMoney);
            }
        });

        adapter = new RankIncreaseInterestVoucherAdapter(getActivity(), datas);
        listView.setAdapter(adapter);
        adapter.setmItemsOnClick(this);
        // Both requests run at once; the product info reply then starts the income request, so the
        // coupons arrive after the amount has been pre-filled.
        reqPrdInfor();
        requestChatData();
    }

    /**
     * Chart mode: 2 after btn_7day (the default) and 1 after btn_wanfen; it is the first half of
     * the chart cache key.
     */
    private int dataType = 2;

    @Override
    public void itemsOnClick(boolean isChecked, int posstion) {

        // Single selection: only the tapped row can end up flagged "1", and every other row is
        // reset to "0".
        for (int i = 0; i < datas.size(); i++) {
            if (i == posstion) {
                if (isChecked) {
                    datas.get(i).put("checked", "1");
                } else {
                    datas.get(i).put("checked", "0");

                }
            } else {
                datas.get(i).put("checked", "0");
            }

        }

        // Reads back the flag written by the loop, so checkIndexId is the tapped coupon's id when
        // checked and "" otherwise.
        if (datas.get(posstion).get("checked").equals("1")) {
            checkIndexId = datas.get(posstion).get("COUPON_ID");
        } else {
            checkIndexId = "";
        }


        if (!isChecked) {
            // Unchecking shows the number of available coupons and blanks the income texts; the
            // blank tv_use_left is what makes investPageData pick the first coupon again on its
            // next reply.
            tv_ticket.setText(datas.size() + "张可用");
            tv_use_left.setText("");
            tv_use_right.setText("");
            tv_rate.setText("");
            tv_jq.setText("奖券");
        } else {

            // For example, checking row 2 sets checkIndex to 2, and later income refreshes re-mark
            // that row while it is still in range.
            checkIndex = posstion;
            tv_ticket.setText("已选1张");
            // COUPON_INCOME and TOTAL_INCOME must be numeric strings, because Double.parseDouble
            // throws on anything else.
            tv_use_left.setText("+¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(checkIndex).get("COUPON_INCOME"))));
            tv_use_right.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(checkIndex).get("TOTAL_INCOME"))));
            tv_rate.setText("+" + NumFormat.formatDouble2(datas.get(posstion).get("RATE"), "%"));
            tv_jq.setText(datas.get(posstion).get("RATE_PERIOD") + "天加息");
        }
        // With a single coupon the list stays expanded and the summary stays hidden; with several,
        // a tap collapses the list back to the summary row.
        if (datas.size() == 1) {
            rl_jxq.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            rl_jxq.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    //获取产品信息
    private void reqPrdInfor() {
        // On CODE "0" the data object fills the page; any other code shows the server's MSG as a
        // toast, and network errors show nothing.
        CalvovexApi.rank_GET_PRD_INFO(prdId, null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                // The raw response is parsed once for "head" and again, on success, for "data".
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = headMap.get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    setPrdInfor(dataMap);
                } else {
                    String msg = headMap.get("MSG");
                    ToastUtils.showShortToast(msg);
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
     * 转换百分比
     */
    private String trans2Percent(String targetDouble, String str) {
        String num;
        // Values that NumFormat.isValue_999 flags are shown as "--"; all other values must parse
        // as doubles.
        if (NumFormat.isValue_999(targetDouble)) {
            num = "--";
        } else {
            double t = Double.parseDouble(targetDouble);
            num = NumFormat.formatNum2(targetDouble, "%");
            // A positive value such as "0.5" gets a leading "+" unless the formatted text already
            // has one; zero and negative values keep the formatter's output as it is.
            if (t > 0 && num.indexOf("+") == -1) {
                num = "+" + num;
            }
        }
        return num;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_7day:
                // Switching chart mode only recolors the two headers and underlines, sets dataType
                // and reloads; the time range in timeType is kept.
                btn7day.setTextColor(Color.parseColor("#508CEE"));
                btnWanFen.setTextColor(Color.parseColor("#999999"));
                line7day.setBackgroundColor(Color.parseColor("#508CEE"));
                lineWanFen.setBackgroundColor(Color.alpha(0));
                dataType = 2;
                requestChatData();
                break;
            case R.id.btn_wanfen:
                btn7day.setTextColor(Color.parseColor("#999999"));
                btnWanFen.setTextColor(Color.parseColor("#508CEE"));
                line7day.setBackgroundColor(Color.alpha(0));
                lineWanFen.setBackgroundColor(Color.parseColor("#508CEE"));
                dataType = 1;
                requestChatData();
                break;
            // Each time tab disables itself to show it is selected, enables the other four, sets
            // timeType from 1 to 5, and reloads the chart from the cache or the server.
            case R.id.tab_1:
                tab_1.setEnabled(false);
                tab_2.setEnabled(true);
                tab_3.setEnabled(true);
                tab_4.setEnabled(true);
                tab_5.setEnabled(true);
                timeType = 1;
                requestChatData();
                break;
            case R.id.tab_2:
                tab_2.setEnabled(false);
                tab_1.setEnabled(true);
                tab_3.setEnabled(true);
                tab_4.setEnabled(true);
                tab_5.setEnabled(true);
                timeType = 2;
                requestChatData();
                break;
            case R.id.tab_3:
                tab_3.setEnabled(false);
                tab_1.setEnabled(true);
                tab_2.setEnabled(true);
                tab_4.setEnabled(true);
                tab_5.setEnabled(true);
                timeType = 3;
                requestChatData();
                break;
            case R.id.tab_4:
                tab_4.setEnabled(false);
                tab_1.setEnabled(true);
                tab_3.setEnabled(true);
                tab_2.setEnabled(true);
                tab_5.setEnabled(true);
                timeType = 4;
                requestChatData();
                break;
            case R.id.tab_5:
                tab_5.setEnabled(false);
                tab_1.setEnabled(true);
                tab_3.setEnabled(true);
                tab_2.setEnabled(true);
                tab_4.setEnabled(true);
                timeType = 5;
                requestChatData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Losing focus reformats the plain number through SQian; gaining focus removes the commas
        // so the user edits a bare number.
        if (!hasFocus) {
            String qianValue = getPayMoneyText();
            if (!StringUtils.isEmpty(qianValue)) {
                etPayMoney.setText(SQian(qianValue));
            }
        } else {
            try {
                KeyboardUtils.showSoftInput(etPayMoney);
                String doubleTypeValue = getPayMoneyText();

                if (!StringUtils.isEmpty(doubleTypeValue)) {
                    doubleTypeValue = doubleTypeValue.replaceAll(",", "");
                    etPayMoney.setText(doubleTypeValue);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * Chart cache keyed by "dataType_timeType"; it holds only non-empty successful results.
     */
    private Map<String, ProChartData> dataMap = new HashMap<>();

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Responds to the IME done action or a hardware Enter key, and consumes the event by
        // returning true.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            KeyboardUtils.hideSoftInput(mActivity, v);
            // Posting runs the clamp after the keyboard-hide call and the current event have been
            // handled.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Moving focus away from the amount field fires onFocusChange(false), which
                    // formats the typed value before the clamp below.
                    mTvDayPercentVal.requestFocus();
                    // With mMIN_AMOUNT "500", typing 300 resets the field to the formatted 500 and
                    // shows a toast, while typing 2000 keeps 2000 and only reformats it.
                    if (Double.parseDouble(getPayMoneyText()) < Double.parseDouble(mMIN_AMOUNT)) {
                        etPayMoney.setText(SQian(mMIN_AMOUNT));
                        ToastUtils.showShortToast("起购金额为" + "¥" + NumFormat.qianweifenge(Double.parseDouble(mMIN_AMOUNT)) + "元");
                    } else {
                        etPayMoney.setText(SQian(getPayMoneyText()));
                    }
                    // Requests income for the final amount, then passes the amount to the host.
                    investPageData(getPayMoneyText());
                    updateData();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Time range from 1 to 5 set by tab_1 through tab_5; it is the second half of the chart cache
     * key.
     */
    private int timeType = 1;

    //==========================收益数据获取====================================//

    private void investPageData(String inputMoney) {
        // The server computes income for prdId and the given amount; the reply fills the 30-day
        // income row and replaces the coupon list.
        CalvovexApi.GET_PRD_INFO_INCOME(prdId, inputMoney, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("invest", result);
                Map<String, String> head = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = head.get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> data = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    String income_30d = data.get("income_30d");
                    // The history row appears only when income_30d is non-empty.
                    if (!TextUtils.isEmpty(income_30d)) {
                        tv_history.setText("¥" + NumFormat.formatDouble2(data.get("income_30d"), ""));
                        ll_history.setVisibility(View.VISIBLE);
                    } else {
                        ll_history.setVisibility(View.GONE);
                    }
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(data.get("income_coupon"));
                    // Replaces the whole list, so "checked" flags from earlier replies are dropped
                    // and set again below.
                    datas.clear();
                    datas.addAll(retList);
                    if (datas.size() > 0) {

                        // A single coupon is always shown as the expanded list.
                        if (datas.size() == 1) {
                            rl_jxq.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        // Keeps the earlier selection when one was shown and its index still
                        // exists; checkIndexId, tv_rate and tv_jq keep their earlier values.
                        if (!tv_use_left.getText().toString().isEmpty() && checkIndex < datas.size()) {
                            tv_ticket.setText("已选1张");
                            datas.get(checkIndex).put("checked", "1");
                            tv_use_left.setText("+¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(checkIndex).get("COUPON_INCOME"))));
                            tv_use_right.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(checkIndex).get("TOTAL_INCOME"))));
                        } else {                    //默认选第一个
                            // Otherwise the first coupon is selected by default, for example after
                            // an unchecking or the first reply.
                            checkIndexId = datas.get(0).get("COUPON_ID");
                            checkIndex = 0;
                            tv_ticket.setText("已选1张");
                            datas.get(0).put("checked", "1");
                            tv_use_left.setText("+¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(0).get("COUPON_INCOME"))));
                            tv_use_right.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(datas.get(0).get("TOTAL_INCOME"))));
                            tv_rate.setText("+" + NumFormat.formatDouble2(datas.get(0).get("RATE"), "%"));
                            tv_jq.setText(datas.get(0).get("RATE_PERIOD") + "天加息");
                        }
                        // The coupon area shows only when the reply contains at least one coupon.
                        ll_yelogin.setVisibility(View.VISIBLE);
                    } else {
                        ll_yelogin.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-zero CODE or a network error hides the ll_tz block.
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
     * 请求图表数据，已请求过的从缓存读取
     */
    private void requestChatData() {
        // The key captures the selection at the moment of the call, for example "2_1" for the
        // 7-day mode with tab_1.
        String key = dataType + "_" + timeType;
        // On a cache hit the chart is redrawn with no network call.
        if (dataMap.get(key) != null) {
            ProChartData proChartData = dataMap.get(key);
            calvovexChart.showLineChat(proChartData);
            tv_chat_data.setVisibility(View.GONE);
        } else {
            CalvovexApi.rank_GET_MF_HIS_RATE(prdId, dataType + "", timeType + "", new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("A", result);
                    // If the user switched mode or tab before this reply arrived, the key no
                    // longer matches; for example "2_1" against "2_2" is ignored and left
                    // uncached.
                    if (!key.equals(dataType + "_" + timeType)) {
                        return;
                    }
                    Gson gson = new Gson();
                    ProChartResult proChartResult = gson.fromJson(result, ProChartResult.class);
                    if (proChartResult != null) {
                        if ("0".equals(proChartResult.head.CODE) && proChartResult.data != null) {
                            if (proChartResult.data.MF_HIS_LIST != null && proChartResult.data.MF_HIS_LIST.size() > 0) {
                                // The object is built with the history list and 1, 1, then its
                                // type is swapped: 2 becomes 1, and any other value becomes 2.
                                ProChartData proChartData = new ProChartData(proChartResult.data.MF_HIS_LIST, 1, 1);
                                if (2 == proChartData.type) {
                                    proChartData.type = 1;
                                } else {
                                    proChartData.type = 2;
                                }
                                calvovexChart.showLineChat(proChartData);
                                // Only non-empty successful results are cached, so empty or failed
                                // ranges are requested again on the next selection.
                                dataMap.put(key, proChartData);
                                tv_chat_data.setVisibility(View.GONE);
                            } else {
                                // Empty lists, non-zero codes, unparsable bodies and errors for
                                // the current key all clear the chart and show the placeholder
                                // text.
                                calvovexChart.clear();
                                tv_chat_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            calvovexChart.clear();
                            tv_chat_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        calvovexChart.clear();
                        tv_chat_data.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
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

    private void setPrdInfor(Map<String, String> map) {
        // A blank MIN_AMOUNT becomes "0.01", so the editor clamp always has a number to compare
        // against.
        if (TextUtils.isEmpty(map.get("MIN_AMOUNT"))) {
            mMIN_AMOUNT = "0.01";
        } else {
            mMIN_AMOUNT = map.get("MIN_AMOUNT");
        }
        // The field is pre-filled with at least 1000: MIN_AMOUNT "500" shows 1000.00, while "5000"
        // shows 5000; mMIN_AMOUNT itself keeps the server value for the clamp.
        if (Double.parseDouble(TextUtils.isEmpty(mMIN_AMOUNT) ? "0" : mMIN_AMOUNT) < 1000) {
            etPayMoney.setText(SQian("1000.00"));
        } else {
            etPayMoney.setText(SQian(mMIN_AMOUNT));
        }
        // The amount is set before the income request and updateData, because both read it back
        // from the field.
        investPageData(getPayMoneyText());
        updateData();

        if (NumFormat.isValue_999(map.get("DAY_INCREASE"))) {
            String dayPercentVal = "--";
            int textLength = dayPercentVal.length();
            SpannableString sbs = new SpannableString(dayPercentVal);
            // The 36dip size covers the whole "--" text.
            sbs.setSpan(new AbsoluteSizeSpan(36, true),
                    0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvDayPercentVal.setText(sbs);
        } else {
            String dayPercentVal = trans2Percent(transMapStr(map, "DAY_INCREASE", "0.00"), "%");
            int textLength = dayPercentVal.length();
            SpannableString sbs = new SpannableString(dayPercentVal);
            // The 36dip size covers all characters except the last, so the suffix keeps the view's
            // default size.
            sbs.setSpan(new AbsoluteSizeSpan(36, true),
                    0, textLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvDayPercentVal.setText(sbs);
        }


        // UPD_TIME in "yyyy-MM-dd HH:mm:ss" form appears as month-day in the label; a missing or
        // unparsable value leaves the date part empty.
        String unitLab = "单位净值(" + transUpdateDate(transMapStr(map, "UPD_TIME", "--")) + "更新)";
        mTvUnitLab.setText(unitLab);
        String unitVal;
        // Values that NumFormat.isValue_1 flags show as "--"; others are formatted by
        // formatDouble4.
        if (NumFormat.isValue_1(map.get("UNIT_NET"))) {
            unitVal = "--";
        } else {
            unitVal = NumFormat.formatDouble4(transMapStr(map, "UNIT_NET", "0.00"), "");
        }
        mTvUnitVal.setText(unitVal);
        String RISK_LEVEL = map.get("RISK_LEVEL");
        //风险评级  1  低风险  2 中风险  3 高风险
        if ("1".equals(RISK_LEVEL)) {
            tv_risk.setText("低风险");
        } else if ("2".equals(RISK_LEVEL)) {
            tv_risk.setText("中风险");
        } else if ("3".equals(RISK_LEVEL)) {
            tv_risk.setText("高风险");
        } else {
            ll_risk.setVisibility(View.GONE);
        }
        String min_amount = map.get("MIN_AMOUNT");
        // The minimum-purchase row is hidden when MIN_AMOUNT is blank or flagged by isValue_1 or
        // isValue_999.
        if (NumFormat.isValue_1(min_amount) || NumFormat.isValue_999(min_amount) || TextUtils.isEmpty(map.get("MIN_AMOUNT"))) {
            ll_qgje.setVisibility(View.GONE);
        } else {
            tv_qgje.setText(NumFormat.formatNumForWan(map.get("MIN_AMOUNT")) + "起购");
            ll_qgje.setVisibility(View.VISIBLE);
        }
        tv_num.setText("累计申购笔数 " + transMapStr(map, "BUY_COUNT", "0"));
        // The logo path is appended to CalvovexApi.CALVOVEX_IMG_URL, and a failed load falls back
        // to the default bank icon.
        Glide.with(this)
                .load(CalvovexApi.CALVOVEX_IMG_URL + transMapStr(map, "LOGO_URL"))
                .error(R.mipmap.icon_common_bank_default)
                .into(mIvBank);
        mTvBankName.setText(transMapStr(map, "ORG_NAME"));
        // ORG_LEVEL must be a float string for the star rating.
        opinion_star.setRating(Float.parseFloat(map.get("ORG_LEVEL")));

        // All four values go through trans2Percent, so missing keys show as "0.00"-based text and
        // flagged ones as "--".
        mTvHistoryDayPercent.setText(trans2Percent(transMapStr(map, "DAY_INCREASE", "0.00"), "%"));
        mTvHistoryThreeMonthPercent.setText(trans2Percent(transMapStr(map, "RATE", "0.00"), "%"));
        mTvHistorySixMonthPercent.setText(trans2Percent(transMapStr(map, "RATE2", "0.00"), "%"));
        mTvHistoryYearPercent.setText(trans2Percent(transMapStr(map, "RATE3", "0.00"), "%"));
        mTvTradeStatus.setText(transMapStr(map, "TRANSACTION_STATUS"));

        String DayPercent = map.get("DAY_INCREASE");
        // A negative rate gets the cz_33 color and a flagged one gets _666666; other values keep
        // the layout color.
        if (!NumFormat.isValue_999(DayPercent) && Double.parseDouble(DayPercent) < 0) {
            mTvHistoryDayPercent.setTextColor(getResources().getColor(R.color.cz_33));
        } else if (NumFormat.isValue_999(DayPercent)) {
            mTvHistoryDayPercent.setTextColor(getResources().getColor(R.color._666666));
        }

        String MonthPercent = map.get("RATE");
        if (!NumFormat.isValue_999(MonthPercent) && Double.parseDouble(MonthPercent) < 0) {
            mTvHistoryThreeMonthPercent.setTextColor(getResources().getColor(R.color.cz_33));
        } else if (NumFormat.isValue_999(MonthPercent)) {
            mTvHistoryThreeMonthPercent.setTextColor(getResources().getColor(R.color._666666));
        }


        String SixMonthPercent = map.get("RATE2");
        if (!NumFormat.isValue_999(SixMonthPercent) && Double.parseDouble(SixMonthPercent) < 0) {
            mTvHistorySixMonthPercent.setTextColor(getResources().getColor(R.color.cz_33));
        } else if (NumFormat.isValue_999(SixMonthPercent)) {
            mTvHistorySixMonthPercent.setTextColor(getResources().getColor(R.color._666666));
        }

        String YearPercent = map.get("RATE3");
        if (!NumFormat.isValue_999(YearPercent) && Double.parseDouble(YearPercent) < 0) {
            mTvHistoryYearPercent.setTextColor(getResources().getColor(R.color.cz_33));
        } else if (NumFormat.isValue_999(YearPercent)) {
            mTvHistoryYearPercent.setTextColor(getResources().getColor(R.color._666666));
        }

        String mINTERVIEW;
        String IS_INTERVIEW = map.get("IS_INTERVIEW");
        // IS_INTERVIEW "0" and "1" map to the two face-signing texts; any other value shows the
        // fallback text.
        if ("0".equals(IS_INTERVIEW)) {
            mINTERVIEW = "首次购买无需面签";
        } else if ("1".equals(IS_INTERVIEW)) {
            mINTERVIEW = "首次购买需要面签";
        } else {
            mINTERVIEW = "其他";

        }
        mTvVerify.setText(mINTERVIEW);
        mTvBelongBankName.setText("隶属于  " + transMapStr(map, "ORG_DES"));
        mTvFundCode.setText(transMapStr(map, "FUND_CODE"));
        // 认购  申购 赎回
        prdName = transMapStr(map, "PRD_NAME");
        // Fee strings stored for the rule screen that ruleOnclick opens.
        rgStr = transMapStr(map, "RATE_RG");
        sgStr = transMapStr(map, "RATE_SG");
        shStr = transMapStr(map, "RATE_SH");

    }

    private String transUpdateDate(String dateString) {
        String date = "";
        try {
            // Any exception while parsing or formatting is swallowed and "" is returned.
            date = TimeUtils.date2String(TimeUtils.string2Date(dateString, "yyyy-MM-dd HH:mm:ss"), "MM-dd");
        } catch (Exception e) {
        }
        return date;
    }

    private String transMapStr(Map<String, String> map, String key, String defaultVal) {
        if (map != null) {
            try {
                // A null map or a missing key (whose toString throws) leaves defaultVal; for
                // example, a missing "BUY_COUNT" with default "0" gives "0".
                defaultVal = map.get(key).toString();
            } catch (Exception e) {
            }
        }
        return defaultVal;
    }

    private String transMapStr(Map<String, String> map, String key) {
        return transMapStr(map, key, "");
    }

    /**
     * 获取购买金额
     */
    private String getPayMoneyText() {
        // An empty field counts as "0"; otherwise commas are removed, so "1,000.00" becomes
        // "1000.00" for parsing.
        return StringUtils.isEmpty(etPayMoney.getText().toString()) ? "0" : etPayMoney.getText().toString().replaceAll(",", "");
    }

    private String SQian(String doubleValue) {
        String qianValue = "";
        try {
            // Input that cannot be parsed is logged, and "" is returned, which empties the field.
            double value = Double.parseDouble(doubleValue);
            qianValue = NumFormat.qianweifenge(value);
        } catch (Exception e) {
            Log.e("haha", e.getMessage());
        }
        return qianValue;
    }

    private void goLogin() {
        Intent intent = new Intent(mActivity, MyLoginActivity.class);
        startActivity(intent);
    }

    //更新活动收益数据
    public void updateData() {
        // The flag is "1" when the checkbox is checked; the host receives it as isCheck.
        String isCheck = chebox.isChecked() ? "1" : "0";

        Map<String, String> map = new HashMap<>();

        map.put("COUPON_ID", checkIndexId);
        map.put("PRR_INDEX_ID", prdId);
        // Along with the fixed type id "3", the map carries the coupon id ("" when none is
        // selected), the product id and the comma-free amount.
        map.put("PRD_TYPE_ID", "3");
        map.put("moneyText", getPayMoneyText());
        map.put("isCheck", isCheck);
        Log.e("执行回调", map.toString());

        // After onDetach the listener is null and the map is dropped.
        if (listterner != null) {
            listterner.process(map);
        }
    }
}
