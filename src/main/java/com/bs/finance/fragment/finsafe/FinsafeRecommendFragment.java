/*
 * Shows the server's "recommend" ranking of apps, filtered by the search box text, in a
 * pull-to-refresh ListView that loads more pages on pull-up. firstPageData starts over at page 1
 * by clearing the list, while moreData bumps the page and appends its result. Both deserialize the
 * response with Gson and act only when the code is "0". Pull-down, the search button, the IME
 * search key and the retry layout all call firstPageData. Three helpers toggle which of the list,
 * the network-error layout and the empty layout is visible, and the adapter's observer follows the
 * resume/pause cycle.
 */
package com.bs.finance.fragment.finsafe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.adapter.finsafe.FinsafeAppRecommendAdapter;
import com.bs.finance.api.FinsafeApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.bean.finsafe.ApkDetail;
import com.bs.finance.bean.finsafe.ApkDetailListResult;
import com.bs.finance.utils.KeyboardUtils;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_finsafe_recommend)
public class FinsafeRecommendFragment extends BaseV4Fragment implements
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

    private FinsafeAppRecommendAdapter adapter;

    /**
     * Owned by this fragment and read by the adapter; each mutation is followed by
     * notifyDataSetChanged.
     */
    private List<ApkDetail> datas = new ArrayList<>();

    /**
     * Page counter sent with each request. It is advanced by moreData and rolled back when that
     * request fails.
     */
    private int currPage=1;

    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;

    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;

    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    CommonLoadingDialog loadingDialog;

    @ViewInject(R.id.et_key)
    EditText mEtKey;

    /**
     * The retry layout reloads page 1 with whatever text is in the search box.
     */
    @Event(R.id.net_layout)
    private void netOnclick(View view){
        firstPageData();
    }

    /**
     * The keyboard is hidden first, so the results are not covered by it.
     */
    @Event(R.id.tv_search)
    private void searchOnclick(View view){
        //收起键盘
        KeyboardUtils.hideSoftInput(mActivity);

        //搜索结果
        firstPageData();
    }

    public static FinsafeRecommendFragment newInstance(){

        FinsafeRecommendFragment fragment=new FinsafeRecommendFragment();
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();

        initData();
    }
    private void initData() {

        firstPageData();
    }

    private void initView() {

        loadingDialog=new CommonLoadingDialog(mActivity);

        adapter=new FinsafeAppRecommendAdapter(getActivity(),datas);
        // The observer starts here, before the first onResume, and is restarted on every resume.
        adapter.startObserver();
        mListView.setAdapter(adapter);
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);

        // Consumes only the search action or search key, returning true; other actions return
        // false and get the editor's default handling.
        mEtKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String key = mEtKey.getText().toString().trim();
                if( (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) )){
                    //收起键盘
                    KeyboardUtils.hideSoftInput(mActivity);

                    //搜索结果
                    firstPageData();

                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onResume() {

        // Restarts the observer and redraws the rows. onPause stops it again, so it runs only
        // while the fragment is resumed.
        if(adapter != null){
            adapter.startObserver();
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    @Override
    public void onPause() {

        if(adapter != null){
            adapter.stopObserver();
            adapter.notifyDataSetChanged();
        }

        super.onPause();
    }

    /**
     * Clearing before the request leaves the list empty while it loads, and still empty if the
     * request fails or returns an error code.
     */
    private void firstPageData() {
        currPage=1;
        datas.clear();
        adapter.notifyDataSetChanged();

        // The search text and page are sent as strings, with page "1" for this first request.
        FinsafeApi.rankingList("recommend", "" + mEtKey.getText().toString(), ""+currPage, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {

                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    ApkDetailListResult apkDetailListResult = gson.fromJson(result, ApkDetailListResult.class);

                    // An unparsable body or a code other than "0" leaves every layout as it was;
                    // only onFinished then runs.
                    if(apkDetailListResult != null  &&  "0".equals(apkDetailListResult.getCode())){
                        loadSuccess();

                        List<ApkDetail> retList = apkDetailListResult.getData();
                        retList = ApkDetailListResult.getChangeData(retList);

                        datas.addAll(retList);
                        adapter.notifyDataSetChanged();

                        // A page with rows passes false to the footer; an empty first page passes
                        // true and shows the empty layout.
                        if(retList!=null&&retList.size()>0){
                            mRefreshView.onFooterRefreshComplete(false);
                        }else{
                            mRefreshView.onFooterRefreshComplete(true);
                            noDataFail();
                        }

                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
               // Switches to the network-error layout; the empty layout is not hidden here.
               loadFail();


            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // Called whether the request succeeds, fails or is cancelled, so the header refresh is
            // always completed and the dialog dismissed.
            @Override
            public void onFinished() {
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();

            }
        });


    }

    /**
     * 更多数据信息
     */
    private void moreData() {
        // Incremented before sending; each failure path steps it back, so a failed page is
        // requested again on the next pull-up. For example, 3 becomes 4, the request fails, and it
        // returns to 3.
        currPage++;
        FinsafeApi.rankingList("recommend", "" + mEtKey.getText().toString(), ""+currPage, new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    ApkDetailListResult apkDetailListResult = gson.fromJson(result, ApkDetailListResult.class);

                    if(apkDetailListResult != null  &&  "0".equals(apkDetailListResult.getCode())){
                        List<ApkDetail> retList = apkDetailListResult.getData();
                        retList = ApkDetailListResult.getChangeData(retList);

                        // The old size is the index of the first appended row. For example, 15
                        // rows before appending scrolls to row 15.
                        int oldBottomPositon = datas.size();
                        datas.addAll(retList);
                        adapter.notifyDataSetChanged();
                        mListView.smoothScrollToPosition(oldBottomPositon);

                        if(retList!=null&&retList.size()>0){
                            mRefreshView.onFooterRefreshComplete(false);
                        }else{
                            // An empty page passes true to the footer and keeps the advanced page
                            // number, since the return below skips the rollback.
                            mRefreshView.onFooterRefreshComplete(true);
                        }
                        return;
                    }
                }
                // Covers an empty body, a null parse or a non-"0" code.
                currPage--;
                mRefreshView.onFooterRefreshComplete(false);
            }

            // No work here, so a failed next page leaves the list and the layouts unchanged.
            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

                currPage--;
                mRefreshView.onFooterRefreshComplete(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                currPage--;
                mRefreshView.onFooterRefreshComplete(false);
            }
        });
    }

    /**
     * 加载成功显示内容
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * 加载失败显示网络连接失败
     */
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and shows the empty layout, leaving the network-error layout as it is.
     */
    void noDataFail(){
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }



    /**
     * 上拉更多
     *
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        moreData();
    }

    /**
     * 下拉刷新
     *
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        firstPageData();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The adapter is non-null only after initView; when present, it gets
        // notifyDataSetChangedAll each time the fragment starts.
        if(adapter != null){
            adapter.notifyDataSetChangedAll();
        }
    }

}
