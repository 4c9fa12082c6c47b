/*
 * Shows a paged list of comments for one item, with pull-down reload and pull-up paging. initView
 * creates the adapter over the shared datas list and registers both refresh listeners; initData
 * reads "details_id" and loads page 1. firstPageData resets currPage and clears the list before
 * requesting page 1. It also runs from onRestart, the retry button and header refresh, so a
 * comment posted in RankCommentActivity appears after returning. moreData appends the next page.
 * Both paths read data.PAGE.retList from the response and pass true to onFooterRefreshComplete
 * when a page comes back empty, and false otherwise.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.home.HomeFinancialCircleCommentAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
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

@ContentView(R.layout.activity_rank_comment_list)
public class RankCommentListActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
    @ViewInject(R.id.tv_title) private TextView mTvTitle;
    @ViewInject(R.id.rl_submit) private RelativeLayout mSubmit;
    @ViewInject(R.id.listView) private ListView mListView;
    @ViewInject(R.id.refreshView) private PullToRefreshView mRefreshView;
    @ViewInject(R.id.nodata_layout) private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout) private LinearLayout mNetLayout;

    private String detailsId;

    /**
     * Owned by this activity and shared with the adapter by reference, so each change is followed
     * by notifyDataSetChanged instead of handing over a new list.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    private HomeFinancialCircleCommentAdapter mAdapter;

    /**
     * Created once in initView, before firstPageData first runs, because firstPageData and
     * onFinished call show and dismiss on it without a null check.
     */
    CommonLoadingDialog loadingDialog;

    /**
     * One-based number of the last page requested; firstPageData resets it to 1 and moreData bumps
     * it.
     */
    private int currPage = 1;
    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        mTvTitle.setText("全部评论");
        mSubmit.setVisibility(View.GONE);
        loadingDialog = new CommonLoadingDialog(this);
        loadingDialog.show();
        mAdapter = new HomeFinancialCircleCommentAdapter(this,datas);
        mListView.setAdapter(mAdapter);
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
    }

    @Override
    protected void initData() {
        Intent it = getIntent();
        if(it != null){
            detailsId = it.getStringExtra("details_id");
        }
        firstPageData();
    }

    /**
     * Reloads from page 1 each time the activity returns to the front, for example after posting a
     * comment.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        firstPageData();
    }

    @Event(R.id.back)
    private void backOnclick(View v){
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.nodataBtn)
    private void netOnclick(View v){
        firstPageData();
    }

    @Event(R.id.bt_comment)
    private void commentOnclick(View v){
        // The same "1" is passed as the first argument of rank_GET_COMMENT_INFO in this screen.
        Intent it = new Intent(this,RankCommentActivity.class);
        it.putExtra("comment_type","1");
        it.putExtra("details_id",detailsId);
        startActivity(it);
    }

    private void firstPageData(){
        currPage = 1;
        // Clearing and notifying before the request empties the list at once, so a reload never
        // shows old rows mixed with page 1.
        datas.clear();
        mAdapter.notifyDataSetChanged();
        loadingDialog.show();
        CalvovexApi.rank_GET_COMMENT_INFO("1", detailsId, currPage + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                Map<String, String> resHeadMap = JsonUtil.parseJsonStr(result);
                String respCode = JsonUtil.parseJsonStr(resHeadMap.get("head")).get("CODE");
                if ("0".equals(respCode)) {
                    loadSuccess();
                    // The response is walked as data, then PAGE, then retList, which holds the
                    // rows.
                    String retListStrPage = JsonUtil.parseJsonStr(result).get("data");
                    String retListStr = JsonUtil.parseJsonStr(retListStrPage).get("PAGE");
                    String retListStr2 = JsonUtil.parseJsonStr(retListStr).get("retList");
                    List<Map<String, String>> ret = JsonUtil.parseJsonStrToListmap(retListStr2);
                    datas.addAll(ret);
                    mAdapter.notifyDataSetChanged();
                    // An empty first page shows the no-data layout; loadSuccess has already run
                    // above, and noDataFail then hides the refresh view again.
                    if(ret != null && ret.size() > 0){
                        mRefreshView.onFooterRefreshComplete(false);
                        // Scrolls back to the top after a fresh reload.
                        mListView.smoothScrollToPosition(0);
                    }else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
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
                // Runs after both success and error, ending the header animation and hiding the
                // dialog on either path.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }
    private void moreData(){
        // The page is bumped before the request. onError or a non-"0" code rolls it back.
        currPage++;
        CalvovexApi.rank_GET_COMMENT_INFO("1", detailsId, currPage + "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String, String> resHeadMap = JsonUtil.parseJsonStr(result);
                String respCode = JsonUtil.parseJsonStr(resHeadMap.get("head")).get("CODE");
                if ("0".equals(respCode)) {
                    String retListStrPage = JsonUtil.parseJsonStr(result).get("data");
                    String retListStr = JsonUtil.parseJsonStr(retListStrPage).get("PAGE");
                    String retListStr2 = JsonUtil.parseJsonStr(retListStr).get("retList");
                    List<Map<String, String>> ret = JsonUtil.parseJsonStrToListmap(retListStr2);
                    // The size before appending is the index of the first new row; e.g. with 10
                    // rows shown and 10 more arriving, the list scrolls to position 10.
                    int oldBottomPositon = datas.size();
                    datas.addAll(ret);
                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(oldBottomPositon);
                    if(ret != null && ret.size()>0){
                        mRefreshView.onFooterRefreshComplete(false);
                    }else {
                        // true is passed only when the requested page came back empty.
                        mRefreshView.onFooterRefreshComplete(true);
                    }

                } else {
                    currPage--;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // roll back so the same page is requested again next time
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
    void loadSuccess(){
        mRefreshView.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.GONE);
    }
    /**
     * Network error layout; only firstPageData uses it, since paging errors just end the footer
     * refresh.
     */
    void loadFail(){
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the no-data layout without touching the network layout, which loadSuccess has already
     * hidden on this path.
     */
    void noDataFail(){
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
