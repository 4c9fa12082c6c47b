/*
 * Shows a list comparing product income over a chosen date range and amount, built from a server
 * response plus products the user adds in another screen. init builds a header with start date,
 * end date and amount controls, then requests the list through firstPageData. refreshAllData is
 * the single point where the current dates and amount are copied into every row and the adapter is
 * notified; text watchers on the three header fields call it on every change. allData holds the
 * displayed rows in section order, and getListMap, RECOMM_LIST and CONCERN_LIST hold the sections
 * that are later removed and re-appended.
 */
package com.bs.finance.fragment.bsy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.bsy.BsyListAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.bean.common.SerializableListMap;
import com.bs.finance.fragment.common.BsyFragment;
import com.bs.finance.ui.bsy.BsyActivity;
import com.bs.finance.ui.bsy.BsyAddActivity;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.widgets.MoneyChoosePopupWindow;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.wangchenlong.datescroller.widget.DateScrollerDialog;
import org.wangchenlong.datescroller.widget.data.Type;
import org.wangchenlong.datescroller.widget.listener.OnDateSetListener;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_lc)

public class LcFragment extends BaseV4Fragment implements View.OnClickListener, BsyFragment.getBsyCode, BsyActivity.getBsyCode, RankBankSharedActivity.refreshBsyLc {
    private static final long HUNDRED_YEARS = 1576800000000L;
    /**
     * Last list type passed to onRefresh; onRefreshLc reuses it so both reloads request the same
     * type.
     */
    private int chooseType = 0;
    CommonLoadingDialog loadingDialog;
    private RelativeLayout start_time_choose, end_time_choose, money_edit;
    private TextView start_time_tv, finsh_time_tv, tv_money;
    BsyListAdapter adapter;

    @ViewInject(R.id.iv_add)
    private ImageView iv_add;

    /**
     * Builds a comma-separated ID list from the added rows' "ID" values plus the argument ID, then
     * opens the add screen with request code 1. For example, added IDs 5 and 7 with an empty ID
     * give "5,7," and then "5,7"; with ID "9" they give "5,7,9".
     */
    @Event(value = R.id.iv_add)
    private void add(View view) {
        //到添加页面
        Intent i = new Intent(getActivity(), BsyAddActivity.class);
        i.putExtra("request_code", 3);
        i.putExtra("QRY_TYPE", "99");
        StringBuilder stringBuilder = new StringBuilder();
        if (getListMap != null) {
            for (int j = 0; j < getListMap.size(); j++) {
                stringBuilder.append(getListMap.get(j).get("ID") + ",");
            }
        }
        // This check runs even when getListMap is null, so the list can hold the argument ID
        // alone.
        if (!ID.equals("")) {
            stringBuilder.append(ID);
        }
        PRD_INDEX_IDS = stringBuilder.toString();
        // Removes only the trailing separator left by the loop when ID adds nothing.
        if (PRD_INDEX_IDS.endsWith(",")) {
            PRD_INDEX_IDS = PRD_INDEX_IDS.substring(0, PRD_INDEX_IDS.lastIndexOf(','));
        }

        i.putExtra("datas", PRD_INDEX_IDS);
        startActivityForResult(i, 1);
    }

    @ViewInject(R.id.lv)
    private ListView lv;
    private View listview_header;
    /**
     * Filled from the fragment arguments in init, sent with each list request, and appended to the
     * IDs passed to the add screen.
     */
    private String ID = "";
    /**
     * Products returned by the add screen; they are shown between the server's fixed rows and the
     * recommended section.
     */
    List<Map<String, String>> getListMap;
    String PRD_INDEX_IDS = "";
    /**
     * Backing rows for the adapter, created in init before any request so the callbacks can clear
     * and refill it in place.
     */
    List<Map<String, String>> allData;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with code 3 from the request started in add is handled.
        if (requestCode == 1 && resultCode == 3 && data != null) {//添加产品返回
            SerializableListMap serializableMap = (SerializableListMap) data.getExtras().get("dataMap");
            // removeAll matches maps by content, so the previous added rows and both server
            // sections are taken out before re-adding. The list then ends with the new added rows,
            // then recommended, then followed rows.
            if (getListMap != null) {
                allData.removeAll(getListMap);
            }
            getListMap = serializableMap.getListMap();
            // Only the first row of the section carries the "type" label.
            if (getListMap.size() > 0) {
                getListMap.get(0).put("type", "添加产品");
            }
            if (RECOMM_LIST != null) {
                allData.removeAll(RECOMM_LIST);
            }
            if (CONCERN_LIST != null) {
                allData.removeAll(CONCERN_LIST);
            }
            allData.addAll(getListMap);
            if (RECOMM_LIST != null) {
                allData.addAll(RECOMM_LIST);
            }
            if (CONCERN_LIST != null) {
                allData.addAll(CONCERN_LIST);
            }
            // Recomputes money and day for the new rows and redraws the list.
            refreshAllData();
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Registers this fragment so RankBankSharedActivity can trigger onRefreshLc.
     */
    private void init() {
        RankBankSharedActivity.setrefreshBsyLc(this);
        loadingDialog = new CommonLoadingDialog(mActivity);
        Bundle b = getArguments();
        if (b != null) {
            ID = b.getString("ID");
        }
        // The header is inflated on its own and added to the ListView, so its controls scroll with
        // the list.
        listview_header = View.inflate(getActivity(), R.layout.bsy_listview_header, null);

        start_time_choose = (RelativeLayout) listview_header.findViewById(R.id.start_time_choose);
        end_time_choose = (RelativeLayout) listview_header.findViewById(R.id.end_time_choose);
        money_edit = (RelativeLayout) listview_header.findViewById(R.id.money_edit);
        tv_money = (TextView) listview_header.findViewById(R.id.tv_money);

        start_time_choose.setOnClickListener(this);
        end_time_choose.setOnClickListener(this);
        money_edit.setOnClickListener(this);

        start_time_tv = (TextView) listview_header.findViewById(R.id.start_time_tv);
        finsh_time_tv = (TextView) listview_header.findViewById(R.id.finsh_time_tv);
        // Runs before the text watchers and the adapter exist, so setting the default dates does
        // not call refreshAllData.
        setTime();

        // allData is still empty here, so firstPageData skips the branch that uses the adapter,
        // which is created below.
        allData = new ArrayList<>();
        firstPageData(chooseType);

        lv.addHeaderView(listview_header);
        adapter = new BsyListAdapter(getActivity(), allData);
        lv.setAdapter(adapter);

        //滑动时隐藏添加按钮，松手后显示
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        iv_add.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_add.setVisibility(View.VISIBLE);
                        break;
                }
                // Returning false leaves the touch to the ListView, so scrolling still works while
                // the add button is hidden.
                return false;
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            //滚动状态改变时调用
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            //正在滚动时回调
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Any change to a date or to the amount, including the picker and the restored value in
        // onResume, recomputes every row.
        start_time_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshAllData();
            }
        });
        finsh_time_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshAllData();
            }
        });
        tv_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshAllData();
            }
        });
    }

    public LcFragment() {
    }

    public static LcFragment newInstance() {
        return new LcFragment();
    }

    /**
     * Restores the amount saved by showPop; setting the text fires the amount watcher and
     * refreshes the rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        String bsy_MONEY = MyApplication.spUtils.getString("lc_money");
        if (bsy_MONEY != null && !"".equals(bsy_MONEY)) {
            tv_money.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(bsy_MONEY)));
        }
    }

    /**
     * Opens the amount popup, seeded with the current amount text. A value is accepted only if it
     * is non-empty and a multiple of 100. For example, 250 leaves 50 and shows a toast with the
     * popup still open, while 300 is accepted.
     */
    private void showPop(View mView, String mMoney) {
        MoneyChoosePopupWindow mMoneyChoosePopupWindow = new MoneyChoosePopupWindow(getActivity(), mView, mMoney);
        mMoneyChoosePopupWindow.setmItemsOnClick(new MoneyChoosePopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(String money, PopupWindow p, WindowManager.LayoutParams params) {
                if (money == null || "".equals(money)) {
                    ToastUtils.showShortToast("请输入100整数倍");
                } else {
                    if (Integer.parseInt(money) % 100 != 0) {
                        ToastUtils.showShortToast("请输入100整数倍");
                    } else {
                        tv_money.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(money)));
                        // Saved as a parsed double, so "300" is stored as "300.0"; onResume parses
                        // it back.
                        MyApplication.spUtils.putString("lc_money", "" + Double.parseDouble(money));
                        // Restores the window attributes supplied by the popup before closing it;
                        // rejected input skips both.
                        mActivity.getWindow().setAttributes(params);
                        p.dismiss();
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_choose:
                showDate(start_time_tv, "start");
                break;
            case R.id.end_time_choose:
                showDate(finsh_time_tv, "end");
                break;
            case R.id.money_edit:
                // Passes the text as displayed, with the ¥ sign and grouping.
                showPop(v, tv_money.getText() + "");
                break;

        }
    }

    /**
     * Date last picked in either picker; the next picker opens at it. It is updated even when the
     * pick is then rejected.
     */
    private long mLastTime = System.currentTimeMillis();

    /**
     * Shows a year-month-day picker limited to dates from now up to 2060-01-01. The picked date is
     * written to tv_time only if the start stays strictly earlier than the end, judged against the
     * other field's text.
     */
    public void showDate(final TextView tv_time, final String where) {
        long max = TimeUtils.string2Millis("2060-01-01 00:00:00");
        long time = System.currentTimeMillis();
        final DateScrollerDialog pickerView = new DateScrollerDialog.Builder().setType(Type.YEAR_MONTH_DAY)
                .setTitleStringId("")
                .setMinMilliseconds(time)
                .setMaxMilliseconds(max)
                .setCurMilliseconds(mLastTime)
                .setCallback(new OnDateSetListener() {
                    @Override
                    public void onDateSet(DateScrollerDialog timePickerView, long milliseconds) {
                        mLastTime = milliseconds;

                        String text = getDateToString(milliseconds);
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        //将字符串转成date，方便比较大小
                        Date strStar = null;
                        Date strEnd = null;
                        try {
                            if (where.equals("start")) {
                                strStar = df.parse(text);
                                strEnd = df.parse(finsh_time_tv.getText().toString().trim());
                                // A difference of zero is not below zero, so a start equal to the
                                // end is rejected with a toast.
                                if (strStar.getTime() - strEnd.getTime() < 0) {
                                    tv_time.setText(text);
                                } else {
                                    ToastUtils.showLongToast("开始日期必须小于结束日期");
                                }
                            } else {
                                strStar = df.parse(start_time_tv.getText().toString().trim());
                                strEnd = df.parse(text);
                                if (strStar.getTime() - strEnd.getTime() < 0) {
                                    tv_time.setText(text);
                                } else {
                                    ToastUtils.showLongToast("结束日期必须大于开始日期");
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .build();
        // The isAdded check stops the same dialog from being shown twice.
        if (pickerView != null && !pickerView.isAdded()) {
            pickerView.show(getActivity().getSupportFragmentManager(), "year_month_day");
        }
    }

    /**
     * 时间设置
     */

    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Sets the default range: start is the current date, end is ninety days later, both formatted
     * as yyyy-MM-dd.
     */
    void setTime() {
        Date dStar = TimeUtils.getNowTimeDate();
        start_time_tv.setText(sf.format(dStar));
        Date dEnd = new Date();
        Calendar calendar = Calendar.getInstance();    //得到日历
        calendar.setTime(dStar);//把当前时间赋给日历
        calendar.add(Calendar.DAY_OF_MONTH, 90);  //设置为90天后
        dEnd = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String defaultStartDate = sdf.format(dEnd);    //格式化90天后的日期
        finsh_time_tv.setText(defaultStartDate);
    }

    /**
     * Formats milliseconds with sf, the same pattern the pickers' comparison parses.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    /**
     * Server sections kept so onActivityResult can remove and re-append them around the added
     * products.
     */
    List<Map<String, String>> RECOMM_LIST;
    List<Map<String, String>> CONCERN_LIST;
    List<Map<String, String>> THIS_SEL_PRD;

    /**
     * Requests the list for the given type and ID and rebuilds allData when the response code is
     * "0". The final order is the YUERBAO row, the HUOQI row, any THIS_SEL_PRD rows, the added
     * products, then recommended and followed products. Loading-dialog handling is shared with
     * onRefresh.
     */
    private void firstPageData(int chooseTy) {
        // The server sections are cleared only when the list already has rows. A response arriving
        // later replaces whatever remains.
        if (allData != null && allData.size() > 0) {
            allData.clear();
            adapter.notifyDataSetChanged();
            RECOMM_LIST = null;
            CONCERN_LIST = null;
        }
        CalvovexApi.bsy_GET_LIST("" + chooseTy, ID, "GET_COMPARE_INCOME", "1", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                Map<String, String> rMap = JsonUtil.parseJsonStr(result);
                // A code other than "0" leaves allData as it is.
                String code = JsonUtil.parseJsonStr(rMap.get("head")).get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(rMap.get("data"));
                    String huoQi = resultListMap.get("HUOQI");
                    String YUERBAO = resultListMap.get("YUERBAO");
                    Map<String, String> hMap = new HashMap<>();
                    hMap.put("HUOQI", huoQi);
                    Map<String, String> yMap = new HashMap<>();
                    yMap.put("YUERBAO", YUERBAO);
                    RECOMM_LIST = JsonUtil.parseJsonStrToListmap(resultListMap.get("RECOMM_LIST"));
                    // Comparing o2 to o1 sorts by RATE in descending order, so rates 3.5 and 4.2
                    // end up as 4.2 then 3.5.
                    Collections.sort(RECOMM_LIST, new Comparator<Map<String, String>>() {
                        @Override
                        public int compare(Map<String, String> o1, Map<String, String> o2) {
                            return Double.valueOf(o2.get("RATE")).compareTo(Double.valueOf(o1.get("RATE")));
                        }
                    });
                    CONCERN_LIST = JsonUtil.parseJsonStrToListmap(resultListMap.get("CONCERN_LIST"));
                    Collections.sort(CONCERN_LIST, new Comparator<Map<String, String>>() {
                        @Override
                        public int compare(Map<String, String> o1, Map<String, String> o2) {
                            return Double.valueOf(o2.get("RATE")).compareTo(Double.valueOf(o1.get("RATE")));
                        }
                    });

                    List<Map<String, String>> newList = new ArrayList<>();

                    newList.add(yMap);
                    newList.add(hMap);
                    // THIS_SEL_PRD is added only when the field is present and not an empty
                    // string.
                    if (resultListMap.get("THIS_SEL_PRD") != null && !"".equals(resultListMap.get("THIS_SEL_PRD"))) {
                        THIS_SEL_PRD = JsonUtil.parseJsonStrToListmap(resultListMap.get("THIS_SEL_PRD"));
                        newList.addAll(THIS_SEL_PRD);
                    }
                    // Labels go on after sorting, so each section's label sits on its highest-rate
                    // row.
                    if (RECOMM_LIST.size() > 0) {
                        RECOMM_LIST.get(0).put("type", "推荐产品");
                    }
                    if (CONCERN_LIST.size() > 0) {
                        CONCERN_LIST.get(0).put("type", "我的关注");
                    }
                    // Sorts the shared getListMap in place, so its order also changes for later
                    // calls.
                    if (getListMap != null) {
                        Collections.sort(getListMap, new Comparator<Map<String, String>>() {
                            @Override
                            public int compare(Map<String, String> o1, Map<String, String> o2) {
                                return Double.valueOf(o2.get("RATE")).compareTo(Double.valueOf(o1.get("RATE")));
                            }
                        });
                        newList.addAll(getListMap);
                    }
                    newList.addAll(RECOMM_LIST);
                    newList.addAll(CONCERN_LIST);
                    // Clears again because a response can arrive after other changes to allData
                    // since the request was sent.
                    allData.clear();
                    allData.addAll(newList);
                    Log.e("getDatas", "网络");


                    //刷新列表
                    refreshAllData();
                    Log.e("retList推荐产品", JSON.toJSONString(RECOMM_LIST));
                }
            }

            // Closes the loading dialog and shows the network-error toast.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showLongToast(getString(R.string.error_network));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Closes the dialog that onRefresh shows, whether the request succeeded or failed.
            @Override
            public void onFinished() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * 按所选时间刷新列表
     */
    private void refreshAllData() {
        // Day span between the two header dates, computed by TimeUtils.getFitTimeSpan with
        // precision 1. The "天" unit is stripped below, and a null span becomes "0".
        String st = TimeUtils.getFitTimeSpan(TimeUtils.string2Date(start_time_tv.getText().toString(), "yyyy-MM-dd"), TimeUtils.string2Date(finsh_time_tv.getText().toString(), "yyyy-MM-dd"), 1);

        // Strips the currency sign and grouping commas, so "¥10,000" becomes "10000".
        String mMoney = tv_money.getText().toString().replace("¥", "").replace(",", "");
        // Every row gets the same money and day values, including the YUERBAO and HUOQI rows.
        for (int i = 0; i < allData.size(); i++) {
            allData.get(i).put("money", mMoney);
            allData.get(i).put("day", st == null ? "0" : st.replace("天", ""));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called with a new list type; the type is stored first so onRefreshLc reloads the same type.
     */
    @Override
    public void onRefresh(int chooseType) {
        this.chooseType = chooseType;
        firstPageData(chooseType);
        // The dialog is shown after the request starts and is closed in onFinished or onError.
        loadingDialog.show();
    }

    @Override
    public void onRefreshLc() {
        // Reloads with the type last passed to onRefresh.
        firstPageData(chooseType);
    }
}
