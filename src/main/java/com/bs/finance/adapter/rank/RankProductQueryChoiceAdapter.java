package com.bs.finance.adapter.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.xutils.common.util.DensityUtil;

/**
 * One filter grid: a labelled cell per option, with the selected one highlighted. The selection
 * starts at 0 (the "不限" entry) and is moved with setSelection followed by notifyDataSetChanged.
 * style 0 is the ranking query (selected cell filled blue with white text), style 1 the
 * investment finder (selected cell outlined blue with blue text). Cells are built in code.
 */
public class RankProductQueryChoiceAdapter extends BaseAdapter {

    private static final int BLUE = Color.parseColor("#0071bc");
    private static final int GREY_TEXT = Color.parseColor("#666666");
    private static final int GREY_BG = Color.parseColor("#f2f2f2");

    private Context context;
    private String[] items;
    private int style;
    private int selection = 0;

    public RankProductQueryChoiceAdapter(Context context, String[] items, int style) {
        this.context = context;
        this.items = items;
        this.style = style;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell;
        if (convertView == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            cell.setSingleLine(true);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(32)));
        } else {
            cell = (TextView) convertView;
        }
        cell.setText(items[position]);

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DensityUtil.dip2px(3));
        if (position == selection) {
            if (style == 0) {
                bg.setColor(BLUE);
                cell.setTextColor(Color.WHITE);
            } else {
                bg.setColor(Color.WHITE);
                bg.setStroke(DensityUtil.dip2px(1), BLUE);
                cell.setTextColor(BLUE);
            }
        } else {
            bg.setColor(GREY_BG);
            cell.setTextColor(GREY_TEXT);
        }
        cell.setBackground(bg);
        return cell;
    }
}
