/*
 * Shows an A–Z bank list built from two requests: contracted organisations, grouped under one
 * fixed head character, and the general organisation list, grouped by each entry's first letter.
 * getAllData clears two completion flags and starts both requests. Each callback fills its own
 * list, and whichever finishes second merges hot_all then first_all into list_show, adding a title
 * row for each new head character and recording that row's position in map_IsHead. The letter
 * index scrolls the list using that map, a pull-down repeats the whole load, and tapping an item
 * row opens the detail screen with its org_id.
 */
package com.bs.finance.ui.bank;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.bank.BankListAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.bank.BankInfo;
import com.bs.finance.ui.rank.RankBankDetailActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.AZExample.LetterIndexHomeBankView;
import com.bs.finance.widgets.AZExample.PinnedSectionListView;
import com.bs.finance.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bank)
public class BankActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.phone_listview)
    PinnedSectionListView mListView;
    @ViewInject(R.id.phone_LetterIndexView)
    LetterIndexHomeBankView letterIndexView;
    @ViewInject(R.id.phone_txt_center)
    TextView txt_center;
    @ViewInject(R.id.top_rl)
    RelativeLayout top_rl;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    private BankListAdapter adapter;
    private int currPage = 1;
    /**
     * Merged source rows, hot entries first, rebuilt from hot_all and first_all each time a load
     * completes.
     */
    private ArrayList<BankInfo> list_all;
    /**
     * Rows the adapter displays: every entry of list_all, plus a TITLE row before the first entry
     * of each head character.
     */
    private ArrayList<BankInfo> list_show;
    private ArrayList<BankInfo> hot_all;
    private ArrayList<BankInfo> first_all;
    /**
     * Maps a head character to the position of its TITLE row in list_show. It is cleared and
     * refilled together with list_show so the positions stay in step.
     */
    public HashMap<String, Integer> map_IsHead;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    @Event(R.id.tv_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.net_layout)
    private void netOnclick(View view) {
        // Retrying after a failure reruns both requests, not just the one that failed.
        getAllData();
    }

    @Event(R.id.rl_search)
    private void searchOnclick(View view) {
        startActivity(new Intent(mContext, BankSearchActivity.class));
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        initAdData();
    }

    @Override
    protected void initData() {

    }

    private void initAdData() {
        // initAZ must run first, because it creates the lists and the adapter that the request
        // callbacks and the click listener use.
        initAZ();
        getAllData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only rows of type ITEM open the detail screen. TITLE rows hold just a head
                // character and carry no org_id.
                if (list_show.get(i).getType() == ITEM) {
                    Intent intent = new Intent(mContext, RankBankDetailActivity.class);
                    intent.putExtra("org_id", list_show.get(i).getOrg_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Each flag is set in its own request's onFinished. The request that finishes second sees the
     * other flag already true and performs the merge.
     */
    public boolean isGetHotData = false;
    public boolean isGetABData = false;

    private void getAllData() {
        // Both flags are cleared before the requests start, so flags left over from an earlier
        // load cannot trigger a merge before both new responses arrive.
        isGetHotData = false;
        isGetABData = false;
        hotPageData();
        firstPageData();
    }

    private void initAZ() {
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        mRefreshView.onFooterRefreshComplete(true);
        mListView.setShadowVisible(false);
        list_all = new ArrayList<>();
        list_show = new ArrayList<>();
        hot_all = new ArrayList<>();
        first_all = new ArrayList<>();
        map_IsHead = new HashMap<>();

        adapter = new BankListAdapter(mContext, list_show, map_IsHead);
        mListView.setAdapter(adapter);
        letterIndexView.init(new LetterIndexHomeBankView.OnTouchLetterIndex() {

            @Override
            public void touchLetterWitch(String letter) {
                txt_center.setVisibility(View.VISIBLE);
                txt_center.setText(letter);
                // A letter with no entries has no key, so the list stays where it is and only the
                // centred letter is shown.
                if (adapter.map_IsHead.containsKey(letter)) {
                    mListView.setSelection(adapter.map_IsHead.get(letter));// 将对应位置item固定在最上方
                }
            }

            @Override
            public void touchFinish() {
                txt_center.setVisibility(View.GONE);
            }
        });
    }

    private void updateDatas() {
        list_all.clear();
        list_show.clear();
        map_IsHead.clear();
        list_all.addAll(hot_all);
        list_all.addAll(first_all);
        // A title is inserted only on the first occurrence of a head character. For example, two
        // hot entries followed by A, A, B give list_show = [hot title, hot, hot, A title, A, A, B
        // title, B], with map positions 0, 3 and 6. A later entry whose character was already seen
        // is appended without a new title.
        for (int i = 0; i < list_all.size(); i++) {
            BankInfo cityBean = list_all.get(i);
            if (!map_IsHead.containsKey(cityBean.getHeadChar())) {
                BankInfo cityBean1 = new BankInfo();
                cityBean1.setHeadChar(cityBean.getHeadChar());
                cityBean1.setType(TITLE);
                list_show.add(cityBean1);
                //将其代表的首字母对应的位置加入Map中，如A对应0，B对应3...
                map_IsHead.put(cityBean1.getHeadChar(), list_show.size() - 1);
            }
            //加item入显示列表
            list_show.add(cityBean);
        }
        adapter.notifyDataSetChanged();
    }

    private void firstPageData() {
        CalvovexApi.GET_ORG_INFO_LIST("", "2", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("ANameBank", result);
                // A head CODE other than "0" leaves first_all as it was, and onFinished still
                // merges whatever is already held.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    loadSuccess();
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("ORG_INFO_LIST"));
                    // The list is cleared only after a successful response, so a refresh that
                    // fails keeps the previous entries.
                    first_all.clear();
                    for (int i = 0; i < retList.size(); i++) {
                        BankInfo cityBean = new BankInfo();
                        cityBean.setName(retList.get(i).get("ORG_NAME"));
                        cityBean.setHeadChar(retList.get(i).get("ORG_NAME_FIRST_LETTER"));
                        cityBean.setOrg_id(retList.get(i).get("ORG_ID"));
                        cityBean.setOrg_name(retList.get(i).get("ORG_DES"));
                        cityBean.setUrl(retList.get(i).get("LOGO_URL"));
                        first_all.add(cityBean);
                    }
                    // An empty general list shows the no-data layout even when hot entries exist.
                    if (retList != null && retList.size() > 0) {
                        mNoDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataFail();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the merge and the end
                // of the refresh animation happen even when a request fails.
                isGetABData = true;
                if (isGetHotData) {
                    updateDatas();
                    mRefreshView.onHeaderRefreshComplete();
                }
            }
        });
    }

    private void hotPageData() {
        CalvovexApi.GET_CONTRACTED_ORG_INFO_LIST("", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("recommend result", result);
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("ORG_INFO_LIST"));
                    hot_all.clear();
                    for (int i = 0; i < retList.size(); i++) {
                        BankInfo cityBean = new BankInfo();
                        // All contracted organisations share this one fixed head character, so
                        // they form a single section. That section comes first because hot_all is
                        // merged first.
                        cityBean.setHeadChar("热");
                        cityBean.setName(retList.get(i).get("ORG_NAME"));
                        cityBean.setOrg_id(retList.get(i).get("ORG_ID"));
                        cityBean.setOrg_name(retList.get(i).get("ORG_DES"));
                        cityBean.setUrl(retList.get(i).get("LOGO_URL"));
                        hot_all.add(cityBean);
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                isGetHotData = true;
                if (isGetABData) {
                    updateDatas();
                    mRefreshView.onHeaderRefreshComplete();
                }
            }
        });
    }


    void loadSuccess() {
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail() {
        // The network error layout appears only when neither list holds entries, so a failed
        // refresh over earlier data keeps that data on screen.
        if (first_all.size() == 0 && hot_all.size() == 0) {
            mNetLayout.setVisibility(View.VISIBLE);
        }
    }

    void noDataFail() {
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    //静态常量-ITEM类型
    public static final int ITEM = 0;
    //静态常量-分类首字母类型
    public static final int TITLE = 1;

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down reloads both lists, and the second onFinished ends the header refresh.
        getAllData();
    }


}
