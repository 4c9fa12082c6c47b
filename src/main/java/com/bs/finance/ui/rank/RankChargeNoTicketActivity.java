/*
 * Shows the screen reached when the user has no coupon, offering a link to the current promotional
 * activity. initData requests the activity button list, and the first entry's URL, title and memo
 * are stored with hasData set. Tapping the action button opens the web-page activity with those
 * values, reports the click to the server, and closes this screen. A tap before any entry has
 * arrived only shows a toast.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.home.HomeFestivalUrlActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.ToastUtils;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rank_charge_no_ticket)
public class RankChargeNoTicketActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    /**
     * Read from the "details_id" extra and sent as the source id when the click is reported.
     */
    private String detailsId;

    @Event(R.id.ll_common_back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.tv_rank_action)
    private void goActOnclick(View v) {
        // hasData is false until getActionData's response arrives with at least one entry, so an
        // early tap shows the no-activity toast.
        if (hasData) {
            Intent actIt = new Intent(getApplicationContext(), HomeFestivalUrlActivity.class);
            actIt.putExtra("url", actionUrl);
            actIt.putExtra("title", actionTitle);
            actIt.putExtra("content", actionDesc);
            startActivity(actIt);
            // The click report is sent without waiting for a reply. Its callbacks are all empty,
            // so the outcome is not checked.
            callbackData("7", "" + detailsId, "12");

            finish();
        } else {
            ToastUtils.showShortToast("暂无活动！");
        }
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        mTvTitle.setText("选择福利");
    }

    @Override
    protected void initData() {
        detailsId = getIntent().getStringExtra("details_id");
        getActionData();
    }

    private String actionUrl, actionTitle, actionDesc;
    /**
     * 是否有活动的标志
     */
    private boolean hasData = false;

    /**
     * Only the first entry of ACT_BUTTON_LIST is used. A non-zero CODE leaves hasData unchanged,
     * and network errors are ignored.
     */
    private void getActionData() {
        CalvovexApi.GET_ACTIVITY_BUTTON_LIST("", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("zills", result);
                Map<String, String> retMap = JsonUtil.parseJsonStr(result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(retMap.get("head"));
                if ("0".equals(headMap.get("CODE"))) {
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(retMap.get("data"));
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(dataMap.get("ACT_BUTTON_LIST"));
                    if (retList != null && retList.size() > 0) {
                        Map<String, String> item = retList.get(0);
                        actionUrl = item.get("ACT_URL");
                        actionTitle = item.get("ACT_TITLE");
                        actionDesc = item.get("ACT_MEMO");

                        hasData = true;
                    } else {
                        hasData = false;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Passes the source type, source id and placement through to click_outside_url. Its result is
     * discarded.
     */
    private void callbackData(String from_type, String from_id, String app_place) {
        CalvovexApi.click_outside_url(from_type, from_id, app_place, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
