/*
 * Lists gift tickets of one query type in a pull-to-refresh list and opens a ticket's detail
 * screen on tap. onActivityCreated wires the list and then loads page 1. Header pulls and taps on
 * the network-error layout reload page 1, and onFooterRefresh appends the next page. Both loads
 * request GET_GIFT_LIST with currPage and qryType(), then read head.CODE and data.ticketSumInfo,
 * parsing each nested JSON string again with JsonUtil. The adapter shares the datas list, so each
 * change to datas is followed by notifyDataSetChanged, and three helpers switch between the list,
 * the network-error layout and the no-data layout.
 */
package com.bs.finance.fragment.mine.orderand.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.MineWerlfaceAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.my.WelfareDetailActivity;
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

@ContentView(R.layout.fragment_ys)
public class YSFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    /**
     * Rows shown by the adapter, which is built over this same list, so loads change it in place
     * rather than replacing it.
     */
    List<Map<String, String>> datas = new ArrayList<>();
    private MineWerlfaceAdapter adapter;
    /**
     * Page number sent to the server, starting at 1. firstPageData resets it to 1, moreData
     * advances it, and it is rolled back when a page fails.
     */
    private int currPage = 1;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    CommonLoadingDialog loadingDialog;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;

    /**
     * Tapping the network-error layout shown by loadFail retries from page 1.
     */
    @Event(R.id.net_layout)
    private void netOnclick(View view) {
        firstPageData();
    }

    /**
     * QRY_TYPE sent with GET_GIFT_LIST; TYFragment asks for "2".
     */
    protected String qryType() {
        return "1";
    }

    public static YSFragment newInstance() {
        YSFragment fragment = new YSFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        firstPageData();
    }


    private void initView() {

        // Only the header listener is registered here, and pull-to-load-more is turned off at
        // setup.
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setEnablePullLoadMoreDataStatus(false);

        loadingDialog = new CommonLoadingDialog(getActivity());
        // The dialog is shown here and again by firstPageData; the first load's onFinished
        // dismisses it.
        loadingDialog.show();
        adapter = new MineWerlfaceAdapter(getActivity(), datas);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row supplies TICKET_TYPE and, as the screen title, TICKET_TYPE_NAME.
                Intent intent = new Intent(mActivity, WelfareDetailActivity.class);
                intent.putExtra("TICKET_TYPE", datas.get(position).get("TICKET_TYPE"));
                intent.putExtra("title", datas.get(position).get("TICKET_TYPE_NAME"));
                startActivity(intent);
            }
        });
    }

    private void firstPageData() {
        // Clearing and notifying before the request empties the list at once, so a reload never
        // shows old rows mixed with new ones.
        currPage = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        loadingDialog.show();
        CalvovexApi.mine_GET_GIFT_LIST(currPage + "", qryType(), "GET_GIFT_LIST", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A礼品券", result);
                // head is itself a JSON string, so it is parsed again to reach CODE. Only CODE "0"
                // fills the list; any other code changes nothing except what onFinished does.
                String code1 = JsonUtil.parseJsonStr(result).get("head");
                String code = JsonUtil.parseJsonStr(code1).get("CODE");
                if (("0").equals(code)) {
                    loadSuccess();
                    Map<String, String> retMap = JsonUtil.parseJsonStr(result);
                    String data1 = retMap.get("data");
                    String currentPage1 = JsonUtil.parseJsonStr(data1).get("ticketSumInfo");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(currentPage1);
                    Log.e("retList礼品券", JSON.toJSONString(retList));
                    datas.addAll(retList);
                    adapter.notifyDataSetChanged();
                    // An empty first page passes true to onFooterRefreshComplete and swaps the
                    // list for the no-data layout; a non-empty page passes false.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request hides the list and shows the retry layout.
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and failure, so the header animation ends and the
                // loading dialog closes either way.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }


        });
    }


    private void moreData() {

        // The page is advanced before the request. For example, after page 1 this call asks for
        // "2"; if that fails, currPage drops back to 1, so the next footer pull asks for "2"
        // again.
        currPage++;

        CalvovexApi.mine_GET_GIFT_LIST(currPage + "", qryType(), "GET_GIFT_LIST", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String code1 = JsonUtil.parseJsonStr(result).get("head");
                String code = JsonUtil.parseJsonStr(code1).get("CODE");
                if (("0").equals(code)) {
                    Map<String, String> retMap = JsonUtil.parseJsonStr(result);
                    String data1 = retMap.get("data");
                    String currentPage1 = JsonUtil.parseJsonStr(data1).get("ticketSumInfo");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(currentPage1);
                    // Rows are appended, not replaced, so earlier pages stay in the list.
                    datas.addAll(retList);
                    adapter.notifyDataSetChanged();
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

            // Nothing to undo here: moreData shows no dialog and leaves the header state alone.
            @Override
            public void onFinished() {

            }
        });


    }

    //已加载完成
    void loadSuccess() {
        // Shows the list and hides the retry layout; the no-data layout is left as it is.
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    //没有数据显示
    void noDataFail() {
        mRefreshView.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
    }

    //加载失败
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        moreData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Posting with a zero delay runs firstPageData on a later pass of this thread's message
        // loop, after the refresh view's callback has returned, instead of inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstPageData();
            }
        }, 0);
    }
}
