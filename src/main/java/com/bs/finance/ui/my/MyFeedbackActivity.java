/*
 * Lets the user type feedback text and submit it to the backend. The submit click rejects text
 * that is blank after trimming. Otherwise updateData shows a loading dialog and posts the text as
 * an ADD_SUGGEST request. A head CODE of "0" in the reply closes the screen; any other outcome
 * shows a toast. The loading dialog is created in initView and shared by the submit path and every
 * request callback.
 */
package com.bs.finance.ui.my;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_feedback)
public class MyFeedbackActivity extends BaseActivity{
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.et_content)
    private EditText mEtContent;
    @ViewInject(R.id.tv_submit)
    private TextView mTvSubmit;
    /**
     * Created in initView, so submitOnclick must not run before initView has set it; shown by
     * updateData and dismissed from the callbacks.
     */
    CommonLoadingDialog loadingDialog;
    @Event(value = {R.id.tv_back_home},type = View.OnClickListener.class)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }
    @Event(value = {R.id.tv_submit},type =View.OnClickListener.class  )
    private void submitOnclick(View view){
        // Blank input such as "   " trims to empty and only shows a toast, so no request and no
        // loading dialog is started.
        if (!TextUtils.isEmpty(mEtContent.getText().toString().trim())){
            updateData();
        }else {
            ToastUtils.showLongToast("输入内容不能为空！");
        }
    }
    @Override
    protected void setStatusBar() {
        // Colours the status bar with the fixed colour shared by these screens; the 0 is passed as
        // the alpha argument.
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("建议与反馈");
        mTvSubmit.setVisibility(View.VISIBLE);
        mTvSubmit.setText("完成");
        loadingDialog = new CommonLoadingDialog(this);
    }
    @Override
    protected void initData() {

    }
    /**
     * The dialog is shown before the request so the user waits; onFinished is the shared place
     * that hides it on every outcome.
     */
    private void updateData(){
        loadingDialog.show();

        String url = CalvovexApi.CALVOVEX_URL;
        Map<String , Object> paramMap =new HashMap<>() ;

        // The raw text is sent, not the trimmed one, so leading and trailing spaces reach the
        // server even though the check ignored them.
        paramMap.put("SUGGEST",mEtContent.getText().toString());
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("ADD_SUGGEST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        // The whole request is one form field, "param_key", holding JSON {"head": header for the
        // action, "param": {"SUGGEST": text}}.
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed twice: once to get its "head" object as a string, then again
                // to read CODE from that object.
                String code =  JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    ToastUtils.showLongToast("反馈成功");
                    if (loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    // On success the screen closes itself; on failure it stays open so the user
                    // can retry with the same text.
                    AppManager.getAppManager().finishActivity(MyFeedbackActivity.this);
                }else{
                    ToastUtils.showLongToast("反馈失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
               if (loadingDialog.isShowing()){
                   loadingDialog.dismiss();
               }
                ToastUtils.showLongToast(R.string.error_network);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Checking isShowing first avoids a second dismiss when onSuccess or onError
                // already hid the dialog.
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

}
