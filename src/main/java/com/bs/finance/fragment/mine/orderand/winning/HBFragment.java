/*
 * Lists activity gift entries in a pull-to-refresh list, loading page after page with a page
 * marker that the server returns. It opens a detail screen only for entries whose exchange status
 * allows it. initView binds the adapter to datas, registers both header and footer listeners and
 * starts the first load. firstPageData requests GET_ACTIVITY_GIFTINFO with an empty page argument
 * and replaces the rows, while moreData sends the stored currPage and appends. Both read head.CODE
 * and then data.PAGE, taking retList as the rows and currentPage as the marker for the next
 * request.
 */
package com.bs.finance.fragment.mine.orderand.winning;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.adapter.mine.MineHBAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.ui.my.WinDetailActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.PullToRefreshView;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_winning_list)
public class HBFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    /**
     * Created in initView and dismissed whenever a first-page load finishes.
     */
    CommonLoadingDialog loadingDialog;

    /**
     * Retrying from the network-error layout reloads the first page.
     */
    @Event(value = R.id.net_layout)
    private void netOnclick(View view) {
        firstPageData();
    }

    /**
     * Backing list shared with mAdapter; it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    private MineHBAdapter mAdapter;
    /**
     * Page marker kept as a string and copied exactly from the last successful response's
     * PAGE.currentPage; moreData sends it unchanged. It starts empty, and firstPageData does not
     * reset it because that method always sends "" itself.
     */
    private String currPage = "";
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;


    public static HBFragment newInstance() {
        HBFragment fragment = new HBFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    private void initView() {
        loadingDialog = new CommonLoadingDialog(mActivity);

        mAdapter = new MineHBAdapter(mActivity, datas);
        mListView.setAdapter(mAdapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Rows are taken from the shared list by position; a null row ignores the tap.
                Map<String, String> map = datas.get(position);
                if (map != null) {
                    String status = map.get("EXCHANGE_STATUS");
                    // A missing or empty EXCHANGE_STATUS becomes "". Only rows whose status is
                    // exactly "1" or "2" open the detail screen, and any other tap does nothing.
                    if (StringUtils.isEmpty(status)) {
                        status = "";
                    }
                    if ("1".equals(status) || "2".equals(status) )  {
                        Intent intent = new Intent(mActivity, WinDetailActivity.class);
                        // The whole row, not selected fields, goes to the detail screen, wrapped
                        // in SerializableMap and put in a Bundle under "dataMap".
                        SerializableMap mMap = new SerializableMap();
                        mMap.setMap(map);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dataMap", mMap);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }

            }
        });

        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        firstPageData();
    }

    private void firstPageData() {
        // Rows are cleared before the request, so a reload never shows stale entries next to fresh
        // ones.
        datas.clear();
        mAdapter.notifyDataSetChanged();

        // An empty page argument requests the first page; the server's answer then sets currPage.
        CalvovexApi.GET_ACTIVITY_GIFTINFO("", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AH", result);
                String headCode = JsonUtil.parseJsonStr(result).get("head");
                String status = JsonUtil.parseJsonStr(headCode).get("CODE");
                if (("0").equals(status)) {
                    loadSuccess();
                    String data = JsonUtil.parseJsonStr(result).get("data");
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(data);

                    // PAGE is a JSON string of its own. It is parsed once for retList, which is
                    // parsed again into row maps, and once more for currentPage.
                    String pageList = resultListMap.get("PAGE");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(pageList).get("retList"));
                    // Whatever the server reports here is exactly what the next moreData call
                    // sends; for example, currentPage "1" makes the next footer pull send "1".
                    currPage = JsonUtil.parseJsonStr(pageList).get("currentPage");
                    Log.e("currPage", currPage);
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    // An empty first page marks the footer finished and puts the no-data layout in
                    // place of the list.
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
                // A failed first load swaps the list for the retry layout.
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs on both outcomes, so the header spinner stops and the dialog closes even
                // after an error.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }


    private void moreData() {
        // Sends the marker from the last successful load. The marker is only overwritten on
        // success, so after an error or a non-zero CODE the next footer pull repeats the same
        // request.
        CalvovexApi.GET_ACTIVITY_GIFTINFO(currPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("result2", result);
                String headCode = JsonUtil.parseJsonStr(result).get("head");
                String status = JsonUtil.parseJsonStr(headCode).get("CODE");
                if (("0").equals(status)) {
                    String data = JsonUtil.parseJsonStr(result).get("data");
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(data);
                    String pageList = resultListMap.get("PAGE");
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(pageList).get("retList"));
                    currPage = JsonUtil.parseJsonStr(pageList).get("currentPage");
                    Log.e("currPage2", currPage);
                    // Appends after the earlier pages. An empty page passes true to
                    // onFooterRefreshComplete; any other page passes false.
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    // A non-zero CODE only ends the footer animation and keeps currPage and the
                    // rows as they were.
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Shows the list and hides the retry layout after a successful first load.
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    //加载失败
    void loadFail() {
        mRefreshView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    //没有数据显示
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
        // The zero-delay post moves the reload to a later pass of the message loop, outside the
        // refresh view's callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstPageData();
            }
        }, 0);
    }

}
