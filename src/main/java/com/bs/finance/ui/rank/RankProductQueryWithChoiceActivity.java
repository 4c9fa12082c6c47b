/*
 * Search screen with two choice grids, a term range and a risk level. Tapping a cell stores its
 * index and highlights it through that grid's adapter. OK returns the trimmed keyword and the two
 * indexes to the caller as one comma-joined "query_key" string and closes.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.rank.RankProductQueryChoiceAdapter;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 排行榜 -> 带筛选条件的搜索框弹出
 */
@ContentView(R.layout.activity_rank_product_query_with_choice)
public class RankProductQueryWithChoiceActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.et_key)
    private EditText mEtKey;

    /**
     * Term grid; its cell index becomes selection0 and indexes sts_0.
     */
    @ViewInject(R.id.grid_0)
    GridView mGrid0;

    /**
     * Risk grid; its cell index becomes selection1 and indexes sts_1.
     */
    @ViewInject(R.id.grid_1)
    GridView mGrid1;

    /**
     * Copied from the "request_code" extra (default 0) and returned as the result code.
     */
    private int requestCode=0;

    @Event(R.id.back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * The layout's plain query button is hidden in initView; btn_ok submits on this screen.
     */
    @ViewInject(R.id.btn_query)
    private LinearLayout mBtnQuery;

    @Event(R.id.btn_ok)
    private void okOnclick(View v) {

        // An empty field gives "", otherwise the text with surrounding spaces trimmed.
        String key="";
        if (!TextUtils.isEmpty(mEtKey.getText())){
            key=mEtKey.getText().toString().trim();
        }

        Intent it = new Intent();
        // Format is keyword, then term index, then risk index: "bank", term 2 and risk 1 give
        // "bank,2,1" ("1-3个月", "中风险"); nothing typed and nothing tapped gives ",0,0".
        it.putExtra("query_key", key+","+selection0+","+selection1);
        setResult(requestCode, it);
        finish();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        // Runs before the extras are read, so the button stays hidden even when there is no title.
        mBtnQuery.setVisibility(View.GONE);
        Intent getIntent = getIntent();
        if (getIntent != null) {
            String title = getIntent().getStringExtra("title");
            requestCode = getIntent().getIntExtra("request_code",0);
            mTvTitle.setText(title);
        }
    }

    /**
     * Both start at 0, the "不限" entry, and keep that value unless a cell is tapped.
     */
    private int selection0=0;
    private int selection1=0;

    @Override
    protected void initData() {
        // The adapter gets 0 as its last argument, the same index selection0 starts at.
        RankProductQueryChoiceAdapter adapter0 = new RankProductQueryChoiceAdapter(mContext, sts_0, 0);
        mGrid0.setAdapter(adapter0);
        mGrid0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The index is kept for OK, and the adapter redraws to move the highlight to the
                // tapped cell.
                selection0=position;
                adapter0.setSelection(position);
                adapter0.notifyDataSetChanged();
            }
        });


        RankProductQueryChoiceAdapter adapter1 = new RankProductQueryChoiceAdapter(mContext, sts_1, 0);
        mGrid1.setAdapter(adapter1);
        mGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                selection1=position;
                adapter1.setSelection(position);
                adapter1.notifyDataSetChanged();
            }
        });
    }

    /**
     * Array order is the index sent back, so inserting or reordering entries changes what the
     * caller receives.
     */
    private String[] sts_0 = {"不限", "30天及以下", "1-3个月", "3-6个月", "6-12个月", "一年以上"};
    private String[] sts_1 = {"不限", "低风险", "中风险", "高风险"};

}
