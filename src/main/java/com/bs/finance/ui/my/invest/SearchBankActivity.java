/*
 * Lets the user pick a bank from an A–Z list with a side letter index, and returns the choice to
 * the caller with result code 20. initData fetches the organisation list for PRD_TYPE_ID into
 * datas. A worker thread then turns each entry into an InvestBankBean in list_all, sorts them with
 * a China-locale Collator and moves "#" entries to the end. A task posted to the main thread then
 * builds list_show by putting a TITLE row before each new head char and recording that row's index
 * in map_IsHead. Touching a letter scrolls to its title row. The search button opens
 * FindNameActivity, and a result from there is passed straight back.
 */
package com.bs.finance.ui.my.invest;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.AZExample.InvestBankAdapter;
import com.bs.finance.widgets.AZExample.InvestBankBean;
import com.bs.finance.widgets.AZExample.LetterIndexView;
import com.bs.finance.widgets.AZExample.PinnedSectionListView;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 获取银行
 *
 */
@ContentView(R.layout.activity_search_bank)
public class SearchBankActivity extends BaseActivity {
    /**
     * Row types: only ITEM rows are selectable banks; TITLE rows are section headers.
     */
    public static final int ITEM = 0;
    public static final int TITLE = 1;

    CommonLoadingDialog loadingDialog;
    /**
     * Sent as the page number; nothing in this class changes it from 1.
     */
    private int currPage = 1; // 当前页
    private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
    /**
     * Sent as the name filter; it stays empty here, so the request is unfiltered by name.
     */
    String sName = "";//名称
    @ViewInject(R.id.phone_LetterIndexView)
    LetterIndexView letterIndexView;//索引
    @ViewInject(R.id.phone_listview)
    PinnedSectionListView mListView;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.phone_txt_center)
    TextView txt_center;
    /**
     * 无网络布局
     */
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    private InvestBankAdapter adapter;// 适配器
    private ArrayList<InvestBankBean> list_all;// 保存所有A-Z数据集
    private ArrayList<InvestBankBean> list_show;// 需要显示的数据集
    /**
     * Maps a head char to the index of its TITLE row in list_show. It is filled on the main
     * thread.
     */
    public HashMap<String, Integer> map_IsHead;// 将显示的数据集中的所有头字母保存起来
    String PRD_TYPE_ID;

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        loadingDialog = new CommonLoadingDialog(this);
        PRD_TYPE_ID = getIntent().getStringExtra("PRD_TYPE_ID");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Title rows are ignored. A tap on a bank row returns its name and ORG_ID with
                // result code 20 and closes the screen.
                if (list_show.get(position).getType() == ITEM) {// 只响应列表项，标题不做处理
                    Intent data = new Intent();
                    data.putExtra("name", list_show.get(position).getName());
                    data.putExtra("ORG_ID", list_show.get(position).getOrg_id());
                    setResult(20, data);
                    finish();
                }
            }

        });

        initAZ();
    }

    private void initAZ() {
        letterIndexView.init(new LetterIndexView.OnTouchLetterIndex() {

            @Override
            public void touchLetterWitch(String headChar) {
                txt_center.setVisibility(View.VISIBLE);
                txt_center.setText(headChar);
                // Letters with no section in the list only show the centre letter overlay and do
                // not scroll.
                if (adapter.map_IsHead.containsKey(headChar)) {
                    int section = adapter.map_IsHead.get(headChar);
                    // 滑动到选中字母所在position
                    mListView.setSelection(section);
                }
            }

            @Override
            public void touchFinish() {
                // Hides the centre letter overlay when the finger leaves the index.
                txt_center.setVisibility(View.GONE);
            }
        });


        mListView.setShadowVisible(false);
        list_all = new ArrayList<InvestBankBean>();
        list_show = new ArrayList<InvestBankBean>();
        map_IsHead = new HashMap<String, Integer>();
        // The adapter is handed list_show and map_IsHead, which the posted task later fills before
        // calling notifyDataSetChanged.
        adapter = new InvestBankAdapter(SearchBankActivity.this, list_show, map_IsHead);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to the search request (111) with result code 222 is handled. The search
        // screen's Intent, with its name and ORG_ID, is forwarded with code 20.
        if (requestCode == 111 && resultCode == 222) {
            Intent intent = new Intent();
            String sName = data.getExtras().getString("name");
            String ORG_ID = data.getExtras().getString("ORG_ID");
            intent.putExtra("name", sName);
            intent.putExtra("ORG_ID", ORG_ID);
            setResult(20, data);
            finish();
        }
    }

    @Override
    protected void initData() {
        firstPageData();
    }

    @Event(R.id.btn_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.tv_search)
    private void searchOnclick(View view) {
        Intent intent = new Intent(mContext, FindNameActivity.class);
        intent.putExtra("title", "搜索产品所属银行");
        intent.putExtra("PRD_TYPE_ID", PRD_TYPE_ID);
        startActivityForResult(intent, 111);
    }

    private void firstPageData() {
        // Clears the raw rows before each request; the loading dialog stays up until onFinished.
        datas.clear();
        loadingDialog.show();
        CalvovexApi.mine_GET_ORG_LIST(currPage + "", sName, PRD_TYPE_ID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("ANameBank", result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(result);
                // The reply nests JSON strings: head holds CODE, and data holds PAGE, which holds
                // retList.
                String sCode = JsonUtil.parseJsonStr(headMap.get("head")).get("CODE");
                if ("0".equals(sCode)) {
                    // Hides the no-network layout as soon as the code is "0", before the list is
                    // processed.
                    loadSuccess();

                    Map<String, String> dataMap = JsonUtil.parseJsonStr(result);
                    Map<String, String> dataMap2 = JsonUtil.parseJsonStr(dataMap.get("data"));
                    Map<String, String> dataMap3 = JsonUtil.parseJsonStr(dataMap2.get("PAGE"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(dataMap3.get("retList"));

                    datas.addAll(retList);
                    // Building and sorting the rows happens off the main thread. The handler
                    // groups them and refreshes the adapter afterwards.
                    new Thread(runnable).start();
                    if (null != retList && retList.size() > 0) {
                        mNoDataLayout.setVisibility(View.GONE);

                    } else {
                        // An empty or null retList shows the no-data layout; the worker thread is
                        // still started.
                        noDataFail();
                    }


                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error shows the no-network layout, and tapping it calls firstPageData
                // again.
                loadFail();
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

    @Event(R.id.net_layout)
    private void netOnclick(View view) {
        firstPageData();
    }

    /**
     * Orders banks by getName_en using a China-locale Collator, so Chinese and Latin text sort
     * together in that locale's collation order.
     */
    public class MemberSortUtil implements Comparator<InvestBankBean> {

        @Override
        public int compare(InvestBankBean lhs, InvestBankBean rhs) {
            @SuppressWarnings("unchecked")
            Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
            return cmp.compare(lhs.getName_en(), rhs.getName_en());
        }

    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper, and
     * runnables posted from the worker thread run on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            adapter.notifyDataSetChanged();
        }

    };

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Runs on the worker thread: it copies each server row's ORG_NAME, ID, ORG_DES and
            // LOGO_URL into a new bean appended to list_all.
            for (int i = 0; i < datas.size(); i++) {
                InvestBankBean cityBean = new InvestBankBean();
                cityBean.setName(datas.get(i).get("ORG_NAME"));
                cityBean.setOrg_id(datas.get(i).get("ID"));
                cityBean.setOrg_name(datas.get(i).get("ORG_DES"));
                cityBean.setUrl(datas.get(i).get("LOGO_URL"));
                list_all.add(cityBean);
            }
            // 排序（实现了中英文混排）
            MemberSortUtil sortUtil = new MemberSortUtil();
            Collections.sort(list_all, sortUtil);

            // 将首字母为#的项移到末尾
            for (int i = list_all.size() - 1; i >= 0; i--) {
                InvestBankBean bankBean = list_all.get(i);
                if (bankBean.getHeadChar().equalsIgnoreCase("#")) {
                    list_all.remove(i);
                    list_all.add(bankBean);
                }
            }

            // 将 集合中all转移到show中，
            final ArrayList<InvestBankBean> sorted = new ArrayList<InvestBankBean>(list_all);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < sorted.size(); i++) {
                        InvestBankBean cityBean = sorted.get(i);
                        // The first bean with a given head char gets a TITLE row in front of it.
                        // The title carries only that bean's name and the TITLE type, and its head
                        // char maps to its own index in list_show. For example, sorted banks with
                        // heads A, A, B give rows [title A, A1, A2, title B, B1] and map {A:0,
                        // B:3}.
                        if (!map_IsHead.containsKey(cityBean.getHeadChar())) {

                            InvestBankBean cityBean1 = new InvestBankBean();
                            cityBean1.setName(cityBean.getName());
                            cityBean1.setType(TITLE);
                            list_show.add(cityBean1);
                            map_IsHead.put(
                                    cityBean1.getHeadChar(),
                                    list_show.size() - 1);
                        }
                        list_show.add(cityBean);
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        }
    };


    /**
     * Hides the no-network layout.
     */
    void loadSuccess() {
        mNetLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the no-network layout, which doubles as a retry button.
     */
    void loadFail() {
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the empty-result layout.
     */
    void noDataFail() {
        mNoDataLayout.setVisibility(View.VISIBLE);
    }
}
