/*
 * Collects a comment for an item and posts it. initView reads the item id and comment type from
 * the intent and opens the keyboard on the text field. The submit control sends the user to the
 * login screen when no TOKEN is stored. Otherwise it rejects blank text with a toast, or disables
 * itself and calls release, which posts the comment and finishes the screen when the response code
 * is "0". onFinished makes the button clickable again after both success and failure.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.KeyboardUtils;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.ToastUtils;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rank_comment)
public class RankCommentActivity extends BaseActivity {

    @ViewInject(R.id.tv_title) private TextView mTvTitle;
    @ViewInject(R.id.rl_submit) private RelativeLayout mBtnSubmit;
    @ViewInject(R.id.tv_submit) private TextView mTvSubmit;
    @ViewInject(R.id.et_content) private EditText mEtContent;

    private String detailsId;
    private String commentType;

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("评论");
        mTvSubmit.setVisibility(View.VISIBLE);
        mTvSubmit.setText("完成");
        Intent it = getIntent();
        detailsId = it.getStringExtra("details_id");
        commentType = it.getStringExtra("comment_type");
        KeyboardUtils.showSoftInput(mEtContent);
    }

    @Override
    protected void initData() {

    }
    @Event(R.id.back)
    private void backOnclick(View v){
        KeyboardUtils.hideSoftInput(this);
        // Closing waits 100 ms after hiding the keyboard, so the hide request is handled before
        // the activity goes away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppManager.getAppManager().finishActivity(RankCommentActivity.this);
            }
        }, 100);
    }
    @Event(R.id.rl_submit)
    private void submitOnclick(View v){
        // An empty or missing TOKEN counts as logged out; the click ends after starting login, and
        // the comment is not sent in this call.
        String logionToken = MyApplication.spUtils.getString("TOKEN","");
        if(TextUtils.isEmpty(logionToken)){
            Intent it = new Intent(mContext,MyLoginActivity.class);
            startActivityForResult(it,0);
        }else {
            // Whitespace-only text counts as empty, but release sends the untrimmed text.
            if(!TextUtils.isEmpty(mEtContent.getText().toString().trim())){
                // Disabled before the request so repeated taps cannot post twice; onFinished
                // re-enables it.
                mBtnSubmit.setClickable(false);
                release();
            }else {
                ToastUtils.showLongToast("评论内容不能为空！");
            }
        }
    }
    private void release(){
        // Success depends only on head.CODE being "0". Any other code leaves the screen open with
        // no message, while a network error shows a failure toast.
        CalvovexApi.rank_ADD_COMMENT(commentType, detailsId, mEtContent.getText().toString(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A",result);
                Map<String, String> resHeadMap = JsonUtil.parseJsonStr(result);
                String respCode = JsonUtil.parseJsonStr(resHeadMap.get("head")).get("CODE");
                if("0".equals(respCode)){
                    ToastUtils.showShortToast("评论成功");
                    KeyboardUtils.hideSoftInput(RankCommentActivity.this);
                    // Uses the same 100 ms delay as the back handler, so the keyboard is hidden
                    // before the screen finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RankCommentActivity.this.finish();
                        }
                    }, 100);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("评论失败，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                mBtnSubmit.setClickable(true);
            }
        });
    }
}
