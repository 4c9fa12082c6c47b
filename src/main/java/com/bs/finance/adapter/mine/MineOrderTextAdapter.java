/*
 * Each cell is a bare TextView built in code and reused as it is when recycled; binding only
 * replaces its text.
 */
package com.bs.finance.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Cells of the grid inside an order row: one cell per entry of the order's markNumList, showing
 * the entry's MARK_NUM (the code shown at the venue).
 */
public class MineOrderTextAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;

    public MineOrderTextAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            tv = new TextView(context);
            // Converts 4dp to pixels for the current screen, for example 8px at density 2.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    context.getResources().getDisplayMetrics());
            tv.setPadding(padding, padding, padding, padding);
            // Uses AbsListView.LayoutParams because the cell is a direct child of the grid: full
            // width, with height set by the content.
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(Color.parseColor("#666666"));
            convertView = tv;
        } else {
            // A recycled cell is itself the TextView, so it is cast back instead of being read
            // from a tag.
            tv = (TextView) convertView;
        }
        // A missing MARK_NUM key leaves the cell empty.
        tv.setText(list.get(position).get("MARK_NUM"));
        return convertView;
    }
}
