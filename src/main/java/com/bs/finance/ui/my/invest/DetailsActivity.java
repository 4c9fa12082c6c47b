/*
 * Shows a paged list of investment detail rows for the item whose ID, PRD_INDEX_ID and PRD_TYPE_ID
 * arrive as intent extras. Page one loads in initData, and further pages load on a footer pull.
 * firstPageData resets currPage, clears the shared datas list and bumps loadGeneration, while
 * moreData advances currPage and appends rows. Both read head.CODE and data.PAGE.retList from the
 * JSON reply. The popup's filter is kept in chooseType and sent as the type on every reload and
 * next-page request.
 */
package com.bs.finance.ui.my.invest;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.MyInvestDetailAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.MyInvestPopupWindow;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_details)
public class DetailsActivity extends BaseActivity implements  PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.rl_submit)
    private RelativeLayout rl_submit;
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must not be swapped for a new list.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    private MyInvestDetailAdapter mAdapter;
    /**
     * 1-based index of the last requested page, sent to the request as a string.
     */
    private int currPage = 1;
    /**
     * Incremented by every first-page load so that next-page replies started before it can tell
     * they are stale and drop themselves.
     */
    private int loadGeneration;
    CommonLoadingDialog loadingDialog;
    String ID;
    String PRD_INDEX_ID;
    String PRD_TYPE_ID;
    /**
     * Starts at 0, so reloads before any popup choice send "0", while the initial load in initData
     * sends an empty type.
     */
    private int chooseType ;
    @Event(value = {R.id.network_btn})
    private void netOnclick(View view) {
        // Retry from the network-error layout keeps the current filter and starts again from page
        // one.
        firstPageData(""+chooseType);
    }
    @Event(value = {R.id.backView})
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);

    }
    @Event(value = {R.id.pop_right_arrow_rl})
    private void popOnclick(View view) {
               // The popup gets the current choice and the rl_submit view; a pick is stored before
               // reloading so later next-page requests use the same filter.
               MyInvestPopupWindow menuWindow = new MyInvestPopupWindow(DetailsActivity.this,chooseType,rl_submit);
        menuWindow.setmItemsOnClick(new MyInvestPopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(int choose) {
                chooseType = choose;
                firstPageData(""+chooseType);
            }
        });
    }
    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        ID= getIntent().getStringExtra("ID");
        PRD_INDEX_ID= getIntent().getStringExtra("PRD_INDEX_ID");
        PRD_TYPE_ID= getIntent().getStringExtra("PRD_TYPE_ID");
        mTvTitle.setText("明细");
        loadingDialog = new CommonLoadingDialog(this);
        mAdapter = new MyInvestDetailAdapter(mContext,datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // A header pull reloads page one, and a footer pull fetches the next page.
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);

    }

    @Override
    protected void initData() {
        firstPageData("");

    }

    private void firstPageData(String type){
        currPage = 1;
        // Makes any in-flight next-page reply stale. For example, page 2 is pending at generation
        // 5 and a header pull makes it 6, so the page-2 reply is ignored instead of appending to
        // the fresh list or stepping currPage back to 0.
        loadGeneration++;
        // Clearing before the request leaves the list empty while loading and after a failed load.
        datas.clear();
        mAdapter.notifyDataSetChanged();
        loadingDialog.show();
        CalvovexApi.mine_GET_MY_DETAIL_INVEST(ID,PRD_INDEX_ID,PRD_TYPE_ID,type,""+currPage,new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String s) {
                Log.e("A明细",s);
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("head"));
                String code = headMap.get("CODE");
                // Only CODE "0" counts as success; any other code leaves the layouts as they were,
                // and onFinished still closes the spinner.
                if("0".equals(code)) {
                    loadSuccess();
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("data"));
                    Map<String, String> pageMap = JsonUtil.parseJsonStr(dataMap.get("PAGE"));
                    List<Map<String,String>> retList = JsonUtil.parseJsonStrToListmap(pageMap.get("retList"));

                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    // An empty first page shows the no-data layout and passes true to the footer
                    // completion; a non-empty page hides it and passes false.
                    if(retList!=null&&retList.size() >0) {
                        mRefreshView.onFooterRefreshComplete(false);
                        mNoDataLayout.setVisibility(View.GONE);
                    }else{
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the header indicator and the
                // loading dialog are closed in each case.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }
    /**
     * currPage is advanced before the request and is stepped back if the request fails.
     */
    private void moreData(){
        currPage ++;
        // Generation at request time, compared in the callbacks to detect a reload that happened
        // meanwhile.
        final int generation = loadGeneration;
        CalvovexApi.mine_GET_MY_DETAIL_INVEST(ID,PRD_INDEX_ID,PRD_TYPE_ID,""+chooseType,""+currPage,new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String s) {
                if(generation != loadGeneration) {
                    return;
                }
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("head"));
                String code = headMap.get("CODE");
                if("0".equals(code)) {

                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("data"));
                    Map<String, String> pageMap = JsonUtil.parseJsonStr(dataMap.get("PAGE"));
                    List<Map<String,String>> retList = JsonUtil.parseJsonStrToListmap(pageMap.get("retList"));
                    // Index of the first appended row. With 20 rows shown and 20 more arriving,
                    // the list scrolls to position 20.
                    int oldBottomPositon = datas.size();
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(oldBottomPositon);
                    if(retList!=null&&retList.size() >0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    }else{
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                }else{
                    // A rejected page is undone so the next footer pull asks for the same page
                    // again.
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if(generation != loadGeneration) {
                    return;
                }
                // Steps the page back as for a non-zero CODE, so a retry repeats the failed page.
                currPage--;
                mRefreshView.onFooterRefreshComplete(false);
            }

            @Override
            public void onCancelled(CancelledException e) {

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
    }
    /**
     * The no-data layout is hidden again only by a later non-empty first page, not by loadSuccess.
     */
    void noDataFail() {
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
       moreData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        firstPageData(""+chooseType);

    }
}
