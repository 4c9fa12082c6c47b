/*
 * Shows a paged, sortable ranking list loaded through CalvovexApi.rank_GET_PRD_RANK_NEW. A radio
 * group picks the sort code, pulling down reloads the first page and pulling up appends the next
 * one. firstPageData and moreData share datas, currPage, sortType and requestSeq: a first-page
 * load clears datas and bumps requestSeq, and each callback compares the number it captured with
 * requestSeq so replies from superseded loads are dropped. The ll_open toggle flips isOpen for the
 * adapter, and moreData passes that state on for appended rows; loadSuccess, loadFail and noData
 * switch between the list, the network-error layout and the no-data layout.
 */
package com.bs.finance.fragment.rank.newrank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bs.finance.R;
import com.bs.finance.adapter.rank.newrank.RankPureDebtAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_rank_pure)
public class PureDebtFragment extends BaseV4Fragment  implements RadioGroup.OnCheckedChangeListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.pure_rg)
    private RadioGroup radioGroup;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.ll_open)
    private LinearLayout ll_open;
    @ViewInject(R.id.iv_open)
    private ImageView iv_open;

    private RankPureDebtAdapter mAdapter;

    /**
     * Index of the checked sort button, 0 to 2, compared with oldPosition (the index seen on the
     * previous check change) so a reload runs only when the choice really moved.
     */
    private int currPosition;
    private int oldPosition;
    /**
     * Whether the adapter rows are shown expanded; openClick toggles it and moreData reads it for
     * newly appended rows.
     */
    boolean isOpen = false;
    private List<Map<String, String>> datas = new ArrayList<>();
    /**
     * 1-based number of the last requested page; moreData raises it before its request and lowers
     * it again when that request errors, is cancelled or returns a non-zero code.
     */
    private int currPage = 1;
    /**
     * Incremented for each first-page request; responses of older requests are ignored.
     */
    private int requestSeq;
    /**
     * Sort code sent with each request and handed to the adapter; it starts at the same value
     * pure_rbOne selects.
     */
    private String sortType = "8";
    private String orgId = "";// 机构编号
    /**
     * Passed unchanged as the filter argument of every request; nothing here assigns it, so it
     * stays empty.
     */
    private String searchName ="";// 名称简码过滤
    /**
     * 网络连接失败布局点击
     *
     * @param view
     */
    @Event(R.id.net_layout)
    private void netOnclick(View view) {
        // Retrying goes through a full first-page load, which also resets paging and the request
        // sequence.
        firstPageData();
    }

    @Event(R.id.ll_open)
    private void openClick(View v) {
        // Collapsing also calls clearState on the adapter, which expanding does not; both branches
        // swap the icon and redraw the list.
        if(isOpen){
            isOpen = false;
            iv_open.setImageResource(R.mipmap.rank_open);
            mAdapter.clearState();
            mAdapter.setBottomOpen(false);
            mAdapter.notifyDataSetChanged();
        }else {
            isOpen = true;
            iv_open.setImageResource(R.mipmap.rank_colse);
            mAdapter.setBottomOpen(true);
            mAdapter.notifyDataSetChanged();
        }
    }


    public static PureDebtFragment newInstance() {
        PureDebtFragment fragment = new PureDebtFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        radioGroup.setOnCheckedChangeListener(this);

        // The adapter is built over datas, and every change the loaders make to datas is followed
        // by notifyDataSetChanged.
        mAdapter = new RankPureDebtAdapter(mActivity, datas);
        mAdapter.setSortType(sortType);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent bankIntent = new Intent(mActivity, RankBankSharedActivity.class);
                // The clicked position indexes datas directly, and that row's ID value is passed
                // on as details_id.
                bankIntent.putExtra("details_id", datas.get(position).get("ID"));
                startActivity(bankIntent);
            }
        });
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        // The first load starts only after the adapter and both refresh listeners are in place.
        firstPageData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // An unknown id leaves currPosition as it was, so it still equals oldPosition and no
        // reload follows.
        switch (checkedId) {
            case R.id.pure_rbOne:
                currPosition = 0;
                sortType = "8";
                break;
            case R.id.pure_rbTwo:
                currPosition = 1;
                sortType = "6";
                break;
            case R.id.pure_rbThrre:
                currPosition = 2;
                sortType = "9";
                break;
            default:
                break;
        }
        // Example: going from pure_rbOne to pure_rbTwo gives currPosition 1 against oldPosition 0,
        // so the adapter gets "6" and page 1 is reloaded.
        if (currPosition != oldPosition) {
            mAdapter.setSortType(sortType);
            firstPageData();
        }
        oldPosition = currPosition;
    }

    private void firstPageData() {
        currPage = 1;
        // Emptying the list before the request keeps rows of the old sort off screen while the new
        // ones load.
        datas.clear();
        mAdapter.notifyDataSetChanged();
        // Pre-increment gives this load a new number; if load 3 is still pending when the sort
        // changes, load 4 starts and load 3's reply, and any next-page reply issued under 3,
        // returns early.
        final int seq = ++requestSeq;

        CalvovexApi.rank_GET_PRD_RANK_NEW(""+currPage, "3", "", "", sortType, searchName, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (seq != requestSeq) {
                    return;
                }
                Log.e("AP", result);
                // The reply is read in stages: head.CODE decides success, then data.PAGE.retList
                // holds the rows.
                String code = JsonUtil.parseJsonStr(result).get("head");
                code =  JsonUtil.parseJsonStr(code).get("CODE");
                // A non-zero code leaves the list empty and the visible layouts as they were.
                if ("0".equals(code)) {
                    loadSuccess();
                    String data = JsonUtil.parseJsonStr(result).get("data");
                    String pageStr = JsonUtil.parseJsonStr(data).get("PAGE");
                    String retListStr = JsonUtil.parseJsonStr(pageStr).get("retList");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(retListStr);
                    Log.e("APretList", "" + retList);
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    // Passes false to onFooterRefreshComplete when rows arrived, and true when the
                    // first page came back empty, alongside the no-data layout.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                        mListView.smoothScrollToPosition(0);

                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noData();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (seq != requestSeq) {
                    return;
                }
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // This has no sequence check, so the header indicator is stopped for stale replies
                // as well.
                mRefreshView.onHeaderRefreshComplete();
            }
        });


    }

    private void moreData() {
        currPage++;
        // Reuses the current number instead of bumping it, so a later first-page load discards
        // this reply while other next-page loads do not.
        final int seq = requestSeq;
        CalvovexApi.rank_GET_PRD_RANK_NEW(""+currPage, "3", "", "", sortType, searchName, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (seq != requestSeq) {
                    return;
                }
                Log.e("APM", result);
                String code = JsonUtil.parseJsonStr(result).get("head");
                code =  JsonUtil.parseJsonStr(code).get("CODE");
                if ("0".equals(code)) {
                    String data = JsonUtil.parseJsonStr(result).get("data");
                    String pageStr = JsonUtil.parseJsonStr(data).get("PAGE");
                    String retListStr = JsonUtil.parseJsonStr(pageStr).get("retList");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(retListStr);
                    // Example: with 20 rows shown and 10 arriving, this is 20, the index of the
                    // first new row; the adapter receives it when isOpen and the list scrolls
                    // there.
                    int oldBottomPositon = datas.size();
                    datas.addAll(retList);
                    if(isOpen){
                        mAdapter.setBottomOpenMore(isOpen, oldBottomPositon);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(oldBottomPositon);

                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    // Rolls the page back so the next pull asks for the same page again; the error
                    // and cancel paths do the same.
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (seq != requestSeq) {
                    return;
                }
                currPage--;
                mRefreshView.onFooterRefreshComplete(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (seq != requestSeq) {
                    return;
                }
                currPage--;
                mRefreshView.onFooterRefreshComplete(false);
            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * Shows the list and hides the network error and no-data layouts. noData and loadFail hide
     * the list instead.
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves the no-data layout as it was.
     */
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the network layout as it was; firstPageData calls this only after loadSuccess has
     * hidden it.
     */
    void noData() {
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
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
