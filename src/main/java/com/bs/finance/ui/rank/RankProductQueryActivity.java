/*
 * Search screen: it shows the title from the "title" extra, and the query button sends the typed
 * text back to the caller under "query_key" and closes.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 排行榜 -> 搜索框弹出
 */
@ContentView(R.layout.activity_rank_product_query)
public class RankProductQueryActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.et_key)
    private EditText mEtKey;

    /**
     * Copied from the "request_code" extra (default 0) and returned as the result code, not
     * RESULT_OK.
     */
    private int requestCode=0;

    @Event(R.id.back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.btn_query)
    private void queryOnclick(View v) {
        Intent it = new Intent();
        // Sent exactly as typed, untrimmed; an empty field sends an empty string.
        it.putExtra("query_key", mEtKey.getText().toString());
        setResult(requestCode, it);
        finish();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        Intent getIntent = getIntent();
        if (getIntent != null) {
            String title = getIntent().getStringExtra("title");
            requestCode = getIntent().getIntExtra("request_code",0);
            mTvTitle.setText(title);

        }
    }

    @Override
    protected void initData() {

    }
}
