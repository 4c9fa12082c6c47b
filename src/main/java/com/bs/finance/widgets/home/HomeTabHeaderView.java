/*
 * Builds a table header row of six fixed period labels, each 110dp wide, inside a
 * HomeHorizontalScrollView from an inflated layout. Both constructors inflate and fill the row at
 * once. getHsvHead exposes that scroll view to callers.
 */
package com.bs.finance.widgets.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.utils.SizeUtils;

/**
 * 首页表格的头（随手势滚动）
 */
public class HomeTabHeaderView extends LinearLayout {
    private Context context;
    private View parent;
    private HomeHorizontalScrollView hsvHead;

    /**
     * 显示的列数
     */
    private int column = 6;

    /**
     * Must hold at least column entries, since initColumnHeadView indexes it from 0 to column-1.
     */
    private String[] columnStr = {"1天", "1个月", "1-3个月", "3-6个月", "6-12个月", "1年以上"};



    public HomeTabHeaderView(Context context) {
        // Passes null attrs straight to the superclass rather than delegating, so each constructor
        // calls initView itself.
        super(context, null);
        this.context = context;
        initView();
    }

    public HomeTabHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Inflated with a null root, so the layout's root params are dropped, and it is added at
        // the end of initView with default params.
        parent = LayoutInflater.from(context).inflate(R.layout.view_home_table_header, null);
        hsvHead = (HomeHorizontalScrollView) parent.findViewById(R.id.home_table_hsv_head);

        initColumnHeadView();
        addView(parent);
    }

    /**
     * 初始化头部数据
     */
    private void initColumnHeadView() {
        LinearLayout columnHeadView = (LinearLayout) parent.findViewById(R.id.home_table_ll_column_head);
        // Clearing first means a repeat call replaces the labels instead of appending a second
        // set.
        columnHeadView.removeAllViews();
        // One shared 110dp LayoutParams for every column. Six columns make 660dp in total, which
        // can run past the visible width inside the horizontal scroll view.
        LayoutParams layoutParams = new LayoutParams(SizeUtils.dp2px(110), LayoutParams.MATCH_PARENT);
        for (int i = 0; i < column; i++) {
            TextView textView = new TextView(context);
            textView.setText(columnStr[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setLayoutParams(layoutParams);
            columnHeadView.addView(textView);
        }
    }


    public HomeHorizontalScrollView getHsvHead() {
        return hsvHead;
    }
}
