/*
 * Lets the user search organisations by name for a product type and returns the picked one to the
 * caller. Nothing loads on open. A keyboard search with non-blank text calls bankPageData, which
 * clears the shared list and requests one page with currPage, sName and PRD_TYPE_ID. A header pull
 * or the retry button repeats that request with the last stored sName. Tapping a row finishes with
 * result code 222 and the row's name and ID as extras.
 */
package com.bs.finance.ui.my.invest;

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
import com.bs.finance.adapter.mine.SearchBankAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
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

@ContentView(R.layout.activity_find_name)
public class FindNameActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView mRefreshView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.rl_clean)
    private RelativeLayout rl_clean;
    private SearchBankAdapter mAdapter;
    /**
     * Never changed in the shown code, so every request asks for page 1.
     */
    private int currPage = 1;
    /**
     * Shared with the adapter and changed in place, so row positions from the list match indexes
     * here.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    CommonLoadingDialog loadingDialog;
    @Event(value = {R.id.network_btn})
    private void netOnclick(View view) {
        // Retry reruns the last submitted search from sName, even if the text box has changed
        // since.
        bankPageData();
    }

    @Event(value = {R.id.rl_clean})
    private void rl_cleanOnclick(View view) {
        // Setting empty text triggers afterTextChanged below, which hides this clear button.
        et_name.setText("");
    }
    @Event(value = {R.id.backView})
    private void backOnclick(View view) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        AppManager.getAppManager().finishActivity(this);

    }
    String PRD_TYPE_ID;
    String ORG_ID;
    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        loadingDialog = new CommonLoadingDialog(this);
        tv_title.setText(getIntent().getStringExtra("title"));
        PRD_TYPE_ID=getIntent().getStringExtra("PRD_TYPE_ID");
        ORG_ID=getIntent().getStringExtra("ORG_ID");
        mAdapter = new SearchBankAdapter(mContext,datas);
        mListView.setAdapter(mAdapter);
        mRefreshView.setmOnHeaderRefreshListener(this);
        mRefreshView.setmOnFooterRefreshListener(this);
        //-------------搜索功能--------------
        et_name.setImeOptions(EditorInfo.IME_ACTION_SEARCH);  //设置软键盘的搜索按钮
        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            //响应EditText搜索事件
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Accepts both the IME search action and a hardware Enter key; keyEvent is null
                // for IME actions, hence the null check.
                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The field is overwritten even when blank, so a later header pull or retry
                    // after a blank submit sends an empty name.
                    sName = et_name.getText().toString().trim();
                    if (sName.length() > 0) {
                        bankPageData();
                    } else {
                        ToastUtils.showLongToast("请输入产品名称");
                    }


                    // Returning true consumes the action, blank or not; other actions fall through
                    // to default handling.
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
                // The clear button shows only while the trimmed text is non-blank, so three spaces
                // keep it hidden.
                if (et_name.getText().toString().trim().length() > 0) {
                    rl_clean.setVisibility(View.VISIBLE);
                } else {
                    rl_clean.setVisibility(View.GONE);
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row maps come from retList: ORG_NAME is returned as "name" and ID as "ORG_ID",
                // and the caller must match result code 222.
                Intent data = new Intent();
                data.putExtra("name",datas.get(position).get("ORG_NAME"));
                data.putExtra("ORG_ID",datas.get(position).get("ID"));
                FindNameActivity.this.setResult(222, data);
                finish();
            }
        });
    }

    /**
     * Left empty so the list stays blank until the first search.
     */
    @Override
    protected void initData() {


    }

    /**
     * Last submitted search text, sent as the name filter by every request.
     */
    String sName = "";
    private void bankPageData(){
        // Old results are dropped before the request, so a failed search leaves an empty list
        // behind the error layout.
        datas.clear();
        mAdapter.notifyDataSetChanged();
        loadingDialog.show();
        CalvovexApi.mine_GET_ORG_LIST(""+currPage,sName,PRD_TYPE_ID,new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String s) {
                Log.e("ANameBank",s);
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("head"));
                String code = headMap.get("CODE");
                // A non-"0" CODE changes nothing on screen apart from the spinner closing in
                // onFinished.
                if("0".equals(code)) {
                    loadSuccess();
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("data"));
                    Map<String, String> pageMap = JsonUtil.parseJsonStr(dataMap.get("PAGE"));
                    List<Map<String,String>> retList = JsonUtil.parseJsonStrToListmap(pageMap.get("retList"));

                    datas.addAll(retList);
                    mAdapter.notifyDataSetChanged();
                    // Both branches pass true to the footer completion; only the empty branch
                    // shows the no-data layout.
                    if(retList!=null&&retList.size() >0) {
                        mRefreshView.onFooterRefreshComplete(true);
                        mNoDataLayout.setVisibility(View.GONE);
                    }else{
                        mRefreshView.onFooterRefreshComplete(true);
                        noDataFail();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the header indicator and the dialog
                // always close.
                mRefreshView.onHeaderRefreshComplete();
                loadingDialog.dismiss();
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
    /**
     * The no-data layout is hidden again only by a later non-empty result, not by loadSuccess.
     */
    void noDataFail() {
        mRefreshView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Footer pulls request nothing, because only page currPage is ever fetched.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        bankPageData();

    }
}
