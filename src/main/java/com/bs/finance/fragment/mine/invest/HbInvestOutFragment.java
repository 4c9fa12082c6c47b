/*
 * Lists records for query type "2" from CalvovexApi.mine_GET_MY_MF_INVEST in a pull-to-refresh
 * list. onActivityCreated builds the loading dialog and adapter. After that, onResume, a header
 * pull or a tap on the network layout reloads page 1 through firstPageData, and a footer pull
 * appends the next page through moreData. Both paths share currPage and the datas list the adapter
 * draws from. Only the first-page callback switches between the list, the network layout and the
 * no-data layout.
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

@ContentView(R.layout.fragment_hb_out)
public class HbInvestOutFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Filled by xUtils view injection from the content layout, so this and the other injected
     * views are usable only once the fragment's view exists, which initView relies on.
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
     * Handed to the adapter by reference and only ever cleared or appended in place, so
     * notifyDataSetChanged shows each change; reassigning it would detach the adapter.
     */
    private List<Map<String, String>> datas = new ArrayList<>();

    //分页页码
    private int currPage = 1;
    //查询 1 在投  2 已退出
    private String queryType = "2";

    /**
     * Shown only for first-page loads and dismissed in their onFinished; moreData runs without it.
     */
    CommonLoadingDialog loadingDialog;

    public static HbInvestOutFragment newInstance() {
        HbInvestOutFragment fragment = new HbInvestOutFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onResume, so the dialog and adapter exist when firstPageData first runs.
        initView();
    }


    private void initView() {
        loadingDialog = new CommonLoadingDialog(mActivity);
        mAdapter = new MyInvestOutAdapter(mActivity, datas);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        // The fragment receives both pulls: header pulls arrive in onHeaderRefresh, footer pulls
        // in onFooterRefresh.
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so coming back to the screen drops any pages appended
        // earlier.
        firstPageData();
    }

    //第一页数据
    private void firstPageData() {
        // Resets paging so the next footer pull asks for page 2.
        currPage = 1;
        loadingDialog.show();
        // queryType and currPage go out as strings; the reply is read as head.CODE and
        // data.PAGE.retList.
        CalvovexApi.mine_GET_MY_MF_INVEST(queryType + "", currPage + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                // Only CODE "0" counts as success. Any other code shows the network layout.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");

                if ("0".equals(code)) {
                    loadSuccess();
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(
                            JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));

                    // Clearing and then adding keeps the adapter's list instance while replacing
                    // every row.
                    datas.clear();
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    // An empty first page passes true to onFooterRefreshComplete and covers the
                    // list with the no-data layout; otherwise it passes false and hides the
                    // no-data layout.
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
                // Runs after both success and error, so the header spinner and the dialog close
                // either way.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }


    //更多数据
    private void moreData() {
        // The page number advances before the request, and both failure paths step it back: a
        // failed page 3 leaves currPage at 2, so the next pull asks for 3 again.
        currPage++;
        CalvovexApi.mine_GET_MY_MF_INVEST(queryType + "", currPage + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(
                            JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE")).get("retList"));

                    // The size before appending is the index of the first new row: with 10 rows
                    // shown and 10 more arriving, the list scrolls to index 10.
                    int oldBottomPositon = datas.size();

                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    mListView.smoothScrollToPosition(oldBottomPositon);
                    // An empty page passes true to onFooterRefreshComplete; rows already shown
                    // stay in place.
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
     * Leaves the no-data layout alone; firstPageData hides it separately once rows arrive.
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
     * xUtils routes taps on the network layout here, retrying the first page.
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
