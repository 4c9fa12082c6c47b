/*
 * Searches products by name, filtered by the ORG_ID and PRD_TYPE_ID extras from the launching
 * intent, and returns the chosen row to the caller. Three triggers reload page one through
 * firstPageData: the keyboard search key, a header pull and the retry button. A footer pull
 * appends the next page through moreData, and both methods send the same request built from
 * currPage, sName, ORG_ID and PRD_TYPE_ID. Rows live in datas, which both the adapter and the item
 * click handler read. The refresh view, the network-error layout and the no-data layout swap
 * visibility to show the current state.
 */
package com.bs.finance.ui.my.invest;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.SearchNameAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索产品名称
 */
@ContentView(R.layout.activity_search_name)
public class SearchNameActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;//网络错误刷新
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;//无此产品

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Modal spinner shown only for first-page loads; moreData relies on the footer indicator
     * instead.
     */
    CommonLoadingDialog loadingDialog;

    private SearchNameAdapter mAdapter;

    @ViewInject(R.id.et_name)
    private EditText et_name;

    @ViewInject(R.id.rl_clean)
    private RelativeLayout rl_clean;

    @Event(value = R.id.rl_clean, type = View.OnClickListener.class)
    private void rl_cleanOnclick(View view) {
        // Clearing the text fires afterTextChanged, which hides this button; sName still holds the
        // last submitted query.
        et_name.setText("");
    }

    @Event(value = {R.id.btn_back}, type = View.OnClickListener.class)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Backing list for mAdapter; it is only cleared and appended in place, never reassigned, with
     * notifyDataSetChanged after each change.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    /**
     * 1-based page index sent as a string; firstPageData resets it to 1, and moreData moves it
     * forward, or back on failure.
     */
    private int currPage = 1;

    String PRD_TYPE_ID, ORG_ID;
    /**
     * Last submitted query, updated only by the search key, so refreshes and retries reuse it even
     * after the field is edited or cleared; it starts empty, so the load from initData sends an
     * empty name.
     */
    String sName = "";

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        loadingDialog = new CommonLoadingDialog(this);
        // Read once here and reused by every request; either is null if the launcher omitted that
        // extra.
        ORG_ID = getIntent().getStringExtra("ORG_ID");
        PRD_TYPE_ID = getIntent().getStringExtra("PRD_TYPE_ID");
        mAdapter = new SearchNameAdapter(mContext, datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                SerializableMap mMap = new SerializableMap();
                // position is used directly as an index into datas, the list the adapter was built
                // over.
                mMap.setMap(datas.get(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataMap", mMap);
                intent.putExtras(bundle);

                intent.putExtra("name", datas.get(position).get("PRD_NAME"));
                // The caller gets result code 20 with the whole row in dataMap and its PRD_NAME as
                // name, then this screen closes.
                setResult(20, intent);
                finish();
            }
        });
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);

        //2、输入框回车
        et_name.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键或回车键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    sName = et_name.getText().toString();
                    // An empty query gets a toast and no request; text is not trimmed here, so
                    // whitespace-only input still searches.
                    if (sName.length() > 0) {
                        firstPageData();
                    } else {
                        ToastUtils.showLongToast("请输入产品名称");
                    }

                    // Returning true consumes the action so the editor skips its default handling.
                    return true;
                }
                return false;
            }
        });

        //2、输入框文字变化
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only when the trimmed text is non-empty, so whitespace
                // alone keeps it hidden.
                if (et_name.getText().toString().trim().length() > 0) {
                    rl_clean.setVisibility(View.VISIBLE);
                } else {
                    rl_clean.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Loads page one unless ORG_ID is exactly "". A missing extra gives null, which is not
        // equal to "", so it still loads.
        if (!"".equals(ORG_ID)) {
            firstPageData();
        }
    }

    private void firstPageData() {
        // Resetting before the request drops stale rows at once, so a failed reload leaves an
        // empty list rather than old results.
        currPage = 1;
        datas.clear();
        mAdapter.notifyDataSetChanged();

        loadingDialog.show();
        CalvovexApi.mine_SEARCH_PRD_INVEST(currPage + "", sName, ORG_ID, PRD_TYPE_ID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AName", result);
                Map<String, Object> mapAll = JsonUtil.parseJsonStr(result);
                // The response nests JSON as strings: head holds CODE, and data holds PAGE, which
                // holds retList. Each level is parsed separately.
                String head = (String) mapAll.get("head");
                Map<String, String> mapHead = JsonUtil.parseJsonStr(head);
                String code = mapHead.get("CODE");
                // Only CODE "0" is handled; any other code changes no layout and leaves the list
                // empty, while onFinished still stops the spinner.
                if ("0".equals(code)) {
                    loadSuccess();
                    String data = (String) mapAll.get("data");
                    Map<String, String> mapData = JsonUtil.parseJsonStr(data);
                    String PAGE = mapData.get("PAGE");
                    Map<String, String> mapPAGE = JsonUtil.parseJsonStr(PAGE);
                    String retList = mapPAGE.get("retList");
                    List<Map<String, String>> retListMap = JsonUtil.parseJsonStrToListmap(retList);
                    Log.e("retList", "" + retListMap);
                    datas.addAll(retListMap);
                    mAdapter.notifyDataSetChanged();

                    // With rows, the no-data layout is hidden (the only place that happens). An
                    // empty page passes true to onFooterRefreshComplete and calls noDataFail,
                    // which hides the refresh view that loadSuccess just showed.
                    if (null != retListMap && retListMap.size() > 0) {
                        mNoDataLayout.setVisibility(View.GONE);
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the network-error layout, whose retry button calls firstPageData.
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Stops the header indicator and the dialog here, so both end whether the request
                // succeeded or failed.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Appends the next page without the loading dialog or any layout switching.
     */
    private void moreData() {

        // The page number advances before the request is sent and steps back if the request fails.
        currPage += 1;
        CalvovexApi.mine_SEARCH_PRD_INVEST(currPage + "", sName, ORG_ID, PRD_TYPE_ID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> mapAll = JsonUtil.parseJsonStr(result);
                String head = (String) mapAll.get("head");
                Map<String, String> mapHead = JsonUtil.parseJsonStr(head);
                String code = mapHead.get("CODE");
                if ("0".equals(code)) {
                    String data = (String) mapAll.get("data");
                    Map<String, String> mapData = JsonUtil.parseJsonStr(data);
                    String PAGE = mapData.get("PAGE");
                    Map<String, String> mapPAGE = JsonUtil.parseJsonStr(PAGE);
                    String retList = mapPAGE.get("retList");
                    List<Map<String, String>> retListMap = JsonUtil.parseJsonStrToListmap(retList);
                    Log.e("retListM", "" + retListMap);
                    // The size before appending is the index of the first new row; e.g. with 10
                    // rows shown and 10 more received, the list scrolls to position 10.
                    int oldBottomPositon = datas.size();
                    datas.addAll(retListMap);
                    mAdapter.notifyDataSetChanged();
                    mListView.smoothScrollToPosition(oldBottomPositon);
                    // An empty page passes true to onFooterRefreshComplete and, unlike
                    // firstPageData, keeps the current rows and layout.
                    if (null != retListMap && retListMap.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }

                } else {
                    // A non-zero CODE steps the page back too, so the next footer pull asks for
                    // the same page; e.g. a failed page 3 leaves currPage at 2.
                    currPage -= 1;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                currPage -= 1;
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

    @Event(value = {R.id.btn_net}, type = View.OnClickListener.class)
    private void netOnclick(View view) {
        // Retries with the last submitted sName, not the field's current text.
        firstPageData();
    }

    //加载成功
    void loadSuccess() {
        // Leaves mNoDataLayout as it is; only a first page with rows hides it.
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    //加载失败
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    //暂无数据
    void noDataFail() {
        // Hides the list area and its pull gestures until a later first-page load succeeds and
        // loadSuccess reshows it.
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Footer pull appends the next page.
        moreData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Header pull reloads from page one with the last submitted query.
        firstPageData();
    }

}
