/*
 * Builds and shows a list that compares income across products for a chosen period: a header with
 * three period tabs and an amount field, then rows fetched from the server. firstPageData requests
 * the list for the current period index and puts the rows in a fixed order: YUERBAO, HUOQI,
 * THIS_SEL_PRD, user-added products, RECOMM_LIST, then CONCERN_LIST. refreshAllData then writes
 * the current amount, day count and period index into every row and notifies the adapter. Added
 * products come back from BsyAddActivity through onActivityResult. The amount is chosen in a
 * popup, saved under "cz_money" and restored in onResume. Tab clicks reload the list, and
 * RankBankSharedActivity can trigger a reload through onRefreshCz.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.bsy.BsyListCZAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.bean.common.SerializableListMap;
import com.bs.finance.ui.bsy.BsyAddActivity;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.widgets.MoneyChoosePopupWindow;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

@ContentView(value = R.layout.fragment_cz)
public class CzFragment extends BaseV4Fragment implements View.OnClickListener,RankBankSharedActivity.refreshBsyCz {

    private TextView three_tv;
    private TextView six_tv;
    private TextView year_tv;
    /**
     * Period index 0, 1 or 2. It is sent to the server as a string, picks the sort key RATE, RATE2
     * or RATE3 for added products, and is copied into each row as "chooseTy".
     */
    private int chooseType = 0;
    private View listview_header;
    private RelativeLayout three_rl;
    private RelativeLayout six_rl;
    private RelativeLayout year_rl;
    private RelativeLayout money_edit;
    private TextView tv_money;
    /**
     * Filled from the "ID" argument in init. It is sent with every list request and appended to
     * the ID list passed to the add screen.
     */
    private String ID = "";
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    /**
     * Day count kept in step with chooseType (90, 180 or 365), copied into each row as "day".
     */
    private String days = "90";
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * 1576800000000 ms is 50 × 365 days; showDate subtracts it from now to get the picker's
     * earliest date.
     */
    private static final long HUNDRED_YEARS = 1576800000000L;
    /**
     * Starting value for the date picker, overwritten on each pick so the picker reopens at the
     * last chosen date.
     */
    private long mLastTime = System.currentTimeMillis();   // 最后一次的时间
    /**
     * Passes the add screen a comma-separated list of IDs already shown. For example, added IDs 7
     * and 9 with ID "3" give "7,9,3". With ID empty, "7,9," is trimmed to "7,9". Request code 1
     * pairs with the check in onActivityResult.
     */
    @Event(R.id.iv_add)
    private void add(View view) {

        Intent intent = new Intent(getActivity(), BsyAddActivity.class);
        intent.putExtra("request_code",3);
        intent.putExtra("QRY_TYPE", "3");
        StringBuilder stringBuilder = new StringBuilder();
        if (getListMap !=null){
            for (int i = 0; i < getListMap.size(); i++) {
                stringBuilder.append(getListMap.get(i).get("ID")+",");
            }
        }
        if (!ID.equals("")){
            stringBuilder.append(ID);
        }
       String PRD_INDEX_IDS = stringBuilder.toString();
        // A trailing comma is left only when ID is empty, because ID is appended without a
        // separator after it.
        if (PRD_INDEX_IDS.endsWith(",")) {
            PRD_INDEX_IDS = PRD_INDEX_IDS.substring(0, PRD_INDEX_IDS.lastIndexOf(','));
        }
        intent.putExtra("datas", PRD_INDEX_IDS);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 3) {
            if (data == null)
                return;
            // The add screen is expected to return its products as a SerializableListMap under the
            // extra "dataMap".
            SerializableListMap serializableMap = (SerializableListMap) data.getExtras().get("dataMap");
            if (getListMap != null) {
                // removeAll matches rows with Map.equals, which compares contents.
                allData.removeAll(getListMap);
            }
            getListMap = serializableMap.getListMap();
            if (getListMap.size() > 0) {
                // Tags the first added row with the group label under "type", the same key used
                // for the recommended and followed groups.
                getListMap.get(0).put("type", "添加产品");
            }
            if (RECOMM_LIST!=null) {
                allData.removeAll(RECOMM_LIST);
            }
            if (CONCERN_LIST!=null){
                allData.removeAll(CONCERN_LIST);
            }
            // Added rows go back in front of RECOMM_LIST and CONCERN_LIST, matching the order
            // firstPageData builds.
            allData.addAll(getListMap);
            if (RECOMM_LIST!=null) {
                allData.addAll(RECOMM_LIST);
            }
            if (CONCERN_LIST!=null) {
                allData.addAll(CONCERN_LIST);
            }
            refreshAllData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @ViewInject(R.id.lv)
    private ListView lv;
    BsyListCZAdapter adapter;
    CommonLoadingDialog loadingDialog;
    /**
     * Products returned by the add screen. It stays null until the first result, and while null no
     * added group is built.
     */
    List<Map<String, String>> getListMap;
    /**
     * Both server lists are replaced on each successful load and set to null when firstPageData
     * clears the list, so their users check for null.
     */
    List<Map<String, String>> RECOMM_LIST;
    List<Map<String, String>> CONCERN_LIST;
    List<Map<String,String>> THIS_SEL_PRD ;
    /**
     * The same list instance is handed to the adapter, so rows are changed in place and then
     * notifyDataSetChanged is called.
     */
    List<Map<String, String>> allData;

    /**
     * Wires the header and listeners, then starts the first request. firstPageData reaches the
     * adapter only when allData is non-empty, which is not the case this early, so the request can
     * start before the adapter exists. The success path uses the adapter through refreshAllData.
     */
    private void init() {
        loadingDialog = new CommonLoadingDialog(mActivity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ID = bundle.getString("ID");
        }
        RankBankSharedActivity.setrefreshBsyCz(this);
        listview_header = View.inflate(getActivity(), R.layout.bsy_listview_cz_header, null);
        year_rl = listview_header.findViewById(R.id.year_rl);
        six_tv = listview_header.findViewById(R.id.six_tv);
        three_tv = listview_header.findViewById(R.id.three_tv);
        year_tv = listview_header.findViewById(R.id.year_tv);
        three_rl = listview_header.findViewById(R.id.three_rl);
        six_rl = listview_header.findViewById(R.id.six_rl);
        money_edit = listview_header.findViewById(R.id.money_edit);
        tv_money = listview_header.findViewById(R.id.tv_money);

        money_edit.setOnClickListener(this);
        year_rl.setOnClickListener(this);
        three_rl.setOnClickListener(this);
        six_rl.setOnClickListener(this);

        allData = new ArrayList<>();
        firstPageData(chooseType);
        // The header is added before setAdapter, which older ListView versions require.
        lv.addHeaderView(listview_header);
        Log.e("getDatas", "存在");
        adapter = new BsyListCZAdapter(getActivity(), allData);
        lv.setAdapter(adapter);
        // Hides the add button while a finger moves on the list and shows it again on release.
        // Returning false leaves scrolling to the ListView.
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        iv_add.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_add.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Any text change, whether from the popup or from onResume, rewrites the amount in every
        // row.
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

    /**
     * No arguments are set here, so ID stays "" unless the caller supplies them.
     */
    public static CzFragment newInstance() {
        CzFragment fragment = new CzFragment();
        return fragment;
    }
    @Override
    public void onResume() {
        super.onResume();
        String CZ_MONEY = MyApplication.spUtils.getString("cz_money");
        if (CZ_MONEY!=null&&!"".equals(CZ_MONEY)) {
            tv_money.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(CZ_MONEY)));
        }
    }
    // 显示输入金额的popupwindow
    private void showPop(View v, String s) {
        // The popup gets the current text, "¥" included.
        MoneyChoosePopupWindow popupWindow = new MoneyChoosePopupWindow(getActivity(), v, s);
        popupWindow.setmItemsOnClick(new MoneyChoosePopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(String value, PopupWindow p, WindowManager.LayoutParams params) {
                if (value != null && !"".equals(value)) {
                    // Only multiples of 100 are accepted: "1500" passes, "150" shows a toast and
                    // the popup stays open.
                    if (Integer.parseInt(value) % 100 !=0){
                        ToastUtils.showShortToast("请输入100整数倍");
                    }else {
                        tv_money.setText("¥" + NumFormat.qianweifenge(Double.parseDouble(value)));
                        // Saved as a Double string, so "1500" becomes "1500.0", the form onResume
                        // reads back.
                        MyApplication.spUtils.putString("cz_money", "" + Double.parseDouble(value));
                        // Window attributes are restored from params and the popup closes only on
                        // an accepted value.
                        mActivity.getWindow().setAttributes(params);
                        p.dismiss();
                    }
                } else {
                    ToastUtils.showShortToast("请输入100整数倍");
                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        // Tab clicks go through changeTabImage, which reloads only when the period actually
        // changes.
        switch (view.getId()) {
            case R.id.money_edit:
                showPop(view, "" + tv_money.getText());
                break;
            case R.id.three_rl:// 三个月
                changeTabImage(0);
                break;
            case R.id.six_rl:// 六个月
                changeTabImage(1);
                break;
            case R.id.year_rl:// 一年
                changeTabImage(2);
                break;
        }
    }

    public void showDate(final TextView tv_time) {  // 显示时间选择器
        // The picker allows dates from 50 × 365 days before now up to 2030-01-01 and writes the
        // chosen date into tv_time as yyyy-MM-dd.
        long max = TimeUtils.string2Millis("2030-01-01 00:00:00");
        DateScrollerDialog dialog = new DateScrollerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setTitleStringId("")
                .setMinMilliseconds(System.currentTimeMillis() - HUNDRED_YEARS)
                .setMaxMilliseconds(max)
                .setCurMilliseconds(mLastTime)
                .setCallback(new OnDateSetListener() {
                    @Override
                    public void onDateSet(DateScrollerDialog timePickerView, long milliseconds) {
                        mLastTime = milliseconds;
                        String text = getDateToString(milliseconds);
                        tv_time.setText(text);
                    }
                })
                .build();

        // Skips show when the dialog is already added, so it is never shown twice.
        if (dialog != null && !dialog.isAdded()) {
            dialog.show(getActivity().getSupportFragmentManager(), "year_month_day");
        }
    }

    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    /**
     * Stores the period first because the response handler reads chooseType to choose the sort
     * key. Rows are rebuilt only when the head CODE is "0". Otherwise the list stays empty after
     * the clear.
     */
    private void firstPageData(int chooseTy) {
        chooseType = chooseTy;
        if (allData.size() > 0) {
            allData.clear();                                           // 只要请求首页数据就一定清空数据
            RECOMM_LIST = null;
            CONCERN_LIST = null;
            // Notifies right away so old rows are not shown while the request is running.
            adapter.notifyDataSetChanged();
        }
        CalvovexApi.bsy_GET_LIST(chooseTy + "", ID, "GET_COMPARE_INCOME", "2", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("ACZ", result);
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    String huoQi = resultListMap.get("HUOQI");
                    String YUERBAO = resultListMap.get("YUERBAO");
                    // HUOQI and YUERBAO each become a one-key row, and YUERBAO is placed first.
                    Map<String, String> hMap = new HashMap<String, String>();
                    hMap.put("HUOQI", huoQi);
                    Map<String, String> yMap = new HashMap<String, String>();
                    yMap.put("YUERBAO", YUERBAO);
                    RECOMM_LIST = JsonUtil.parseJsonStrToListmap(resultListMap.get("RECOMM_LIST"));
                    // Sorts from high to low RATE, so rates 3.1 and 4.2 come out as 4.2 then 3.1.
                    Collections.sort(RECOMM_LIST, new Comparator<Map<String, String>>() {// 推荐产品根据 收益率1比较高低排序
                        @Override
                        public int compare(Map<String, String> o1, Map<String, String> o2) {
                            return Double.valueOf(o2.get("RATE")).compareTo(Double.valueOf(o1.get("RATE")));
                        }
                    });
                    CONCERN_LIST = JsonUtil.parseJsonStrToListmap(resultListMap.get("CONCERN_LIST"));
                    Collections.sort(CONCERN_LIST, new Comparator<Map<String, String>>() {// 我的关注根据 收益率1比较高低排序
                        @Override
                        public int compare(Map<String, String> o1, Map<String, String> o2) {
                            return Double.valueOf(o2.get("RATE")).compareTo(Double.valueOf(o1.get("RATE")));
                        }
                    });
                    List<Map<String,String>> newList= new ArrayList<Map<String,String>> ();
                    newList.add(yMap);
                    newList.add(hMap);
                    // THIS_SEL_PRD is parsed only when the field is present and non-empty.
                    // Otherwise the previous value is kept but not added.
                    if (resultListMap.get("THIS_SEL_PRD")!=null&&!"".equals(resultListMap.get("THIS_SEL_PRD"))){
                        THIS_SEL_PRD = JsonUtil.parseJsonStrToListmap(resultListMap.get("THIS_SEL_PRD"));
                        newList.addAll(THIS_SEL_PRD);
                    }
                    if (RECOMM_LIST.size() > 0) {
                        RECOMM_LIST.get(0).put("type", "推荐产品");
                    }
                    if (CONCERN_LIST.size()>0) {
                        CONCERN_LIST.get(0).put("type", "我的关注");
                    }
                    if (getListMap != null) {// 添加产品
                        // Added products are sorted from high to low by the rate that matches the
                        // period: RATE for 0, RATE2 for 1, and RATE3 for any other value.
                        if (chooseType == 0) {// 3个月从大到小排序
                            Collections.sort(getListMap, new Comparator<Map<String, String>>() {
                                @Override
                                public int compare(Map<String, String> o1, Map<String, String> o2) {
                                    return Double.valueOf(o2.get("RATE")).compareTo(Double.valueOf(o1.get("RATE")));
                                }
                            });
                        } else if (chooseType == 1) {// 6个月从大到小排序
                            Collections.sort(getListMap, new Comparator<Map<String, String>>() {
                                @Override
                                public int compare(Map<String, String> o1, Map<String, String> o2) {
                                    return Double.valueOf(o2.get("RATE2")).compareTo(Double.valueOf(o1.get("RATE2")));
                                }
                            });
                        } else {// 12个月从大到小排序
                            Collections.sort(getListMap, new Comparator<Map<String, String>>() {
                                @Override
                                public int compare(Map<String, String> o1, Map<String, String> o2) {
                                    return Double.valueOf(o2.get("RATE3")).compareTo(Double.valueOf(o1.get("RATE3")));
                                }
                            });
                        }
                        // Old labels are cleared first so that, after sorting, only the new top
                        // row carries the group label.
                        for (Map<String, String> m : getListMap) {
                            m.remove("type");
                        }
                        if (getListMap.size() > 0) {
                            getListMap.get(0).put("type", "添加产品");
                        }
                        newList.addAll(getListMap);
                    }
                    newList.addAll(RECOMM_LIST);
                    newList.addAll(CONCERN_LIST);
                    // Cleared again because rows can be added between the request and its
                    // response, for example by onActivityResult.
                    allData.clear();
                    allData.addAll(newList);
                    refreshAllData();
                    Log.e("retList", allData + "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Dismisses the loading dialog that changeTabImage shows and reports a network
                // error. onFinished dismisses it as well.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showLongToast(getString(R.string.error_network));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }
        });

    }

    private void refreshAllData() {
        // Turns the displayed text back into a plain number, for example "¥10,000" becomes
        // "10000". The text is copied as it is, even when no amount has been set yet.
        String mMoney = tv_money.getText().toString().replace("¥", "").replace(",", "");
        for (int i = 0; i < allData.size(); i++) {
            allData.get(i).put("money", mMoney);
            allData.get(i).put("day", days);
            allData.get(i).put("chooseTy", chooseType + "");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * oldPosition starts at 0 to match the initial chooseType of 0, so tapping the three-month tab
     * first does not reload.
     */
    private int currPosition;
    private int oldPosition;

    /**
     * Sets R.color.ffffff on the chosen tab and R.color._0071bc on the other two. It also sets
     * days, and only when the index differs from the last one it shows the loading dialog and
     * requests that period. For example, tapping six months twice reloads once.
     */
    private void changeTabImage(int index) {
        switch (index) {
            case 0:
                three_tv.setBackgroundColor(getResources().getColor(R.color.ffffff));
                six_tv.setBackgroundColor(getResources().getColor(R.color._0071bc));
                year_tv.setBackgroundColor(getResources().getColor(R.color._0071bc));
                days = "90";
                currPosition = 0;
                if (currPosition != oldPosition) {
                    loadingDialog.show();
                    firstPageData(currPosition);
                }
                oldPosition = currPosition;
                break;
            case 1:
                three_tv.setBackgroundColor(getResources().getColor(R.color._0071bc));
                six_tv.setBackgroundColor(getResources().getColor(R.color.ffffff));
                year_tv.setBackgroundColor(getResources().getColor(R.color._0071bc));
                days = "180";
                currPosition = 1;
                if (currPosition != oldPosition) {
                    loadingDialog.show();
                    firstPageData(currPosition);
                }
                oldPosition = currPosition;
                break;
            case 2:
                three_tv.setBackgroundColor(getResources().getColor(R.color._0071bc));
                six_tv.setBackgroundColor(getResources().getColor(R.color._0071bc));
                year_tv.setBackgroundColor(getResources().getColor(R.color.ffffff));
                days = "365";
                currPosition = 2;
                if (currPosition != oldPosition) {
                    loadingDialog.show();
                    firstPageData(currPosition);
                }
                oldPosition = currPosition;
                break;
        }
    }

    /**
     * Reloads the current period without showing the loading dialog.
     */
    @Override
    public void onRefreshCz() {
        firstPageData(chooseType);
    }
}
