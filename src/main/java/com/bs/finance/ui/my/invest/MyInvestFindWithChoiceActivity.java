/*
 * Offers three single-choice grids of preset ranges: a percentage band, a day span and an amount
 * band. Each grid gets its own adapter built from one of the string arrays. A tap only marks that
 * position in the grid's adapter and redraws it, so each choice stays inside its adapter and the
 * three grids never affect one another.
 */
package com.bs.finance.ui.my.invest;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.rank.RankProductQueryChoiceAdapter;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_invest_find_with_choice)
public class MyInvestFindWithChoiceActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.grid_0)
    GridView mGrid0;
    @ViewInject(R.id.grid_1)
    GridView mGrid1;
    @ViewInject(R.id.grid_2)
    GridView mGrid2;

    /**
     * Position 0 in each array is the no-limit entry, and the tap positions below index into these
     * arrays.
     */
    private String[] sts_0 = new String[]{"不限", "3.5%以下", "3.5%~6.5%", "6.5%~8%", "8%以上"};
    private String[] sts_1 = new String[]{"不限", "7天以下", "8~14天", "15~30天", "30~60天", "60~180天", "180天以上"};
    private String[] sts_2 = new String[]{"不限", "1000以下", "1001~3000", "3001~5000", "5001~10000", "10001~100000", "100000以上"};

    @Event(R.id.tv_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("我要找");
    }

    @Override
    protected void initData() {
        // The adapter is final so the click listener can reach it; the trailing 1 is passed
        // through as given.
        final RankProductQueryChoiceAdapter adapter0 = new RankProductQueryChoiceAdapter(mContext, sts_0, 1);
        mGrid0.setAdapter(adapter0);
        mGrid0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored first and the grid is then told to redraw, so the
                // highlight moves to the tapped cell.
                adapter0.setSelection(position);
                adapter0.notifyDataSetChanged();
            }
        });

        final RankProductQueryChoiceAdapter adapter1 = new RankProductQueryChoiceAdapter(mContext, sts_1, 1);
        mGrid1.setAdapter(adapter1);
        mGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter1.setSelection(position);
                adapter1.notifyDataSetChanged();
            }
        });

        final RankProductQueryChoiceAdapter adapter2 = new RankProductQueryChoiceAdapter(mContext, sts_2, 1);
        mGrid2.setAdapter(adapter2);
        mGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter2.setSelection(position);
                adapter2.notifyDataSetChanged();
            }
        });
    }
}
