/*
 * Shows one category of messages, picked by the "infoType" extra, as a paged list with
 * pull-to-refresh and load-more. A header pull or a tap on the network-error layout calls
 * firstPageData, which resets currPage to 1 and replaces datas. A footer pull calls moreData,
 * which moves currPage forward and appends to datas. Both paths hand datas to the adapter through
 * refresh and set the footer's "no more" state from the returned list and totalPage. Only the
 * first-page request shows the loading dialog.
 */
package com.bs.finance.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.home.MessageDetailAdapter;
import com.bs.finance.api.AdPageJump;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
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

/**
 * Registers itself as both pull listeners, so header pulls end in firstPageData and footer pulls
 * in moreData.
 */
@ContentView(R.layout.activity_messages_detail)
public class MessagesDetailActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    private MessageDetailAdapter adapter;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;
    /**
     * Row i of the adapter is read back by the item click as datas.get(i), so this list and the
     * adapter's contents must stay in step; firstPageData may swap in a new list object, which
     * reaches the adapter only through refresh.
     */
    List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
    /**
     * One-based page number, sent as a string. moreData raises it before its request and lowers it
     * again on failure, so a retry asks for the same page.
     */
    private int currPage = 1;
    private String inforType;
    private CommonLoadingDialog loadingDialog;


    @Event(value = {R.id.net_layout})
    private void netOnclick(View view) {
        firstPageData();
    }

    @Event(value = {R.id.rl_back})
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        // "sys" and "prd" get their own titles; any other value, null included, is titled "活动".
        // The raw value is also passed to the list API and the behavior log.
        inforType = getIntent().getStringExtra("infoType");
        String title = "活动";
        if ("sys".equals(inforType)) {
            title = "系统消息";
        } else if ("prd".equals(inforType)) {
            title = "产品消息";
        }
        mTvTitle.setText(title);
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        adapter = new MessageDetailAdapter(this, datas);
        mListView.setAdapter(adapter);
        //列表点击跳转
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A key missing from the row gives null, which the ""+ concatenations below turn
                // into the text "null".
                String type = datas.get(position).get("clickType");
                String url = datas.get(position).get("pushUrl");
                String ID = datas.get(position).get("prdIndexId");
                String from_id = datas.get(position).get("id");

                BehaviorImpl.f_10000_226("10", ""+from_id, "", ""+url, "B000A063", "首页消息中心内容", ""+ID, "", "", ""+inforType, ""+type);
                // The jump is skipped only when clickType is "1" and pushUrl is empty. For
                // example, type "1" with an empty url does nothing, type "1" with a url jumps, and
                // type "2" always tries to jump.
                if (!"1".equals(type) || !StringUtils.isEmpty(url)) {
                    Intent it = AdPageJump.Jump(mContext, type, ID, url, "" ,"2","10",from_id);
                    // AdPageJump may return no Intent for a type it cannot route, and then nothing
                    // is started.
                    if (it != null) {
                        startActivity(it);
                    }
                }
            }
        });
        firstPageData();//第一次加载
    }

    @Override
    protected void initData() {

    }

    /**
     * Loads page 1 and replaces the list. It shows the dialog first and closes it in onFinished,
     * which also ends the header refresh animation.
     */
    private void firstPageData() {
        showDialog();
        currPage = 1;
        CalvovexApi.GET_PRD_ACT_SYS_INFOLIST("" + currPage, inforType, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("消息", result);
                // The CODE is read from the nested "head" object; only "0" counts as success, and
                // any other code or a transport error swaps the list for the network-error layout.
                String s = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(s)) {
                    loadSuccess();
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(resultListMap.get("listActivityPushInfoVo"));
                    String sTotalPage = JsonUtil.parseJsonStr(resultListMap.get("page")).get("totalPage");
                    // totalPage must be a numeric string, or Integer.valueOf throws.
                    int totalPage = Integer.valueOf(sTotalPage);
                    // A null list leaves the previous rows in place, while an empty list replaces
                    // them, so the empty-state check below sees the old rows in the null case.
                    if (retList != null) {
                        datas = retList;
                    }
                    adapter.refresh(datas);
                    if (retList == null || retList.size() <= 0) {
                        mRefreshView.onFooterRefreshComplete(true);
                    } else {
                        mRefreshView.onFooterRefreshComplete(false);
                    }
                    // Runs after the list-based call so it can override a false. For example,
                    // totalPage 1 with 10 rows still marks the footer as finished after the first
                    // load.
                    if (currPage >= totalPage) {
                        mRefreshView.onFooterRefreshComplete(true);
                    }

                    //添加暂无消息提示
                    if (datas.size() > 0) {
                        nodata_layout.setVisibility(View.GONE);
                    } else {
                        nodata_layout.setVisibility(View.VISIBLE);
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
                // Runs after success and error alike, so the header animation and the dialog never
                // stay up.
                mRefreshView.onHeaderRefreshComplete();
                closeDialog();
            }
        });
    }

    /**
     * @Title: moreData
     * @Description: 加载更多
     * @return: void
     */
    private void moreData() {
        // Raised before the request so the callback's comparison with totalPage uses the page just
        // asked for.
        currPage += 1;
        CalvovexApi.GET_PRD_ACT_SYS_INFOLIST("" + currPage, inforType, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("result", result);
                String s = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(s)) {
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(resultListMap.get("listActivityPushInfoVo"));
                    String sTotalPage = JsonUtil.parseJsonStr(resultListMap.get("page")).get("totalPage");
                    int totalPage = Integer.valueOf(sTotalPage);
                    if (retList == null || retList.size() <= 0) {
                        mRefreshView.onFooterRefreshComplete(true);
                    } else {
                        mRefreshView.onFooterRefreshComplete(false);
                    }
                    if (currPage >= totalPage) {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                    // Appends to whatever list datas holds at this point, which after
                    // firstPageData may be the parser's returned list.
                    if (retList != null) {
                        datas.addAll(retList);
                    }
                    adapter.refresh(datas);
                    //添加暂无消息提示
                    if (datas.size() > 0) {
                        nodata_layout.setVisibility(View.GONE);
                    } else {
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Undoes the increment on a server error code, as onError does, and leaves the
                    // footer open for another pull.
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



    /**
     * @Title: loadSuccess
     * @Description: 加载数据成功时调用
     * @return: void
     */
    void loadSuccess() {
        mRefreshView.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    /**
     * @Title: loadFail
     * @Description: 加载数据失败或未加载时调用
     * @return: void
     */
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

        // A zero delay still defers firstPageData to a later pass of the main message loop instead
        // of running it inside the refresh callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstPageData();
            }
        }, 0);
    }

    /**
     * Reuses the current dialog if there is one; closeDialog clears the field, so the next load
     * builds a fresh dialog.
     */
    private void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void closeDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so showDialog always starts from a new
        // instance.
        loadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog before the activity's window goes away.
        closeDialog();
        super.onDestroy();
    }
}
