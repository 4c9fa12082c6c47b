/*
 * Shows a paged bank ranking list loaded through CalvovexApi.rank_GET_ORG_RANK, where the type
 * sent to the server is chosen by a radio group. A toggle switches the adapter between expanded
 * and collapsed rows, and expanded state is carried over to pages appended later. The first load
 * starts from initView. Header pulls, the retry button and radio changes reload page one, while
 * footer pulls append pages. firstPageSeq is raised by each first-page load and captured by
 * next-page loads, so responses from a superseded query are ignored.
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
import com.bs.finance.adapter.rank.newrank.RankBankNewAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.rank.RankBankDetailActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.PullToRefreshView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_rank_bank)
public class BankFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    @ViewInject(R.id.rg)
    RadioGroup mRg;

    @ViewInject(R.id.ll_open)
    private LinearLayout ll_open;// 展开

    @ViewInject(R.id.iv_open)
    private ImageView iv_open;// 向下箭头

    private RankBankNewAdapter mAdapter;
    /**
     * Rows shared with the adapter and the click handler. Page loads clear and append to this same
     * list.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    /**
     * Page number counted from 1. It is raised before a next-page request and rolled back when
     * that request fails.
     */
    private int currPage = 1;
    /**
     * Generation counter. A first-page load raises it, and any callback holding an older value
     * returns early.
     */
    private int firstPageSeq = 0;
    /**
     * onCheckedChanged maps rb_0, rb_1, rb_2 and rb_3 to 1, 2, 4 and 3. The default of 1 matches
     * rb_0.
     */
    private int chooseType = 1; // 1 3 2 4

    /**
     * Taken from the data level of each first-page response, beside PAGE rather than inside it.
     * Next-page loads leave them unchanged.
     */
    String max_rate;
    String max_gzd;
    String max_prd;
    boolean isOpen = false;//首次默认关闭的

    public static BankFragment newInstance() {
        BankFragment fragment = new BankFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Event(R.id.ll_open)
    private void openClick(View v) {
        // Collapsing also calls clearState before setBottomOpen(false). Expanding only sets the
        // flag. Both paths swap the arrow icon and redraw.
        if (isOpen) {
            isOpen = false;
            iv_open.setImageResource(R.mipmap.rank_open);
            mAdapter.clearState();
            mAdapter.setBottomOpen(false);
            mAdapter.notifyDataSetChanged();
        } else {
            isOpen = true;
            iv_open.setImageResource(R.mipmap.rank_colse);
            mAdapter.setBottomOpen(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Event(R.id.btn_again)
    private void netOnclick(View v) {
        firstPageData();
    }

    private void initView() {
        mAdapter = new RankBankNewAdapter(getActivity(), datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = datas.get(position);
                Intent it = new Intent(getActivity(), RankBankDetailActivity.class);
                it.putExtra("org_id", map.get("ID"));
                startActivity(it);
            }
        });
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);

        mRg.setOnCheckedChangeListener(this);
        // The first page is requested right after the listeners are set, so nothing loads before
        // the views exist.
        firstPageData();
    }

    /**
     * Divides sValue by maxValue and rounds the ratio to two decimals with "#.00", then parses it
     * back. The result is scaled by 100 and truncated to int. For example, "1" and "2" give 0.5,
     * formatted "0.50", which returns 50.
     */
    int convertPercentage(String sValue, String maxValue) {
        DecimalFormat df = new DecimalFormat("#.00");
        float percentage = Float.valueOf(sValue) / Float.valueOf(maxValue);
        float value = Float.valueOf(df.format(percentage));
        return (int) (value * 100);
    }

    private void firstPageData() {
        currPage = 1;
        datas.clear();
        mAdapter.notifyDataSetChanged();
        // Pre-incrementing gives this request a new generation and makes pending callbacks from
        // earlier page-one and next-page requests stale.
        final int seq = ++firstPageSeq;

        CalvovexApi.rank_GET_ORG_RANK("" + chooseType, "" + currPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (seq != firstPageSeq) {
                    return;
                }
                Log.e("A", result);
                Map<String, String> head = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = head.get("CODE");
                // Only a head CODE of "0" fills the list. Other codes leave it empty, with only
                // the header refresh ended in onFinished.
                if ("0".equals(code)) {
                    loadSuccess();

                    //解析List < Map>
                    Map<String, String> data = JsonUtil.parseJsonStr(result);
                    data = JsonUtil.parseJsonStr(data.get("data"));
                    Map<String, String> page = JsonUtil.parseJsonStr(data.get("PAGE"));
                    max_rate = data.get("ALL_ORG_MAX_RATE");
                    max_gzd = data.get("ALL_ORG_MAX_GZD");
                    max_prd = data.get("ALL_ORG_MAX_PRD");

                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(page.get("retList"));

                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();

                    // A non-empty page passes false to onFooterRefreshComplete and scrolls to the
                    // top. An empty first page passes true and shows the no-data layout.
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
                if (seq != firstPageSeq) {
                    return;
                }
                loadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs with no sequence check, so the header refresh stops even when the response
                // was stale.
                mRefreshView.onHeaderRefreshComplete();
            }
        });
    }

    private void moreData() {
        currPage++;
        // Captures the current generation without raising it. A reload started meanwhile makes
        // this response stale.
        final int seq = firstPageSeq;
        CalvovexApi.rank_GET_ORG_RANK("" + chooseType, "" + currPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (seq != firstPageSeq) {
                    return;
                }
                Map<String, String> data;
                Map<String, String> head = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = head.get("CODE");
                if ("0".equals(code)) {
                    //解析List < Map>
                    data = JsonUtil.parseJsonStr(result);
                    data = JsonUtil.parseJsonStr(data.get("data"));
                    data = JsonUtil.parseJsonStr(data.get("PAGE"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(data.get("retList"));

                    // Index where the appended rows begin. With 20 rows already shown, new rows
                    // start at 20, and the list scrolls there.
                    int oldBottomPositon = datas.size();

                    datas.addAll(retList);
                    if (isOpen) {
                        // When rows are expanded, the adapter gets the flag and the first new
                        // index before notifyDataSetChanged, so appended rows follow the open
                        // state.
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
                    // A non-zero code rolls the page back, so the next footer pull requests the
                    // same page again.
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (seq != firstPageSeq) {
                    return;
                }
                currPage--;
                mRefreshView.onFooterRefreshComplete(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves the no-data layout as it was; loadSuccess hides it on the next good load.
     */
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }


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

    // maps the checked radio button to the rank type sent to the server
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // For example, checking rb_2 sends type 4. An id not listed falls back to 1.
        int selectIndex = 1;
        switch (checkedId) {
            case R.id.rb_0:
                selectIndex = 1;
                break;
            case R.id.rb_1:
                selectIndex = 2;
                break;
            case R.id.rb_2:
                selectIndex = 4;
                break;
            case R.id.rb_3:
                selectIndex = 3;
                break;
        }
        chooseType = selectIndex;

        // The adapter is told the new type before the reload clears and refills the rows.
        mAdapter.setTypeName(chooseType);
        firstPageData();
    }
}
