/*
 * Searches organisations by name, lists the raw result maps and opens the detail screen for a
 * tapped row. Pressing the keyboard's search key or Enter copies the field into sName; when it is
 * non-empty, this runs firstPageData and records a search behaviour event. The net-error layout
 * reruns the same query. firstPageData empties the list, shows a loading dialog, requests matches
 * for sName and fills datas from the response, and onFinished dismisses the dialog whatever the
 * outcome. A text watcher shows the clear button while the trimmed text is non-empty.
 */
package com.bs.finance.ui.bank;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.bank.HomeBankSearchAdapter;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.rank.RankBankDetailActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bank_search)
public class BankSearchActivity extends BaseActivity {
    @ViewInject(R.id.et_name)
    private EditText et_name;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.rl_clean)
    private RelativeLayout rl_clean;
    private List<Map<String, String>> datas = new ArrayList<>();
    private HomeBankSearchAdapter mAdapter;
    private int currPage = 1;
    /**
     * Holds the last submitted query. It is set only when the search action fires, so a retry
     * reuses it rather than whatever the field now holds.
     */
    String sName = "";
    String PRD_TYPE_ID;
    String ORG_ID;
    CommonLoadingDialog loadingDialog;

    @Event(R.id.net_layout)
    private void netOnclick(View view) {
        firstPageData();
    }

    @Event(R.id.rl_clean)
    private void rl_cleanOnclick(View view) {
        et_name.setText("");
    }

    @Event(R.id.tv_back)
    private void backOnclick(View view) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with HIDE_NOT_ALWAYS before the activity is finished.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        loadingDialog = new CommonLoadingDialog(this);
        mAdapter = new HomeBankSearchAdapter(mContext, datas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, RankBankDetailActivity.class);
                String org_id=datas.get(i).get("ORG_ID");
                // Positions in datas line up with list positions, so the row's raw map supplies
                // ORG_ID directly.
                intent.putExtra("org_id", datas.get(i).get("ORG_ID"));
                startActivity(intent);
            }
        });
        et_name.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter delivers both a down and an up event. The up event is consumed without
                    // searching, so one press sends one request.
                    if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    }
                    sName = et_name.getText().toString();
                    // The length check uses the untrimmed text, so a query of only spaces is still
                    // sent. Empty text shows a prompt toast instead.
                    if (sName.length() > 0) {
                        firstPageData();
                        BehaviorImpl.f_10000("12", "", "", "", "S000A001", "银行搜索", "" + sName);
                    } else {
                        ToastUtils.showLongToast("请输入银行名称");
                    }
                    // Returning true consumes the action, so the editor does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed here, so whitespace-only input hides the clear button.
                String inputMessage = et_name.getText().toString().trim();
                if (inputMessage.length() > 0) {
                    rl_clean.setVisibility(View.VISIBLE);
                } else {
                    rl_clean.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }


    private void firstPageData() {
        // Old results are cleared and the adapter notified before the request, so stale rows are
        // not shown behind the loading dialog.
        datas.clear();
        mAdapter.notifyDataSetChanged();
        loadingDialog.show();
        // The query is passed as the first argument with an empty second argument; the main bank
        // list does the reverse, passing an empty query and a fixed second value.
        CalvovexApi.GET_ORG_INFO_LIST(sName, "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("res", result);
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                // A CODE other than "0" leaves datas empty and changes neither layout.
                if ("0".equals(code)) {
                    loadSuccess();
                    List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("ORG_INFO_LIST"));
                    // datas was handed to the adapter when it was built, so rows are added to it
                    // in place and then the adapter is notified.
                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    if (retList != null && retList.size() > 0) {
                        mNoDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataFail();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The dialog is dismissed here because onFinished follows success, error and
                // cancel alike.
                loadingDialog.dismiss();
            }
        });
    }

    void loadSuccess() {
        mNetLayout.setVisibility(View.GONE);
    }

    void loadFail() {
        // Unlike the main list, this shows the error layout on any failure; datas is already empty
        // because it was cleared when the request started.
        mNetLayout.setVisibility(View.VISIBLE);
    }

    void noDataFail() {
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

}
