/*
 * Lets the user pick products from a paged server list and return them to the calling screen.
 * initView reads QRY_TYPE and datas from the intent, binds the shared datas list to BsyAddAdapter
 * and loads page 1. Pulling the header reloads from page 1 and replaces the rows; pulling the
 * footer requests the next page and appends, stepping the page counter back on failure. Submit
 * copies the adapter's selections into a SerializableListMap under "dataMap" and finishes with a
 * result, while tapping a row opens RankBankSharedActivity for its ID or PRD_ID. A network error
 * swaps the list for a retry layout.
 */
package com.bs.finance.ui.bsy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.bsy.BsyAddAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableListMap;
import com.bs.finance.ui.rank.RankBankSharedActivity;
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

@ContentView(R.layout.activity_bsy_add)
public class BsyAddActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private BsyAddAdapter bsyAddAdapter;
    /**
     * Output list; created empty in initView and filled only on submit, from the adapter's
     * selections.
     */
    private List<Map<String, String>> listMap;
    @ViewInject(R.id.bsyadd_lv)
    private ListView bsyadd_lv;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    /**
     * Page number last requested; firstPageData resets it to 1, moreData raises it before the call
     * and lowers it back when the call fails, so a failed page is requested again on the next
     * pull.
     */
    private int currPage = 1;
    private ArrayList<String> list;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    /**
     * Rows shown in the list; this same list object is handed to BsyAddAdapter, so it is changed
     * in place with clear and addAll followed by notifyDataSetChanged rather than replaced.
     */
    List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
    @Event(R.id.relogin)
    private void netOnclick(View v) {
        firstPageData();
    }

    @Event(R.id.back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * QRY_TYPE and getDatas come from the starting intent and are sent unchanged with every page
     * request.
     */
    String QRY_TYPE;
    String getDatas;

    @Event(R.id.tv_submit)
    private void finshOnclick(View v) {
        // With nothing selected a toast is shown and the screen stays open.
        if (bsyAddAdapter.addListMap().size() > 0) {
            Intent intent = new Intent();
            listMap.addAll(bsyAddAdapter.addListMap());
            SerializableListMap mMap = new SerializableListMap();
            mMap.setListMap(listMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("dataMap", mMap);
            intent.putExtras(bundle);
            // The result code is read from the request_code extra, -1 when absent, instead of a
            // fixed result constant.
            setResult(getIntent().getIntExtra("request_code", -1), intent);
            finish();
        } else {
            ToastUtils.showLongToast("请选择产品");
        }
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        QRY_TYPE = getIntent().getStringExtra("QRY_TYPE");
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        // The dialog has to exist before firstPageData, which shows it and dismisses it in
        // onFinished.
        loadingDialog = new CommonLoadingDialog(BsyAddActivity.this);
        loadingDialog.show();
        mTvTitle.setText("选择产品");
        getDatas = getIntent().getStringExtra("datas");
        listMap = new ArrayList<Map<String, String>>();
        tv_submit.setVisibility(View.VISIBLE);
        bsyAddAdapter = new BsyAddAdapter(datas, BsyAddActivity.this);
        bsyadd_lv.setAdapter(bsyAddAdapter);
        firstPageData();
        bsyadd_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with ID opens details by that value, otherwise PRD_ID is used; a row with
                // neither key does nothing.
                if (datas.get(position).containsKey("ID")) {
                    Intent it = new Intent(mContext, RankBankSharedActivity.class);
                    it.putExtra("details_id", datas.get(position).get("ID"));
                    it.putExtra("bsy", "bsy");
                    startActivity(it);
                } else if (datas.get(position).containsKey("PRD_ID")) {
                    Intent it = new Intent(mContext, RankBankSharedActivity.class);
                    it.putExtra("details_id", datas.get(position).get("PRD_ID"));
                    it.putExtra("bsy", "bsy");
                    startActivity(it);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    //第一页
    private void firstPageData() {
        currPage = 1;
        loadingDialog.show();
        // Clears the adapter's selection state so a reload starts without earlier picks.
        bsyAddAdapter.clearState();//重置按钮状态
        CalvovexApi.bsy_GET_ADDBank(QRY_TYPE, currPage + "", getDatas, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e("A", s);
                // The response is nested JSON: head.CODE decides success and data.PAGE.retList
                // holds the rows, each level parsed from a string. Only CODE "0" updates the list;
                // any other code keeps the old rows and still ends the refresh in onFinished.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("head")).get("CODE");
                if ("0".equals(code)) {
                    loadSuccess();
                    //截取retList
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("data")).get("PAGE")).get("retList"));
                    Log.e("retList添加产品", JSON.toJSONString(retList));
                    datas.clear();
                    datas.addAll(retList);
                    bsyAddAdapter.notifyDataSetChanged();
                    // true tells the footer that an empty page came back, for example page 1 with
                    // zero rows; any rows give false.
                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure hides the list and shows net_layout, whose relogin button
                // calls firstPageData again.
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            // Runs after success, error or cancel, so the header spinner and loading dialog are
            // closed in every case.
            @Override
            public void onFinished() {
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
            }
        });

    }

    //更多页
    private void moreData() {
        // No loading dialog is shown here; only the footer indicator shows progress.
        ++currPage;
        CalvovexApi.bsy_GET_ADDBank(QRY_TYPE, currPage + "", getDatas, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                //data的值为json字符串
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("head")).get("CODE");
                if ("0".equals(code)) {
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("data")).get("PAGE")).get("retList"));
                    Log.e("retList添加产品", JSON.toJSONString(retList));
                    // Appends instead of replacing, so page 3 rows follow the rows of pages 1 and
                    // 2.
                    datas.addAll(retList);
                    bsyAddAdapter.notifyDataSetChanged();

                    if (retList != null && retList.size() > 0) {
                        mRefreshView.onFooterRefreshComplete(false);
                    } else {
                        mRefreshView.onFooterRefreshComplete(true);
                    }
                } else {
                    // Undoes the increment so the next footer pull asks for the same page; for
                    // example page 2 fails, currPage goes from 2 back to 1, and the next pull
                    // requests 2 again.
                    --currPage;
                    mRefreshView.onFooterRefreshComplete(false);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                --currPage;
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

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        moreData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Posting with zero delay runs firstPageData on a later pass of this thread's message
        // loop, after this callback has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstPageData();
            }
        }, 0);
    }

    /**
     * pop窗口
     */
    public void showPop(View v) {
        final View contentView = LayoutInflater.from(this).inflate(
                R.layout.bsyadd_dialog, null);
        TextView tvYes = (TextView) contentView.findViewById(R.id.tv_yes);
        // Sized from the default display: width 4/5 and height 1/5 of the screen, so 1080x1920
        // gives 864x384; the true argument makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, getWindowManager().getDefaultDisplay().getWidth() / 5 * 4, getWindowManager().getDefaultDisplay().getHeight() / 5, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Dims the activity while the popup shows; poponDismissListener restores alpha 1 on any
        // dismiss, including the tv_yes button.
        backgroundAlpha(0.5f);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定
                popupWindow.dismiss();
            }
        });
        //给窗口添加背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.club_border));
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Changes the whole activity window's alpha; FLAG_DIM_BEHIND is added here and not cleared
     * when alpha returns to 1.
     */
    public void backgroundAlpha(float bgAlpha) {//控制屏幕暗度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    class poponDismissListener implements
            PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }

    }

    /**
     * Created in initView; firstPageData shows it and its onFinished callback dismisses it.
     */
    CommonLoadingDialog loadingDialog;
}
