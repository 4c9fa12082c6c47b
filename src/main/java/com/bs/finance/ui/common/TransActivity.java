/*
 * Handles an incoming VIEW intent whose URI carries a Base64-encoded JSON payload in the
 * "pjsonkey" query parameter. initView runs h5CallGo, which decodes the payload and reads LINK_TO.
 * For "PRD_DETAIL" with a non-empty PRD_ID, it opens RankBankSharedActivity with that id as the
 * "details_id" extra. On every path the activity then finishes itself, so it never stays on
 * screen.
 */
package com.bs.finance.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.utils.JsonUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_trans)
public class TransActivity extends BaseActivity {

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {

        h5CallGo();
    }

    /**
     * 解析外部链接传入的数据，处理跳转
     */
    public void h5CallGo() {

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String params = uri.getQueryParameter("pjsonkey");
                    if (!TextUtils.isEmpty(params)) {
                        String handleParams;
                        try {
                            // Base64.DEFAULT expects standard Base64 text; a malformed value
                            // throws IllegalArgumentException, which closes the activity without
                            // routing.
                            handleParams = new String(Base64.decode(params.getBytes(),
                                    Base64.DEFAULT));
                        } catch (IllegalArgumentException e) {
                            finish();
                            return;
                        }
                        Log.e("json", handleParams);
                        // Only the "PRD_DETAIL" target is routed; any other LINK_TO value, or a
                        // missing one, falls through to the final finish.
                        String linkTo = JsonUtil.parseJsonStr(handleParams).get("LINK_TO");
                        if ("PRD_DETAIL".equals(linkTo)) {
                            String details_id = JsonUtil.parseJsonStr(handleParams).get("PRD_ID");
                            Intent it = new Intent(mContext, RankBankSharedActivity.class);
                            // An empty PRD_ID starts nothing and leaves the activity to close
                            // below.
                            if (!TextUtils.isEmpty(details_id)) {
                                it.putExtra("details_id", details_id);
                                startActivity(it);
                                finish();
                            }
                        }
                    }
                }
            }
        }
        // Reached on every path that did not return early, so unmatched or incomplete links simply
        // close the activity.
        finish();

    }


    @Override
    protected void initData() {

    }
}
