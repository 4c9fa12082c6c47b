/*
 * Builds a table view by inflating a layout, filling a column of numbered row headers and routing
 * every other added child into an inner RelativeLayout instead of this layout. The constructor
 * inflates the layout, builds the headers and then adds the inflated root, which is the only child
 * handed to the superclass. bindView pairs an outside header scroll view with the content scroll
 * view in both directions, and getChildById looks up views inside the content area.
 */
package com.bs.finance.widgets.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.utils.SizeUtils;

public class HomeTabView extends LinearLayout {

    private View parent;
    private RelativeLayout content;
    private Context context;
    /**
     * Number of numbered header rows; with 10 the labels run from 1 to 10.
     */
    private int row = 10;

    /**
     * Delegates to the two-argument constructor, so the layout is inflated here as well.
     */
    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children declared around this view in XML are added by the inflater after the
        // constructor and land in content; if content is null they are not added anywhere.
        if (child == parent) {
            super.addView(child, index, params);
        } else {
            if (content != null) {
                content.addView(child, index, params);
            }
        }
    }

    private void initView() {
        this.parent = LayoutInflater.from(context).inflate(R.layout.view_home_table, null);
        this.content = (RelativeLayout) parent.findViewById(R.id.home_table_rl_content);
        initRowHeadView();
        // Runs after parent and content are assigned, so the override recognises the root and
        // passes it to the superclass.
        addView(parent);
    }

    public void bindView(HomeHorizontalScrollView hsvHead) {
        HomeHorizontalScrollView hsvContent = (HomeHorizontalScrollView) parent.findViewById(R.id.home_table_hsv_content);
        // Each scroll view is given the other, so the link is set up from both sides.
        hsvHead.setBindView(hsvContent);
        hsvContent.setBindView(hsvHead);
    }

    /**
     * 初始化行表头
     */
    private void initRowHeadView() {
        LinearLayout rowHeadView = (LinearLayout) parent.findViewById(R.id.home_table_ll_row_head);
        // Clears earlier headers so a second call does not duplicate them.
        rowHeadView.removeAllViews();
        LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(58));
        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(2));
        LinearLayout.LayoutParams lpLineTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(1));
        View lineTopView = new View(context);
        lineTopView.setLayoutParams(lpLineTop);
        rowHeadView.addView(lineTopView);
        // With row at 10 the column holds a 1dp top spacer, ten 58dp labels, nine 2dp spacers
        // between them and a 1dp bottom spacer: 1 + 580 + 18 + 1 = 600dp.
        for (int i = 0; i < row; i++) {
            TextView textView = new TextView(context);
            textView.setText(String.valueOf(i + 1));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            textView.setLayoutParams(lpTv);
            rowHeadView.addView(textView);
            if (i < row - 1) {
                View lineView = new View(context);
                lineView.setLayoutParams(lpLine);
                rowHeadView.addView(lineView);
            }
        }
        View lineButtomView = new View(context);
        lineButtomView.setLayoutParams(lpLineTop);
        rowHeadView.addView(lineButtomView);
    }

    /**
     * Searches only inside content, so views attached directly to this layout are not found;
     * returns null when content is null or nothing matches.
     */
    public View getChildById(int id) {
        if (content == null) {
            return null;
        }
        return content.findViewById(id);
    }
}
