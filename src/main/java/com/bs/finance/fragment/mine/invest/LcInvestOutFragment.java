/*
 * Lists records for query type "2" from CalvovexApi.mine_GET_MY_FI_INVEST in a pull-to-refresh
 * list backed by MyInvestOutAdapter. Each resume, header pull or tap on the network layout reloads
 * page 1 through firstPageData, and a footer pull appends the next page through moreData. The two
 * methods share currPage and the datas list the adapter displays. Only first-page results switch
 * between the list, the network layout and the no-data layout.
 */
package com.bs.finance.fragment.mine.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.adapter.mine.MyInvestOutAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的在投 - 已退出
 */
@ContentView(R.layout.fragment_lc_out)
public class LcInvestOutFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Injected by xUtils from the content layout; this and the other view fields are valid only
     * once the fragment's view exists.
     */
    @ViewInject(R.id.listView)
    private ListView mListView;

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    private MyInvestOutAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is cleared and appended in place and never
     * reassigned.
     */
    private List<Map<String, String>> datas = new ArrayList<>();

    //分页页码
    private int currPage = 1;
    //查询 1 在投  2 已退出
    private String queryType = "2";

    /**
     * Shown and dismissed only by first-page loads; moreData runs without it.
     */
    CommonLoadingDialog loadingDialog;

    public static LcInvestOutFragment newInstance() {
        LcInvestOutFragment fragment = new LcInvestOutFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs ahead of onResume, so the dialog and adapter exist before the first page is
        // requested.
        ininView();
    }


    private void ininView() {
        loadingDialog = new CommonLoadingDialog(mActivity);
        mAdapter = new MyInvestOutAdapter(mActivity, datas);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Routes header pulls to onHeaderRefresh and footer pulls to onFooterRefresh on this
        // fragment.
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches page 1, replacing any pages appended earlier.
        firstPageData();
    }

    //第一页数据
    private void firstPageData() {
        // Resetting to 1 makes the next footer pull ask for page 2.
        currPage = 1;
        loadingDialog.show();
        // Sends queryType and currPage as strings; the reply is read as head.CODE and
        // data.PAGE.retList.
        CalvovexApi.mine_GET_MY_FI_INVEST(queryType + "", currPage + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                // Only CODE "0" is handled. Other codes show the network layout.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");

                if ("0".equals(code)) {
                    loadSuccess();
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(
                            JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));

                    // Replaces all rows while keeping the list instance the adapter holds.
                    datas.clear();
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    // An empty page passes true to onFooterRefreshComplete and shows the no-data
                    // layout in place of the list; otherwise it passes false and hides the no-data
                    // layout.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                        mNoDataLayout.setVisibility(View.GONE);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                } else {
                    loadFail();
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
                // Runs after success or error alike, ending the header refresh and closing the
                // dialog.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }


    //更多数据
    private void moreData() {
        // Incremented before the request and decremented on a non-zero code or error: if page 3
        // fails, currPage returns to 2 and the next pull asks for 3 again.
        currPage++;
        CalvovexApi.mine_GET_MY_FI_INVEST(queryType + "", currPage + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(
                            JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));

                    // The size before appending is where the first new row lands: 10 existing rows
                    // plus 10 new scrolls to index 10.
                    int oldBottomPositon = datas.size();

                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    mListView.smoothScrollToPosition(oldBottomPositon);
                    // An empty page passes true to onFooterRefreshComplete; rows already shown
                    // stay.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                currPage--;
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

    /**
     * Leaves the no-data layout as is; firstPageData hides it when rows arrive.
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    void noDataFail() {
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * xUtils binds taps on the network layout here, retrying the first page.
     */
    @Event(value = {R.id.net_layout})
    private void netOnclick(View v) {
        firstPageData();
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        moreData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        firstPageData();
    }
}
