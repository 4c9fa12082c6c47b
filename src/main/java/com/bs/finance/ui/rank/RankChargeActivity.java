/*
 * Drives the purchase-calculator screen for one product: it loads the product's details, lets the
 * user enter an amount, shows the expected earnings, and records the purchase. initData reads the
 * login token and the product id, then reqPrdInfor fetches the product; processPrdInfor fills the
 * labels, the minimum amount and the default amount. Only when logged in, processAction sets up
 * the coupon row. When the amount field loses focus, reqProfit asks the server for expected
 * earnings using the current ticketId. Submitting sends the purchase to the server when logged in.
 * Otherwise it saves a local record keyed by the phone number, and either success opens the
 * success screen and closes this one.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.rank.ChargeRecord;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.KeyboardUtils;
import com.bs.finance.utils.RegexUtils;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.utils.listener.MoneyTextQianWatcher;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.bs.finance.widgets.rank.ChargeHelp;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The view fields below are injected from this layout before initView runs, so initView and the
 * callbacks can use them directly.
 */
@ContentView(R.layout.activity_rank_charge)
public class RankChargeActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnFocusChangeListener {
    @ViewInject(R.id.tv_title)
    TextView mTvTitle;

    @ViewInject(R.id.et_detail_phone)
    EditText etPhone;

    @ViewInject(R.id.iv_detail_prd_logo)
    ImageView ivPrdLogo;

    @ViewInject(R.id.tv_detail_prd_name)
    TextView tvPrdName;

    @ViewInject(R.id.tv_detail_org_name)
    TextView tvOrgName;

    @ViewInject(R.id.tv_detail_week_profit_text)
    TextView tvWeekProfitText;

    @ViewInject(R.id.tv_detail_week_profit_value)
    TextView tvWeekProfitValue;

    @ViewInject(R.id.tv_detail_history_text)
    TextView tvHistoryText;

    @ViewInject(R.id.tv_detail_history_text_value)
    TextView tvHistoryTextValue;

    @ViewInject(R.id.et_detail_pay_money)
    EditText etPayMoney;

    @ViewInject(R.id.tv_detail_min_money)
    TextView tvMinMoney;

    @ViewInject(R.id.linear_ticket)
    LinearLayout linearTicket;

    @ViewInject(R.id.linear_phone)
    LinearLayout linearPhone;

    @ViewInject(R.id.tv_detail_has_ticket)
    TextView tvHasTicket;

    @ViewInject(R.id.tv_detail_no_ticket)
    TextView tvNoTicket;

    @ViewInject(R.id.tv_detail_ticket_value)
    TextView tvTicketValue;

    /**
     * Taken from the "details_id" extra. Every request and click handler first checks that it is
     * not empty.
     */
    private String prdId;
    /**
     * Set from the product response. "1", "2" and "3" pick the labels and number formats in
     * processPrdInfor, and "3" also skips the minimum-amount check.
     */
    private String prdTypeId;
    /**
     * Stays null until processTicket runs; after that it is "" or a real coupon id. It is sent
     * with both the profit request and the purchase request.
     */
    private String ticketId;

    /**
     * True only when the product response reports an activity other than "0". The ticket row is
     * shown only then.
     */
    private boolean hasAction;
    /**
     * True when the product response carries a coupon id other than "0". It decides whether a
     * ticket-row tap opens the coupon picker or the no-coupon screen.
     */
    private boolean hasUseTicket;
    /**
     * Fixed in initData from whether a stored token exists. It is not re-read when the screen
     * resumes.
     */
    private boolean isLogin;
    @ViewInject(R.id.show_min_money)
    private LinearLayout show_min_money;

    /**
     * Lets onResume skip the first resume, because initData already starts the product load at
     * that point.
     */
    private boolean isFirstLoad = true;
    /**
     * Parsed MIN_AMOUNT. It falls back to 0 when the field is empty or cannot be parsed, and then
     * any positive amount passes checkMinMoneyOk.
     */
    private double minMoneyDouble;

    @Event(R.id.ll_common_back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.linear_ticket)
    private void ticketClick(View v) {
        // A logged-out user, or a product outside any activity, has no ticket row to act on, so
        // the product-info toast is shown instead.
        if (StringUtils.isEmpty(prdId) || !isLogin || !hasAction) {
            ToastUtils.showShortToast("产品信息获取失败");
            return;
        }
        if (hasUseTicket) {
            // Reuses this screen's own intent so its extras, such as "details_id", reach the
            // picker along with the current ticket id. Request code 100 is matched in
            // onActivityResult.
            Intent in = getIntent();
            in.setClass(RankChargeActivity.this, RankChargeTicketActivity.class);
            in.putExtra("ticket_id", ticketId);
            startActivityForResult(in, 100);
        } else {
            startActivity(new Intent(RankChargeActivity.this, RankChargeNoTicketActivity.class));
        }
    }

    @Event(R.id.tv_detail_sure)
    private void commitClick(View v) {
        if (StringUtils.isEmpty(prdId)) {
            ToastUtils.showShortToast("产品信息获取失败");
            return;
        }
        // Checks run in this order: valid amount first, then the login branch. A logged-out user
        // also needs a phone number that passes the mobile-number check.
        if (checkMinMoneyOk()) {
            String payMoneyStr = getPayMoneyText();
            // The order date is today's local date, formatted as year-month-day.
            String orderDateStr = TimeUtils.date2String(new Date(), "yyyy-MM-dd");
            if (isLogin) {
                reqAddPrdInvest(payMoneyStr, orderDateStr);
            } else {
                String phoneNum = getPhoneText();
                if (StringUtils.isEmpty(phoneNum) || !RegexUtils.isMobileExact(phoneNum)) {
                    ToastUtils.showShortToast("请输入正确的手机号");
                    return;
                } else {
                    // Logged-out purchases are kept on the device through ChargeHelp rather than
                    // sent to the server.
                    boolean isSave = ChargeHelp.saveChargeRecord(new ChargeRecord(phoneNum, prdId, prdTypeId, payMoneyStr, orderDateStr));
                    if (isSave) {
                        processAddPrdInvestSuccess();
                    } else {
                        ToastUtils.showShortToast("记账失败");
                    }
                }
            }
            // Runs once the request has been started or the local save attempted, whatever the
            // outcome. It does not run when validation returns early.
            BehaviorImpl.f_31(prdId, payMoneyStr);
        }
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        mTvTitle.setText("计算");
        // The watcher reformats the amount as the user types. getPayMoneyText strips the commas
        // again before any parsing.
        etPayMoney.addTextChangedListener(new MoneyTextQianWatcher(etPayMoney));
        SpannableString ss = new SpannableString("请输入购买金额");
        // The second argument makes the size 18 dip rather than pixels. The span covers the whole
        // hint text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etPayMoney.setHint(ss);
        etPayMoney.setOnEditorActionListener(this);
        etPayMoney.setOnFocusChangeListener(this);
    }

    @Override
    protected void initData() {
        String token = MyApplication.spUtils.getString("TOKEN");
        // Login state is simply whether a "TOKEN" value is stored in the app's shared preferences.
        isLogin = !StringUtils.isEmpty(token);
        prdId = getIntent().getStringExtra("details_id");
        reqPrdInfor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes, for example after returning from the no-coupon screen, the product is
        // re-queried. This only happens for a logged-in user in an activity who has no coupon yet,
        // so a newly earned coupon shows up.
        if (!isFirstLoad) {
            if (isLogin) {
                if (hasAction) {
                    if (!hasUseTicket) {
                        refrehTicket();
                    }
                }
            }
        }
        if (isFirstLoad) {
            isFirstLoad = false;
        }
    }

    /**
     * Returns true only when the amount is non-empty, above 0, and at least minMoneyDouble (this
     * last check is skipped for type "3"). Each failure shows a toast. Example: minimum 1000 and
     * input "500" give false with the formatted minimum in the message.
     */
    private boolean checkMinMoneyOk() {
        boolean isOk = false;
        // Commas are already removed here, so "1,500" is parsed as 1500.
        String moneyText = getPayMoneyText();
        if (StringUtils.isEmpty(moneyText)) {
            ToastUtils.showShortToast("请输入购买金额");
            return isOk;
        }
        if (Double.parseDouble(moneyText) <= 0) {
            ToastUtils.showShortToast("输入金额必须大于0");
            return isOk;
        }
        if (!StringUtils.isEmpty(prdTypeId) && "3".equals(prdTypeId)) {
            double d = Double.parseDouble(moneyText);
            if (d <= 0) {
                ToastUtils.showShortToast("起购金额为¥0.01元");
                return isOk;
            }
        } else {
            double d = Double.parseDouble(moneyText);
            if (d < minMoneyDouble) {
                ToastUtils.showShortToast("起购金额为¥" + NumFormat.formatDouble2(minMoneyDouble + "", "") + "元");
                return isOk;
            }
        }

        isOk = true;
        return isOk;
    }

    /**
     * Calls the same endpoint as reqPrdInfor but applies only the activity and coupon part of the
     * response. It shows no dialog, and errors or non-zero codes are ignored.
     */
    private void refrehTicket() {
        if (StringUtils.isEmpty(prdId)) return;

        CalvovexApi.GET_PRD_INFO_ACCOUNTING(prdId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String ret) {
                Map<String, String> retMap = JsonUtil.parseJsonStr(ret);
                Map<String, String> headMap = JsonUtil.parseJsonStr(retMap.get("head"));
                String code = headMap.get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(retMap.get("data"));
                    processAction(dataMap);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Validates the amount first, so leaving the field with a bad value only shows a toast and
     * sends no request. On code "0" the returned EXPECTED_EARNINGS replaces the shown earnings.
     */
    private void reqProfit() {
        if (checkMinMoneyOk()) {
            if (StringUtils.isEmpty(prdId)) {
                ToastUtils.showShortToast("产品信息获取失败");
            } else {
                CalvovexApi.GET_PRD_ACCOUNTING_AMT(prdId, getPayMoneyText(), ticketId, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String ret) {
                        Log.e("B", ret);
                        Map<String, String> retMap = JsonUtil.parseJsonStr(ret);
                        Map<String, String> headMap = JsonUtil.parseJsonStr(retMap.get("head"));
                        String code = headMap.get("CODE");
                        if ("0".equals(code)) {
                            Map<String, String> dataMap = JsonUtil.parseJsonStr(retMap.get("data"));
                            processHistoryProfit(dataMap);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * Shows the loading dialog for the duration of the request; onFinished closes it on success,
     * error or cancel alike. Code "0" leads to the success screen, and any other code shows the
     * server's MSG or a default text.
     */
    private void reqAddPrdInvest(String payMoneyStr, String orderDateStr) {
        if (StringUtils.isEmpty(prdId)) {
            ToastUtils.showShortToast("产品信息获取失败");
        } else {
            showDialog();
            CalvovexApi.mine_ADD_MY_PRD_INVEST(ticketId, "", prdId, prdTypeId, payMoneyStr, orderDateStr, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String ret) {
                    Log.e("A", ret);
                    Map<String, String> retMap = JsonUtil.parseJsonStr(ret);
                    Map<String, String> headMap = JsonUtil.parseJsonStr(retMap.get("head"));
                    String code = headMap.get("CODE");
                    if ("0".equals(code)) {
                        processAddPrdInvestSuccess();
                    } else {
                        String msg = headMap.get("MSG").toString();
                        if (StringUtils.isEmpty(msg)) msg = "请求失败";
                        ToastUtils.showShortToast(msg);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    ToastUtils.showShortToast("提交失败");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    closeDialog();
                }
            });
        }
    }

    private void processAddPrdInvestSuccess() {
        // finish() removes the form from the back stack, so back from the success screen does not
        // return to it.
        startActivity(new Intent(RankChargeActivity.this, RankChargeSuccessActivity.class));
        finish();
    }

    /**
     * Entry point of the screen's data. Code "0" hands the data map to processPrdInfor, while
     * other codes and network errors only show a toast, leaving the views empty.
     */
    private void reqPrdInfor() {
        if (StringUtils.isEmpty(prdId)) {
            ToastUtils.showShortToast("产品信息获取失败");
        } else {
            showDialog();
            CalvovexApi.GET_PRD_INFO_ACCOUNTING(prdId, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String ret) {
                    Log.e("A", ret);
                    Map<String, String> retMap = JsonUtil.parseJsonStr(ret);
                    Map<String, String> headMap = JsonUtil.parseJsonStr(retMap.get("head"));
                    String code = headMap.get("CODE");
                    if ("0".equals(code)) {
                        Map<String, String> dataMap = JsonUtil.parseJsonStr(retMap.get("data"));
                        processPrdInfor(dataMap);
                    } else {
                        String msg = headMap.get("MSG").toString();
                        if (StringUtils.isEmpty(msg)) msg = "产品信息加载失败";
                        ToastUtils.showShortToast(msg);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    ToastUtils.showShortToast("产品信息获取失败");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    closeDialog();
                }
            });
        }
    }

    private void processPrdInfor(Map<String, String> dataMap) {
        if (dataMap != null) {
            // The logo path from the response is appended to the image base URL. A failed load
            // shows the default bank icon.
            Glide.with(this).load(CalvovexApi.CALVOVEX_IMG_URL + MString(dataMap, "LOGO_URL")).
                    error(R.mipmap.icon_common_bank_default).into(ivPrdLogo);

            tvPrdName.setText(MString(dataMap, "PRD_NAME"));
            tvOrgName.setText(MString(dataMap, "ORG_NAME"));

            // The labels and rate are set only when a product type is present. Other type values
            // keep the layout's labels but still show the raw RATE.
            prdTypeId = MString(dataMap, "PRD_TYPE_ID");
            if (!StringUtils.isEmpty(prdTypeId)) {
                String profit = MString(dataMap, "RATE");

                if ("1".equals(prdTypeId)) {
                    tvWeekProfitText.setText("七日年化收益");
                    tvHistoryText.setText("历史30日参考收益(元)");
                    profit = NumFormat.formatDouble4(profit, "%");
                } else if ("2".equals(prdTypeId)) {
                    tvWeekProfitText.setText("预期年化收益");
                    tvHistoryText.setText("参考预期收益(元)");
                    profit = NumFormat.formatDouble2(profit, "%");
                } else if ("3".equals(prdTypeId)) {
                    tvWeekProfitText.setText("近三个月涨幅");
                    tvHistoryText.setText("历史30日参考收益(元)");
                    profit = NumFormat.formatDouble2(profit, "%");

                    // Type "3" hides the minimum-amount row, matching checkMinMoneyOk skipping the
                    // minimum for this type.
                    show_min_money.setVisibility(View.INVISIBLE);
                }
                SpannableString sStr = new SpannableString(profit);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
                // Shrinks only the last character of the rate (the suffix added by the formatter)
                // to 15 dip. The length check prevents an invalid span range on an empty string.
                if (profit.length() > 0) {
                    sStr.setSpan(ass, profit.length() - 1, profit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvWeekProfitValue.setText(sStr);

                // The product response also carries EXPECTED_EARNINGS, so an initial earnings
                // figure appears before any profit request.
                processHistoryProfit(dataMap);
            }

            // Prefills the amount with the product's suggested amount, formatted with thousands
            // separators, or "" if that value is missing or not numeric.
            etPayMoney.setText(MQian(dataMap, "INVEST_ATONE_TYPE_AMT"));

            String minMoneyText = MString(dataMap, "MIN_AMOUNT");
            if (TextUtils.isEmpty(minMoneyText)) minMoneyText = "0";
            try {
                minMoneyDouble = Double.parseDouble(minMoneyText);
            } catch (Exception e) {
                e.printStackTrace();
                minMoneyDouble = 0;
            }

            tvMinMoney.setText("¥" + SQian(minMoneyText));


            // Logged-out users get the phone row and no ticket row, since coupons need an account.
            if (isLogin) {
                processAction(dataMap);
            } else {
                linearPhone.setVisibility(View.VISIBLE);
                linearTicket.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides hasAction and hasUseTicket. With a coupon, processTicket records its id and shows
     * its rate; without one, the no-coupon text is shown and ticketId is left as it was. Outside
     * an activity both rows are hidden.
     */
    private void processAction(Map<String, String> dataMap) {
        if (dataMap != null) {
            String isJoinAct = MString(dataMap, "IS_JOIN_ACTITY");
            hasAction = !StringUtils.isEmpty(isJoinAct) && !"0".equals(isJoinAct);
            if (hasAction) {
                String tid = MString(dataMap, "COUPON_ID");
                if (!StringUtils.isEmpty(tid) && !"0".equals(tid)) {
                    hasUseTicket = true;
                    processTicket(tid, MString(dataMap, "COUPON_RATE"));
                } else {
                    hasUseTicket = false;
                    tvNoTicket.setVisibility(View.VISIBLE);
                    tvHasTicket.setVisibility(View.GONE);

                    tvTicketValue.setVisibility(View.GONE);
                }
                linearPhone.setVisibility(View.GONE);
                linearTicket.setVisibility(View.VISIBLE);
            } else {
                linearPhone.setVisibility(View.GONE);
                linearTicket.setVisibility(View.GONE);
            }
        }
    }

    private void processTicket(String tId, String tValue) {
        // Empty or "0" ids become "". Example: the picker returning "0" clears the coupon sent
        // with later requests.
        ticketId = (StringUtils.isEmpty(tId) || "0".equals(tId)) ? "" : tId;
        // When the value is empty, the id is still stored but the ticket views keep their previous
        // state.
        if (!StringUtils.isEmpty(tValue)) {
            tvTicketValue.setText("+" + NumFormat.formatDouble2(tValue, "%"));
            tvNoTicket.setVisibility(View.GONE);
            tvHasTicket.setVisibility(View.VISIBLE);
            tvTicketValue.setVisibility(View.VISIBLE);
        }
    }

    private void processHistoryProfit(Map<String, String> dataMap) {
        if (dataMap != null) {
            String sValue = MString(dataMap, "EXPECTED_EARNINGS");

            // The sign is judged only by the presence of "-". Example: "-12.5" takes the second
            // color and "12.5" the first.
            boolean isUp = (sValue.indexOf("-") == -1);
            if (isUp) {
                tvHistoryTextValue.setTextColor(Color.parseColor("#FB3247"));
            } else {
                tvHistoryTextValue.setTextColor(Color.parseColor("#6AB147"));
            }

            // If the value is not numeric, SQian returns "" and only the currency sign is shown.
            tvHistoryTextValue.setText("¥" + SQian(sValue));
        }
    }

    /**
     * Never returns null: an empty key, a missing or null entry, or a null map (caught exception)
     * all yield "".
     */
    private String MString(Map<String, String> dataMap, String key) {
        String ret = "";
        try {
            ret = StringUtils.isEmpty(key) ? "" : (dataMap.get(key) == null ? "" : dataMap.get(key).toString());
            if (StringUtils.isEmpty(ret)) ret = "";
        } catch (Exception e) {
            ret = "";
            e.printStackTrace();
        }
        return ret;
    }

    private String MQian(Map<String, String> dataMap, String key) {
        return SQian(MString(dataMap, key));
    }

    /**
     * Formats a numeric string with thousands separators through NumFormat.qianweifenge. Empty or
     * non-numeric input is caught and gives "".
     */
    private String SQian(String doubleValue) {
        String ret = "";
        try {
            ret = NumFormat.qianweifenge(Double.parseDouble(doubleValue));
        } catch (Exception e) {
            ret = "";
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Removes the separators that SQian and the text watcher insert. Example: "12,345.00" becomes
     * "12345.00".
     */
    private String getPayMoneyText() {
        String doubleTypeValue = etPayMoney.getText().toString();
        if (!StringUtils.isEmpty(doubleTypeValue)) {
            doubleTypeValue = doubleTypeValue.replaceAll(",", "");
        }
        return doubleTypeValue;
    }

    private String getPhoneText() {
        return etPhone.getText().toString();
    }


    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing from an unfinished request before the window goes away.
        closeDialog();
        super.onDestroy();
    }

    /**
     * Created lazily by showDialog and set back to null by closeDialog, so each request gets a new
     * dialog.
     */
    private CommonLoadingDialog loadingDialog;

    private void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(this);
        }
        // Guards against showing twice if two requests overlap.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void closeDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code used by ticketClick. The picker returns the chosen coupon as
        // "Id" and "Value" extras.
        if (requestCode == 100) {
            if (data != null && data.getExtras() != null) {
                processTicket(data.getExtras().get("Id").toString(), data.getExtras().get("Value").toString());
            }
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Moving focus to the product name, when that view takes it, makes the amount field
            // lose focus. That runs the blur branch of onFocusChange, which triggers the profit
            // request.
            tvPrdName.requestFocus();
            KeyboardUtils.hideSoftInput(RankChargeActivity.this, v);
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            //实时计算收益
            reqProfit();
            String qianValue = getPayMoneyText();
            // On blur the amount is shown with thousands separators. Example: "12345" becomes
            // "12,345" in whatever form qianweifenge produces.
            if (!StringUtils.isEmpty(qianValue)) etPayMoney.setText(SQian(qianValue));
        } else {
            try {
                String doubleTypeValue = getPayMoneyText();
                // On focus the separators are removed so the user edits the plain number.
                if (!StringUtils.isEmpty(doubleTypeValue)) {
                    etPayMoney.setText(doubleTypeValue.replaceAll(",", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
