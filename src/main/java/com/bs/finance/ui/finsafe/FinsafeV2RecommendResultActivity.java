/*
 * Searches recommended apps by keyword and lists the matches with their install status. A search
 * runs from the search button, the Enter key or the network-error layout. Each one clears the
 * datas list, shows the loading dialog and requests the app list with recommendations included. On
 * success the MEMBER_APP_LIST entries are added, then a worker thread recomputes the list and
 * posts back to dismiss the dialog and refresh the adapter. Empty or failed replies show the
 * no-data or error layout and dismiss the dialog there. The adapter's observer runs only while the
 * activity is resumed.
 */
package com.bs.finance.ui.finsafe;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.finsafe.FinsafeV2AppRecommendActivityAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.finsafe.FinsafeRecommendResult;
import com.bs.finance.bean.finsafe.RecommendApkInfo;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.KeyboardUtils;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 推荐应用搜索结果
 */
@ContentView(R.layout.activity_finsafe_v2_recommend_result)
public class FinsafeV2RecommendResultActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;// 网络错误提示
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;// 无数据提示

    @ViewInject(R.id.finsafe_btn_search_clear)
    private TextView btn_clear;
    @ViewInject(R.id.et_key)
    EditText mEtKey;

    private FinsafeV2AppRecommendActivityAdapter adapter;
    /**
     * Filled on the main thread by the request callback, then reassigned on the worker thread in
     * searchInstallStatusRunnable.
     */
    private List<RecommendApkInfo> datas = new ArrayList<>();
    CommonLoadingDialog loadingDialog;// 加载框

    @Event(R.id.net_layout)
    private void netOnclick(View v) {
        // Retry repeats the search with the current box text, like the search button but without
        // hiding the keyboard.
        if (StringUtils.isEmpty(mEtKey.getText().toString())) {
            ToastUtils.showShortToast("请输入搜索内容");
        } else {
            requestResultData(mEtKey.getText().toString().trim(), true);
        }
    }

    @Event(R.id.btn_search)
    private void searchOnclick(View v) {
        KeyboardUtils.hideSoftInput(this);
        if (StringUtils.isEmpty(mEtKey.getText().toString())) {
            ToastUtils.showShortToast("请输入搜索内容");
        } else {
            requestResultData(mEtKey.getText().toString().trim(), true);
        }
    }

    @Event(R.id.iv_back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.finsafe_btn_search_clear)
    private void clearOnClick(View v) {
        mEtKey.setText("");
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        loadingDialog = new CommonLoadingDialog(this);
        adapter = new FinsafeV2AppRecommendActivityAdapter(this, datas);
        adapter.startObserver();
        mListView.setAdapter(adapter);
        mEtKey.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 66 is KeyEvent.KEYCODE_ENTER. Acting only on ACTION_UP runs one search per press
                // rather than one each for the down and up events. Unlike the buttons, this path
                // has no empty-text check, so an empty key is sent.
                if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_UP) { //修改回车键功能
                    // 搜索
                    String searchStr = mEtKey.getText().toString().trim();
                    KeyboardUtils.hideSoftInput(FinsafeV2RecommendResultActivity.this);
                    requestResultData(searchStr, true);
                }
                // Returning false leaves the key event unconsumed, so other handling of the key
                // still runs.
                return false;
            }
        });

        mEtKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the trimmed text is non-empty, so whitespace
                // alone keeps it hidden.
                if (mEtKey.getText().toString().trim().length() > 0) {
                    btn_clear.setVisibility(View.VISIBLE);
                } else {
                    btn_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Restarts the adapter observer that onPause stops, before the superclass resume runs.
        if (adapter != null) {
            adapter.startObserver();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            // 不在前台界面关闭轮询
            adapter.stopObserver();
            adapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.notifyDataSetChangedAll();
        }
    }

    /**
     * 获取安全应用列表&扫描结果
     *
     * @param key                   搜索文本
     * @param isContainRecommend    是否包含推荐应用
     */
    private void requestResultData(String key, boolean isContainRecommend) {
        // Clearing first removes the previous results, so repeated searches do not stack rows.
        datas.clear();
        adapter.notifyDataSetChanged();
        loadingDialog.show();
        CalvovexApi.GET_SAFE_APP_LIST(key, isContainRecommend, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("recommend result", result);
                // head and data arrive as nested JSON strings. Any CODE other than "0" shows the error layout.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    Gson gson = new Gson();
                    // Gson maps the whole reply onto FinsafeRecommendResult. A null object or null
                    // data counts as no data, not as an error.
                    FinsafeRecommendResult finsafeRecommendResult = gson.fromJson(result, FinsafeRecommendResult.class);
                    if (finsafeRecommendResult != null && finsafeRecommendResult.data != null) {
                        loadSuccess();
                        if (finsafeRecommendResult.data.MEMBER_APP_LIST != null && finsafeRecommendResult.data.MEMBER_APP_LIST.size() > 0) {
                            mNetLayout.setVisibility(View.GONE);
                            mNoDataLayout.setVisibility(View.GONE);
                            datas.addAll(finsafeRecommendResult.data.MEMBER_APP_LIST);
                            // The dialog stays up here. It is dismissed only after the worker
                            // thread has rebuilt the list and posted back.
                            new Thread(searchInstallStatusRunnable).start();
                        } else {
                            noDataFail();
                        }
                    } else {
                        noDataFail();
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

            // The dialog is not dismissed here. Each outcome dismisses it itself, except success
            // with rows, which waits for searchInstallStatusRunnable.
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Only hides the error layout; the caller hides the no-data layout once rows arrive.
     */
    void loadSuccess() {
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        mNetLayout.setVisibility(View.VISIBLE);
    }

    void noDataFail() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    /**
     * Created while the activity is constructed on the main thread, so posted work runs on the
     * main looper, where views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * 检测应用安装状态
     */
    private Runnable searchInstallStatusRunnable = new Runnable() {
        public void run() {
            // Runs off the main thread. getChangeData returns the list that replaces datas before
            // the UI refresh is posted.
            datas = FinsafeRecommendResult.getChangeData(datas);
            handler.post(new Runnable() {
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };
}
