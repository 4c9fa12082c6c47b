/*
 * Shows the member's income records, filtered by an income type and a year-month, in a paged list
 * grouped by month under a floating header with the month and total of the first visible row.
 * firstPageData replaces datas with the first page from GET_MEM_INCOME_RECORD and saves
 * currentPage; moreData, on footer refresh, sends that value back and appends the rows. Both then
 * call setmRefreshData to mark month boundaries and refresh the header. getDate separately fetches
 * the available years and months for the date picker. Picking a type or a date updates INCOME_TYPE
 * or INCOME_DATE and reruns both requests.
 */
package com.bs.finance.ui.my.wallet;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.wallet.ProfitDetailAdapter;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.bs.finance.widgets.wallet.DateYearAndMonthDialog;
import com.bs.finance.widgets.wallet.WhichTypeDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 收益明细详情页
 */

@ContentView(R.layout.activity_profit_detail)
public class ProfitDetailActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.date_tv)
    private TextView title_date_tv;
    @ViewInject(R.id.money_tv)
    private TextView title_in_tv;

    @ViewInject(R.id.listView)
    private ListView mListView;

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;

    private ProfitDetailAdapter mAdapter;

    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    /**
     * years holds the keys of the GET_MEM_INCOME_DATE data object, sorted as strings; months maps
     * each year key to its parsed month list, and both go to DateYearAndMonthDialog.
     */
    private List<String> years = new ArrayList<>();
    private Map<String, List<String>> months = new HashMap<>();
    /**
     * The year and month indexes reopen the date picker on its last choice; index_select does the
     * same for the type dialog.
     */
    private int index_select_year = 0;
    private int index_select_month = 0;
    private int index_select = 0;

    CommonLoadingDialog loadingDialog;

    /**
     * Empty for the first page request; afterwards it holds the "currentPage" value of the latest
     * response, which moreData sends back.
     */
    private String currPage = "";

    /**
     * INCOME_TYPE is the type dialog's position as text; INCOME_DATE stays empty until a date is
     * picked, then comes from TimeUtils.transUpdateDate2 with patterns yyyyMM and yyyy-MM.
     */
    private String INCOME_TYPE = "0";
    private String INCOME_DATE = "";

    /**
     * Retries both the record list and the date lists.
     */
    @Event(value = R.id.net_layout)
    private void netOnclick(View view) {
        firstPageData();
        getDate();
    }

    @Event(R.id.back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {

    }

    private List<Map<String, String>> datas = new ArrayList<>();

    /**
     * Null until the first date pick; while null the picker opens on the last year in the sorted
     * list.
     */
    private String s_select_year;

    @Event(R.id.iv_date)
    private void iv_dateOnclick(View view) {
        BehaviorImpl.f_10000("10", "", "", "", "B000A069", "我的收益明细详情页-日历", "");

        // The picker opens only after getDate has filled both collections; before that a tap only
        // sends the behavior event.
        if (years.size() != 0 && months.size() != 0) {
            if (s_select_year == null) {
                // years is sorted ascending, so for ["2022","2023"] this selects index 1, "2023".
                index_select_year = years.size() - 1;
            }

            new DateYearAndMonthDialog(this, years, months, index_select_year, index_select_month, new DateYearAndMonthDialog.OkListener() {
                @Override
                public void ok(int position, int position2, String mDate) {
                    // Set only so that later opens keep index_select_year instead of jumping back
                    // to the latest year.
                    s_select_year = position + "";
                    index_select_year = position;
                    index_select_month = position2;
                    INCOME_DATE = TimeUtils.transUpdateDate2(mDate, "yyyyMM", "yyyy-MM");
                    firstPageData();
                    getDate();

                    BehaviorImpl.f_10000_226("10", "", "", "", "B000A070", "我的收益明细详情页-日历-完成点击", "", "", "" + INCOME_DATE, "", "");
                }
            }).showMe();
        }
    }

    @Event(R.id.right)
    private void rightOnclick(View view) {
        new WhichTypeDialog(this, index_select, new WhichTypeDialog.OkListener() {
            @Override
            public void ok(int position) {
                // A negative position means the dialog was cancelled; otherwise the position
                // itself becomes INCOME_TYPE, so the order of the dialog's options sets the type
                // value sent.
                if (position >= 0) {                //选择了  重新设置number
                    index_select = position;

                    INCOME_TYPE = position + "";
                    firstPageData();
                    getDate();
                    // The event reports the choice as a one-based number, position + 1.
                    BehaviorImpl.f_10000("10", "", "" + (position + 1), "", "B000A067", "我的收益明细详情页-筛选-选项点击", "");

                } else {
                    BehaviorImpl.f_10000("10", "", "", "", "B000A068", "我的收益明细详情页-筛选-取消点击", "");
                }
            }
        }).showMe();

        // Logged every time the dialog is opened, whatever the user then picks.
        BehaviorImpl.f_10000("10", "", "", "", "B000A066", "我的收益明细详情页-筛选", "");
    }

    private void processBankCard(Map<String, String> bindCard) {

    }


    @Override
    protected void initView() {
        loadingDialog = new CommonLoadingDialog(this);

        mAdapter = new ProfitDetailAdapter(datas, this);
        mListView.setAdapter(mAdapter);
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);

        // Loading starts here, in initView; initData only sets up touch handling for the floating
        // header.
        firstPageData();
        getDate();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        break;
                    // When scrolling stops, the header shows the first visible row: CREATE_TIME
                    // goes from yyyy-MM-dd to yyyy年M月, and TOTAL_AMOUNT must be numeric text
                    // because Double.parseDouble throws otherwise.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:


                        if (datas.size() > 0) {
                            // getFirstVisiblePosition indexes datas directly, since this ListView
                            // has no header views.
                            String CREATE_TIME = datas.get(mListView.getFirstVisiblePosition()).get("CREATE_TIME");
                            String allMoney = datas.get(mListView.getFirstVisiblePosition()).get("TOTAL_AMOUNT");
                            title_date_tv.setText(TimeUtils.transUpdateDate2(CREATE_TIME, "yyyy-MM-dd", "yyyy年M月"));
                            title_in_tv.setText("收入 ¥" + NumFormat.qianweifenge(Double.parseDouble(allMoney)));

                            //有滚动过，并且数据 不为0
                            more.setVisibility(View.VISIBLE);
                        }


                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Hides the floating header on every scroll callback once there is data; the idle
                // state, a row click or a lifted finger brings it back.
                if (datas.size() > 0)
                    more.setVisibility(View.GONE);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                more.setVisibility(View.VISIBLE);
            }
        });

        mRefreshView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        // 500 ms after the finger lifts, the header is shown again, including
                        // after a pull that never reaches the idle scroll state.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                more.setVisibility(View.VISIBLE);
                            }
                        }, 500);

                        break;
                }
                // Returning false leaves the touch for PullToRefreshView to handle as well.
                return false;
            }
        });

    }

    @Override
    protected void initData() {
        more.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //消费触摸，不让事件传递给listview
                return true;
            }
        });
    }

    /**
     * Floating header over the list, showing the month and income of the first visible row.
     */
    @ViewInject(R.id.more)
    private LinearLayout more;

    private void firstPageData() {

        // Old rows are cleared only after a successful response, so after an error they remain,
        // hidden behind loadFail's error layout.
        loadingDialog.show();
        CalvovexApi.GET_MEM_INCOME_RECORD("", INCOME_TYPE, INCOME_DATE, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("A1", result);

                Map<String, String> resultMap = JsonUtil.parseJsonStr(result);
                Map<String, String> statusMap = JsonUtil.parseJsonStr(resultMap.get("head"));
                String status = statusMap.get("CODE");
                if ("0".equals(status)) {
                    loadSuccess();
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(resultMap.get("data"));
                    Map<String, String> resultPAGE = JsonUtil.parseJsonStr(dataMap.get("PAGE"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(resultPAGE.get("retList"));

                    currPage = resultPAGE.get("currentPage");

                    // Clearing before addAll makes a reload replace the list instead of adding to
                    // it.
                    datas.clear();
                    mAdapter.notifyDataSetChanged();

                    datas.addAll(retList);

                    setmRefreshData();

                    // Returns to the top so the floating header matches the first row of the new
                    // result.
                    mListView.smoothScrollToPosition(0);


                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                        mNoDataLayout.setVisibility(View.GONE);
                        more.setVisibility(View.VISIBLE);
                    } else {
                        // No rows: the no-data layout and a hidden floating header take the place
                        // of the list.
                        mRefreshView.onFooterRefreshComplete(true);
                        mNoDataLayout.setVisibility(View.VISIBLE);
                        more.setVisibility(View.GONE);
                    }

                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }

    private void moreData() {
        // Uses the current type and date filters plus the saved currPage; the rows that come back
        // are appended to datas.
        CalvovexApi.GET_MEM_INCOME_RECORD(currPage, INCOME_TYPE, INCOME_DATE, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {


                Log.e("AA", result);

                Map<String, String> resultMap = JsonUtil.parseJsonStr(result);
                Map<String, String> statusMap = JsonUtil.parseJsonStr(resultMap.get("head"));

                String status = statusMap.get("CODE");
                if ("0".equals(status)) {

                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(resultMap.get("data"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(resultListMap.get("PAGE")).get("retList"));


                    currPage = JsonUtil.parseJsonStr(resultListMap.get("PAGE")).get("currentPage");

                    Log.e("currPage", currPage);

                    // Appended rows get their month markers from setmRefreshData, which rescans
                    // the whole list.
                    datas.addAll(retList);

                    setmRefreshData();


                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }


                } else {
                    // A non-"0" code, like an error, only ends the footer loading state and leaves
                    // the list unchanged.
                    mRefreshView.onFooterRefreshComplete(false);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mRefreshView.onFooterRefreshComplete(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);

    }

    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);

        // Hides the floating header 200 ms after the error layout appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                more.setVisibility(View.GONE);
            }
        }, 200);

    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        moreData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A zero delay still posts the reload, so it runs after the current refresh callback
        // returns rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstPageData();
                getDate();
            }
        }, 0);
    }

    /**
     * Marks "show"="0" on row 0 and on each row whose MONTH differs from the row before it; for
     * MONTH values [03, 03, 02] rows 0 and 2 are marked. Marks are only added, never removed, and
     * every row except the last needs a non-null MONTH because equals is called on it.
     */
    private void setmRefreshData() {
        if (datas.size() > 0)
            datas.get(0).put("show", "0");
        for (int i = 0; i < datas.size(); i++) {
            String MONTH1 = datas.get(i).get("MONTH");
            if (i + 1 < datas.size()) {
                String MONTH2 = datas.get(i + 1).get("MONTH");

                if (!MONTH1.equals(MONTH2))
                    datas.get(i + 1).put("show", "0");
            }
        }

        mAdapter.notifyDataSetChanged();
        if (datas.size() > 0) {
            // After 200 ms, the header is filled from the first visible row and shown;
            // TOTAL_AMOUNT must parse as a double.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String CREATE_TIME = datas.get(mListView.getFirstVisiblePosition()).get("CREATE_TIME");
                    String allMoney = datas.get(mListView.getFirstVisiblePosition()).get("TOTAL_AMOUNT");

                    title_date_tv.setText(TimeUtils.transUpdateDate2(CREATE_TIME, "yyyy-MM-dd", "yyyy年M月"));
                    title_in_tv.setText("收入 ¥" + NumFormat.qianweifenge(Double.parseDouble(allMoney)));

                    more.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * Expects "data" to be an object whose keys are years and whose values are JSON arrays of
     * month strings; the map's iteration order does not matter because years is sorted afterwards.
     */
    private void getDate() {
        CalvovexApi.GET_MEM_INCOME_DATE(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("getDate", result);

                Map<String, String> resultMap = JsonUtil.parseJsonStr(result);
                Map<String, String> statusMap = JsonUtil.parseJsonStr(resultMap.get("head"));
                String status = statusMap.get("CODE");
                if ("0".equals(status)) {
                    // Also calls loadSuccess, so a successful date request can bring back the list
                    // view even when the record request failed.
                    loadSuccess();

                    // Clearing first stops repeated calls, one per filter change, from duplicating
                    // years.
                    years.clear();
                    months.clear();

                    String resultListMap = JsonUtil.parseJsonStr(result).get("data");
                    Map<String, String> listDate = JsonUtil.parseJsonStr(resultListMap);
                    Log.e("huhuhu", listDate + "");


                    if (listDate != null && listDate.size() > 0) {
                        Set keys = listDate.keySet();
                        Iterator it = keys.iterator();
                        while (it.hasNext()) {
                            String key = (String) it.next();

                            years.add(key);
                            List<String> ds = JSON.parseArray(listDate.get(key), String.class);
                            months.put(key, ds);
                        }
                        // Plain string sort, which is chronological for four-digit year keys.
                        Collections.sort(years);

                    }


                }

            }

            // On error the previous years and months stay, because they are cleared only on
            // success.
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
}
