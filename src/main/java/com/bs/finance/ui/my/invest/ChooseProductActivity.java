/*
 * Lets the user filter investment products by expected rate, risk level, amount and an investment
 * period, lists the server's matches, and submits up to ten chosen products. initView wires the
 * seek bar, risk radio group, day field and amount field so that each change ends in getData.
 * getData clears the shared datas list the adapter shows and posts a MY_SEARCH_PRD request built
 * from the field texts and the RATE and mRisk fields. The start date, end date and day count are
 * kept in step: picking a date writes the span into the day field, whose watcher recomputes the
 * end date from the start date before querying. Row clicks add or remove rows in listMapPraduct,
 * and the submit button sends their IDs with ADD_MY_SEARCH_PRD, closing the screen on success.
 */
package com.bs.finance.ui.my.invest;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.ChooseProductAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.widgets.BsyTipDateInputPopupWindow;
import com.bs.finance.widgets.BsyTipMoneyInputPopupWindow;
import com.bs.finance.widgets.BsyTipNullPopupWindow;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.NumberSeekBar;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.wangchenlong.datescroller.widget.DateScrollerDialog;
import org.wangchenlong.datescroller.widget.data.Type;
import org.wangchenlong.datescroller.widget.listener.OnDateSetListener;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 智能选择
 */
@ContentView(R.layout.activity_choose_product)
public class ChooseProductActivity extends BaseActivity {


    @Event(value = R.id.ll_back, type = View.OnClickListener.class)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(value = R.id.tv_day, type = View.OnClickListener.class)
    private void dayOnclick(View view) {
        // The popup writes its value into et_day, and that field's text watcher then recomputes
        // the end date and reloads the list.
        showPopDay(view);
    }

    @Event(value = R.id.tv_money, type = View.OnClickListener.class)
    private void moneyOnclick(View view) {
        // The chosen amount lands in et_je, whose watcher reloads the list.
        showPopMoney(view);
    }

    @Event(value = {R.id.iv_close, R.id.ll_start, R.id.ll_end, R.id.tv_yjjz}, type = View.OnClickListener.class)
    private void gridOnclick(View view) {
        switch (view.getId()) {
            case R.id.ll_start:
                showDate();
                break;
            case R.id.ll_end:
                showDateEnd();
                break;
            case R.id.tv_yjjz:
                // Submitting needs at least one selected row; with none it only shows the
                // BsyTipNullPopupWindow and sends nothing.
                if (listMapPraduct.size() > 0)
                    upData();
                else
                    showPop(tv_yjjz);
                break;
            case R.id.iv_close:
                // isOpen true means the block above the list is showing; closing scrolls down by
                // the title block's height so that block moves out of view, and opening scrolls
                // back to the top.
                if (isOpen) {
                    iv_close.setImageResource(R.mipmap.choose_open);
                    // The scroll is posted to the view's queue rather than run at once, so it
                    // happens after the click handling and any pending layout, when ll_title's
                    // height is measured.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, ll_title.getHeight());
                        }
                    });
                    isOpen = false;
                } else {
                    iv_close.setImageResource(R.mipmap.choose_close);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, 0);
                        }
                    });
                    isOpen = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built on the same datas list that getData clears and refills, so every change to datas must
     * be followed by notifyDataSetChanged.
     */
    ChooseProductAdapter adapter;
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    @ViewInject(R.id.tv_start)
    private TextView tv_start;
    @ViewInject(R.id.tv_end)
    private TextView tv_end;
    @ViewInject(R.id.tv_yjjz)
    private TextView tv_yjjz;
    @ViewInject(R.id.et_day)
    private TextView et_day;
    @ViewInject(R.id.et_je)
    private TextView et_je;
    @ViewInject(R.id.rbt_01)
    private RadioButton rbt_01;
    @ViewInject(R.id.rbt_02)
    private RadioButton rbt_02;
    @ViewInject(R.id.rbt_03)
    private RadioButton rbt_03;
    @ViewInject(R.id.radio)
    private RadioGroup radio;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.iv_close)
    private ImageView iv_close;
    @ViewInject(R.id.ll_title)
    private LinearLayout ll_title;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.choose_seekbar)
    private NumberSeekBar choose_seekbar;
    @ViewInject(R.id.tv_data)
    private TextView tv_data;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    /**
     * Initial positions of the start and end pickers; each pick stores its time here, so reopening
     * a picker starts at the last chosen day.
     */
    private long mLastTime = System.currentTimeMillis();
    private long mLastTime1 = System.currentTimeMillis();

    private static final long HUNDRED_YEARS = 50L * 365 * 24 * 60 * 60 * 1000;
    /**
     * Rows from the latest search; the adapter reads this list directly.
     */
    List<Map<String, String>> datas = new ArrayList<>();
    /**
     * Tracks whether the filter block is scrolled into view; flipped by the iv_close click.
     */
    boolean isOpen = true;
    /**
     * Sent as SEARCH_RISK_LEVEL; the radio group sets it to "1", "2" or "3", and it stays "2"
     * until one is picked.
     */
    String mRisk = "2";
    /**
     * Sent as RATE; the seek bar replaces it with half its progress when the user releases the
     * thumb.
     */
    String RATE = "4.0";
    CommonLoadingDialog loadingDialog;

    @Override
    protected void setStatusBar() {
        // Overrides the base status bar setup and only sets pan mode, so the window shifts to keep
        // the focused field visible instead of resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initView() {
        // Set before the watcher below is registered, so this default period does not fire a
        // request of its own; initData sends the first query.
        et_day.setText("90");
        mTvTitle.setText("个性选财");
        mListView.setFocusable(false);
        loadingDialog = new CommonLoadingDialog(this);
        adapter = new ChooseProductAdapter(datas, mContext);
        mListView.setAdapter(adapter);
        // Fills start with today and end with today plus 90 days, matching the default day count
        // above.
        setTime();
        choose_seekbar.setTextColor(getResources().getColor(R.color._0071bc));

        choose_seekbar.setMyPadding(10, 10, 10, 10);
        choose_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is halved into a rate string, e.g. progress 9 gives 9f / 2 = 4.5 and
                // RATE "4.5"; only the release of the thumb triggers a query, not each step of a
                // drag.
                RATE = "" + Float.parseFloat("" + seekBar.getProgress()) / 2;//收益率
                getData();
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The close button is hidden while the list is dragged and shown again on
                        // release.
                        iv_close.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        iv_close.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });

        et_day.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field skips the end-date update, but the query still runs with the
                // current dates; non-empty text must parse as an integer in setTime.
                if (!s.toString().equals("")) {
                    setTime(s.toString());
                }

                getData();
            }
        });

        et_je.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                getData();
            }
        });


        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button gets white text and the other two the _0071bc color, then the
                // new risk level is queried.
                if (checkedId == rbt_01.getId()) {
                    rbt_01.setTextColor(0xFFFFFFFF);
                    rbt_02.setTextColor(getResources().getColor(R.color._0071bc));
                    rbt_03.setTextColor(getResources().getColor(R.color._0071bc));
                    mRisk = "1";
                } else if (checkedId == rbt_02.getId()) {
                    rbt_02.setTextColor(0xFFFFFFFF);
                    rbt_01.setTextColor(getResources().getColor(R.color._0071bc));
                    rbt_03.setTextColor(getResources().getColor(R.color._0071bc));
                    mRisk = "2";
                } else if (checkedId == rbt_03.getId()) {
                    rbt_03.setTextColor(0xFFFFFFFF);
                    rbt_02.setTextColor(getResources().getColor(R.color._0071bc));
                    rbt_01.setTextColor(getResources().getColor(R.color._0071bc));
                    mRisk = "3";
                }
                getData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Relies on ChooseProductAdapter tagging each row view with its ViewHolder; the
                // checkbox state is driven only from here.
                ChooseProductAdapter.ViewHolder holder = (ChooseProductAdapter.ViewHolder) view.getTag();
                // At the cap of 10 a click can only uncheck an already checked row; a new
                // selection is refused with a toast.
                if (checkNum == 10) {
                    if (holder.cb.isChecked()) {
                        holder.cb.toggle();
                        checkNum -= 1;
                        // remove(Object) drops the first map equal to this row's map.
                        listMapPraduct.remove(datas.get(position));
                    } else {
                        ToastUtils.showLongToast("最多选择10个产品");
                    }
                } else {
                    // Below the cap the box is toggled first, and its new state decides whether
                    // the row is added or removed, keeping checkNum equal to the list size.
                    holder.cb.toggle();
                    if (holder.cb.isChecked()) {
                        listMapPraduct.add(datas.get(position));
                        checkNum += 1;
                    } else {
                        checkNum -= 1;
                        listMapPraduct.remove(datas.get(position));
                    }
                }
            }
        });
    }

    /**
     * Count of selected rows, kept equal to listMapPraduct.size() by the item click handler and
     * capped at 10.
     */
    private int checkNum = 0;
    /**
     * Incremented by each getData call; a response whose captured number no longer matches is
     * ignored.
     */
    private int mRequestSeq = 0;

    /**
     * Rows chosen for submission; getData does not clear it, so it keeps rows picked from earlier
     * result lists.
     */
    private List<Map<String, String>> listMapPraduct = new ArrayList<>();

    @Override
    protected void initData() {
        getData();
    }

    public void showPopDay(View v) {
        new BsyTipDateInputPopupWindow(ChooseProductActivity.this)
                .setmItemsOnClick(new BsyTipDateInputPopupWindow.ItemsOnClick() {
                    @Override
                    public void itemsOnClick(final String date) {
                        // Parsing and reformatting normalizes the popup's text, e.g. "090" becomes
                        // "90", before the watcher parses it again.
                        et_day.setText("" + Integer.parseInt(date));
                    }
                });
    }

    public void showPopMoney(View v) {
        new BsyTipMoneyInputPopupWindow(ChooseProductActivity.this)
                .setmItemsOnClick(new BsyTipMoneyInputPopupWindow.ItemsOnClick() {
                    @Override
                    public void itemsOnClick(final String money) {
                        // The amount is shown formatted by NumFormat; getData and upData strip
                        // commas before sending it.
                        et_je.setText(NumFormat.qianweifenge(Double.parseDouble(money)));
                    }
                });
    }

    public void showDate() {
        // The latest selectable start is now; the earliest is a fixed parsed day, falling back to
        // the current time if that parse fails.
        long max = TimeUtils.string2Millis(TimeUtils.getNowTimeString());
        long time = System.currentTimeMillis();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = s.parse("2017-07-01");
            time = d1.getTime();//milliseconds
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final DateScrollerDialog dialog = new DateScrollerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setTitleStringId("")
                .setMinMilliseconds(time)
                .setMaxMilliseconds(max)
                .setCurMilliseconds(mLastTime)
                .setCallback(new OnDateSetListener() {
                    @Override
                    public void onDateSet(DateScrollerDialog timePickerView, long milliseconds) {
                        mLastTime = milliseconds;
                        String text = getDateToString(milliseconds);
                        tv_start.setText(text);
                        // The span between the new start and the current end is written into
                        // et_day with "天" removed; its watcher then rebuilds the end date as start
                        // plus that count and reloads.
                        String days = TimeUtils.getFitTimeSpan(text,
                                tv_end.getText().toString(), 1, "yyyy-MM-dd");
                        if (days != null && !days.equals("")) {
                            et_day.setText(days.replace("天", "").toString().trim());
                        } else {
                            // With no span text the period becomes 0, so the watcher sets the end
                            // date equal to the start date.
                            et_day.setText("0");
                        }
                    }

                }).build();
        if (dialog == null) return;

        // Guards against adding the same dialog fragment twice on a quick double tap.
        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), "year_month_day");
        }
    }

    /**
     * Resets the period to today through today plus 90 days, both formatted as yyyy-MM-dd.
     */
    void setTime() {
        Date d1 = TimeUtils.getNowTimeDate();
        tv_start.setText(sf.format(d1));
        Date date = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d1);
        calendar.add(Calendar.DATE, 90);//把日期往后推90天
        Date d3Month = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String defaultStartDate = sdf.format(d3Month);
        tv_end.setText(defaultStartDate);
    }

    public void showDateEnd() {
        // Upper bound used only if the start text cannot be parsed below.
        long max = TimeUtils.string2Millis("2022-07-01 00:00:00");
        long time = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d4Month01 = sdf.parse(tv_start.getText().toString());
            Date date = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d4Month01);
            // The end may be at most five years minus one day after the start; formatting and
            // re-parsing drops the time of day, so for start S the bound is midnight of S + 5
            // years - 1 day.
            calendar.add(Calendar.YEAR, 5);//把日期往后推5年
            calendar.add(Calendar.DATE, -1);//把日期往前移一天
            Date d3Month = calendar.getTime();
            String defaultStartDate = sdf.format(d3Month);
            max = sdf.parse(defaultStartDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            Date d4Month02 = sdf.parse(tv_start.getText().toString());
            Date date = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d4Month02);
            // The earliest end is the day after the start at midnight, so a period is always at
            // least one day long when chosen here.
            calendar.add(Calendar.DATE, 1);//把日期往后增加一天,整数  往后推,负数往前移 天
            Date d3Month = calendar.getTime();
            String defaultStartDate = sdf.format(d3Month);
            time = sdf.parse(defaultStartDate).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        final DateScrollerDialog dialog = new DateScrollerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setTitleStringId("")
                .setMinMilliseconds(time)
                .setMaxMilliseconds(max)
                .setCurMilliseconds(mLastTime1)
                .setCallback(new OnDateSetListener() {
                    @Override
                    public void onDateSet(DateScrollerDialog timePickerView, long milliseconds) {
                        mLastTime1 = milliseconds;
                        String text = getDateToString(milliseconds);
                        tv_end.setText(text);
                        // The span is written to et_day, whose watcher recomputes tv_end from
                        // start plus that count, so the end shown is the one derived from the day
                        // count.
                        String days = TimeUtils.getFitTimeSpan(
                                text, tv_start.getText().toString(), 1, "yyyy-MM-dd");
                        if (days != null && !days.equals("")) {
                            et_day.setText(days.replace("天", "").toString().trim());
                        } else {
                            et_day.setText("0");
                        }
                    }

                }).build();
        if (dialog == null) return;

        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), "year_month_day");
        }
    }

    /**
     * Formats a millisecond time as yyyy-MM-dd with the shared sf format.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    /**
     * Sets the end date to start plus dayCount days, e.g. start S and "30" give S + 30 days;
     * tv_start must hold a yyyy-MM-dd date and dayCount an integer.
     */
    private void setTime(String dayCount) {
        Date d1 = null;
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            d1 = (df.parse(tv_start.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date date = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d1);
        calendar.add(Calendar.DATE, Integer.parseInt(dayCount));//把日期往后推dayCount天
        Date d3Month = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String defaultStartDate = sdf.format(d3Month);
        tv_end.setText(defaultStartDate);
    }


    /**
     * The shared list is emptied before the request is sent, and the loading dialog stays up until
     * onFinished(). The rows are emptied at once and filled again after a successful response.
     */
    private void getData() {
        loadingDialog.show();
        datas.clear();
        adapter.notifyDataSetChanged();
        // Each call takes a new sequence number; the callbacks compare against mRequestSeq so that
        // only the latest of several quick changes updates the list.
        final int seq = ++mRequestSeq;
        String START_DATE = tv_start.getText().toString();
        String END_DATE = tv_end.getText().toString();
        // An empty amount is sent as "0"; commas from the formatted display are removed, e.g.
        // "12,000" becomes "12000".
        String amount = et_je.getText().toString().equals("") ? "0" : et_je.getText().toString().replace(",", "");

        String url = CalvovexApi.CALVOVEX_URL;
        Map<String, Object> paramMap = new HashMap<>();

        paramMap.put("RATE", RATE);
        paramMap.put("INVEST_START_DATE", START_DATE);
        paramMap.put("INVEST_END_DATE", END_DATE);
        paramMap.put("INVEST_ATONE_TYPE_AMT", amount);
        paramMap.put("SEARCH_RISK_LEVEL", mRisk);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // The body is a single param_key field holding JSON with a "head" block naming the
        // operation and a "param" block with the filters.
        listMap.put("head", CommonParam.headParam("MY_SEARCH_PRD"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("我的请求", "" + listMap);
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("我的结果", "" + result);
                String str_Head;
                Map<String, String> map_Head;
                String str_Data;
                Map<String, String> map_Data;
                String str_retList;
                String str_Code;

                // A stale response returns before touching datas, so an older search cannot
                // overwrite a newer one.
                if (seq != mRequestSeq) return;

                str_Head = JsonUtil.parseJsonStr(result).get("head");
                map_Head = JsonUtil.parseJsonStr(str_Head);
                str_Code = map_Head.get("CODE");
                // Only a head CODE of "0" counts as success; any other code shows the no-match
                // text and leaves the list empty.
                if ("0".equals(str_Code)) {
                    str_Data = JsonUtil.parseJsonStr(result).get("data");
                    map_Data = JsonUtil.parseJsonStr(str_Data);
                    str_retList = map_Data.get("retList");

                    // data.retList is a JSON list of string maps; its rows are appended to the
                    // list that was cleared when this request started.
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(str_retList);
                    datas.addAll(retList);
                    adapter.notifyDataSetChanged();
                    // The count shown is the size of this response's list, colored inside the gray
                    // text.
                    if (retList != null && retList.size() > 0) {
                        tv_data.setText("");
                        tv_data.setText(Html.fromHtml("<font color=#999999>已帮您找到 </font>" +
                                "<font color=#0071BC>" + retList.size() + "</font>" +
                                "<font color=#999999> 款符合条件的产品 </font>"));
                    } else {
                        tv_data.setText(Html.fromHtml("<font color=#999999>抱歉，没有找到符合条件的产品</font>"));
                    }
                } else {
                    tv_data.setText(Html.fromHtml("<font color=#999999>抱歉，没有找到符合条件的产品</font>"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Stale failures are ignored like stale successes; the latest one shows the retry
                // text and a toast.
                if (seq != mRequestSeq) return;
                tv_data.setText(Html.fromHtml("<font color=#999999>查询失败，请稍后重试</font>"));
                ToastUtils.showLongToast("查询失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs for every request, stale or not, after success, error or cancel.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Submits the selected rows' IDs with the start date and amount; the loading dialog is closed
     * in onFinished.
     */
    private void upData() {
        loadingDialog.show();
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the IDs with commas and cuts the trailing one, e.g. IDs 3 and 7 give "3,7".
        for (int i = 0; i < listMapPraduct.size(); i++) {
            stringBuilder.append(listMapPraduct.get(i).get("ID") + ",");
        }
        String PRD_INDEX_IDS = stringBuilder.toString();
        if (PRD_INDEX_IDS.endsWith(",")) {
            PRD_INDEX_IDS = PRD_INDEX_IDS.substring(0, PRD_INDEX_IDS.lastIndexOf(','));
        }
        String START_DATE = tv_start.getText().toString();
        String amount = et_je.getText().toString().equals("") ? "0" : et_je.getText().toString().replace(",", "");

        String url = CalvovexApi.CALVOVEX_URL;
        Map<String, Object> paramMap = new HashMap<>();

        paramMap.put("PRD_INDEX_IDS", PRD_INDEX_IDS);
        paramMap.put("INVEST_ATONE_TYPE_START_DATE", START_DATE);
        paramMap.put("INVEST_ATONE_TYPE_AMT", amount);
        // The investment type is always sent as "1".
        paramMap.put("INVEST_ATONE_TYPE", "1");

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("ADD_MY_SEARCH_PRD"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("我的请求", "" + listMap);
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("我的结果", "" + result);
                String str_Head;
                Map<String, String> map_Head;
                String str_Data;
                Map<String, String> map_Data;
                String str_Code;

                str_Head = JsonUtil.parseJsonStr(result).get("head");
                map_Head = JsonUtil.parseJsonStr(str_Head);
                str_Code = map_Head.get("CODE");
                // On a CODE of "0" the screen shows a success toast and closes itself; any other
                // code or a network error shows a failure toast and stays.
                if ("0".equals(str_Code)) {
                    str_Data = JsonUtil.parseJsonStr(result).get("data");
                    map_Data = JsonUtil.parseJsonStr(str_Data);
                    ToastUtils.showLongToast("成功");
                    finish();
                } else {
                    ToastUtils.showLongToast("失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showLongToast("失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }


    public void showPop(View v) {
        new BsyTipNullPopupWindow(ChooseProductActivity.this);
    }


    /**
     * Sets the window's alpha between 0.0 and 1.0 and turns on dimming behind it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //pop窗口关闭监听
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Returns the window to full opacity when a popup closes.
            backgroundAlpha(1f);
        }

    }
}
