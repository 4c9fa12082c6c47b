/*
 * Lists the user's bound bank cards from the server in a pull-to-refresh list. It swaps in a retry
 * layout on request errors and a no-data layout when the list is empty. `requestData` runs on
 * start, on pull-down and on the retry button. On head CODE "0" it refills `datas` from data, then
 * MY_CARDS, then CARDS. From the same MY_CARDS object it keeps ID_NAME and ID_NO, which go to the
 * add-card screen when the row after the last card is tapped. Footer refresh does no paging and
 * completes at once.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.wallet.MyBankCardListAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的钱包 我的银行卡列表 页面
 */
@ContentView(R.layout.activity_my_bank_list)
public class MyBankCardListActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    private MyBankCardListAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter and refilled in place, so
     * `notifyDataSetChanged` shows the new contents.
     */
    private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
    /**
     * Holder name and id number from the last successful response. They stay empty until one
     * arrives and are forwarded to AddBankCheckPassWordActivity.
     */
    private String ID_NAME = "";
    private String ID_NO = "";

    @Event(R.id.tv_start)
    private void netOnclick(View view) {
        requestData();
    }

    @Event(R.id.back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("银行卡");
        mAdapter = new MyBankCardListAdapter(mContext, datas);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap at position `datas.size()`, one past the last card, opens the add
                // screen. With 2 cards, position 2 opens it, while positions 0 and 1 do nothing.
                if (position == datas.size()) {
                    Intent intent = new Intent(mContext, AddBankCheckPassWordActivity.class);
                    intent.putExtra("ID_NAME", ID_NAME);
                    intent.putExtra("ID_NO", ID_NO);
                    startActivity(intent);
                }
            }
        });
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
    }

    @Override
    protected void initData() {
        requestData();
    }

    private void requestData() {
        CalvovexApi.GET_MY_BINDING_CARDS(new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                String head = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> headMap = JsonUtil.parseJsonStr(head);
                String code = headMap.get("CODE");
                if ("0".equals(code)) {
                    // The list layout is made visible before the data is parsed.
                    loadSuccess();
                    String json = JsonUtil.parseJsonStr(result).get("data");
                    // The cards sit two levels deep: the data object holds MY_CARDS, and its CARDS
                    // field is the list parsed below.
                    String json2 = JsonUtil.parseJsonStr(json).get("MY_CARDS");
                    Map<String, String> MY_CARDS = JsonUtil.parseJsonStr(json2);
                    ID_NAME = MY_CARDS.get("ID_NAME");
                    ID_NO = MY_CARDS.get("ID_NO");
                    String CARDS = MY_CARDS.get("CARDS");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(CARDS);
                    // Clearing before addAll replaces the list rather than appending, so repeated
                    // pull-downs do not duplicate cards.
                    datas.clear();
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    // Both branches complete the footer; only an empty result also hides the list
                    // behind the no-data layout.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(true);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                } else {
                    // A non-zero CODE shows the server's MSG text and leaves the current layouts
                    // as they are.
                    String MSG = headMap.get("MSG");
                    ToastUtils.showLongToast(MSG);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A request error hides the list and shows the network layout, whose tv_start
                // button calls `requestData` again.
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The header spinner is stopped here, so it ends on success and error alike.
                mRefreshView.onHeaderRefreshComplete();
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
    }

    void noDataFail() {
        // Hides the list and shows the empty-state layout; `loadSuccess` only touches the list and
        // network layouts.
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // There is no paging, so a footer pull completes immediately without a request.
        mRefreshView.onFooterRefreshComplete(true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down reloads the whole card list from the server.
        requestData();
    }
}
