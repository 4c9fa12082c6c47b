/*
 * Builds a summary list with at most one row per message category: system, push and activity, in
 * that order. Each row is the first entry the server returns for that category, and tapping a row
 * opens MessagesDetailActivity for its infoType. reqMsg rebuilds the shared datas list. It runs
 * from initData, from every onResume and whenever a local "new_msg" broadcast arrives. When a
 * finished request leaves no rows, three placeholder rows for "sys", "prd" and "act" are added.
 * The receiver is registered in initData and unregistered in onDestroy.
 */
package com.bs.finance.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.home.MessageAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_messages)
public class MyMessagesActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;
    private CommonLoadingDialog loadingDialog;
    List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
    private MessageAdapter adapter;
    /**
     * Reloads the summary on each local "new_msg" broadcast; actions other than "new_msg" are
     * ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("new_msg".equals(intent.getAction())) {
                reqMsg();//接收信息后刷新列表
            }
        }
    };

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
        mTvTitle.setText("消息");
    }

    @Override
    protected void initData() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("new_msg");
        // Registered on the application context's LocalBroadcastManager; onDestroy unregisters it
        // from that same manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, filter);

        //列表点击跳转
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = datas.get(position);
                if (map != null) {
                    try {
                        // Sets the tapped row's unread count to "0" in memory and redraws before
                        // opening the detail screen; the reload in onResume fetches the rows again
                        // on return.
                        map.put("readNum", "0");
                        adapter.refresh(datas);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Intent intent = new Intent(MyMessagesActivity.this, MessagesDetailActivity.class);
                    // A row without an infoType sends a null extra, which the detail screen titles
                    // as activity messages.
                    intent.putExtra("infoType", map != null ?  map.get("infoType"):"" );
                    startActivity(intent);
                }
            }
        });
        // Only this first request shows the dialog. Any reqMsg's onFinished closes it, so
        // whichever request finishes first takes it down, and later requests run without one.
        showDialog();

        reqMsg();//请求列表
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example back from the detail screen.
        reqMsg();
    }

    /**
     * 请求消息列表
     */
    private void reqMsg() {
        CalvovexApi.home_PRD_ACT_SYS_INFO(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Cleared before parsing, so if parsing throws partway the list is left empty
                    // or partial, and onFinished then adds placeholders only if it is empty.
                    if (datas != null) {
                        datas.clear();
                    }
                    String s = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    String pushVolistStr = resultListMap.get("pushVolist");
                    String actInfoVolistStr = resultListMap.get("actInfoVolist");
                    String sysVolistStr = resultListMap.get("sysVolist");//系统
                    List<Map<String, String>> pushVolist = JsonUtil.parseJsonStrToListmap(pushVolistStr);
                    List<Map<String, String>> actInfoVolist = JsonUtil.parseJsonStrToListmap(actInfoVolistStr);
                    List<Map<String, String>> sysVolist = JsonUtil.parseJsonStrToListmap(sysVolistStr);


                    // The one variable is reused for all three categories and reset to null in
                    // each else branch, so an empty category cannot add the previous category's
                    // row a second time.
                    Map<String, String> map = null;
                    if (sysVolist != null && sysVolist.size() > 0) {//SYS  系统消息
                        map = sysVolist.get(0);
                    }
                    if (map != null) {
                        datas.add(map);
                    }

                    if (pushVolist != null && pushVolist.size() > 0) {
                        map = pushVolist.get(0);
                    } else {
                        map = null;
                    }
                    if (map != null) {
                        datas.add(map);
                    }

                    if (actInfoVolist != null && actInfoVolist.size() > 0) {
                        map = actInfoVolist.get(0);
                    } else {
                        map = null;
                    }
                    if (map != null) {
                        datas.add(map);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
                closeDialog();
                try {
                    // Runs after errors too, so an error on the first load still yields three
                    // rows. Their infoType values "sys" and "prd" select the detail screen's
                    // titles, and "act" falls to its default title.
                    if (datas.size() < 1) {//无数据时填充系统、产品、活动三类默认项
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("readNum", "0");
                        map.put("pushTime", "");
                        map.put("title", "");
                        map.put("id", "0");
                        map.put("infoType", "sys");
                        datas.add(map);//系统消息

                        Map<String, String> map1 = new HashMap<String, String>();
                        map1.put("readNum", "0");
                        map1.put("pushTime", "");
                        map1.put("title", "");
                        map1.put("id", "0");
                        map1.put("infoType", "prd");
                        datas.add(map1);//产品消息

                        Map<String, String> map2 = new HashMap<String, String>();
                        map2.put("readNum", "0");
                        map2.put("pushTime", "");
                        map2.put("title", "");
                        map2.put("id", "0");
                        map2.put("infoType", "act");
                        datas.add(map2);//活动消息
                    }


                    // setLv builds a new MessageAdapter on every call instead of refreshing the
                    // old one, and the item click uses that latest adapter.
                    setLv();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * @Title: setLv
     * @Description: 设置列表适配器
     * @return: void
     */
    private void setLv() {
        // The else branch shows the empty layout only if datas is empty here, which the
        // placeholder step above normally prevents.
        if (datas != null && datas.size() > 0) {
            nodata_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            adapter = new MessageAdapter(this, datas);
            mListView.setAdapter(adapter);
        } else {
            nodata_layout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }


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
        // Cleared so that a later showDialog would build a new dialog.
        loadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        closeDialog();
        // Unregistered here so broadcasts sent after the activity is gone no longer reach this
        // activity's reload.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
