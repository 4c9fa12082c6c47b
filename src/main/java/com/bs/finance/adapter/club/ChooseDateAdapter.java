package com.bs.finance.adapter.club;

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
 * Date rows of the club choose popup: each row shows ACTIVITY_DATE, and the row set with
 * setSeclection is highlighted.
 */
public class ChooseDateAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;
    /**
     * Position of the chosen row; -1 while none is chosen.
     */
    private int selection = -1;

    public ChooseDateAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Marks the chosen row and redraws the list.
     */
    public void setSeclection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    /**
     * The text of a row; ChooseTimeAdapter shows a time slot and its price instead.
     */
    protected String rowText(Map<String, String> map) {
        return map.get("ACTIVITY_DATE");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            tv = new TextView(context);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                    context.getResources().getDisplayMetrics());
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            convertView = tv;
        } else {
            tv = (TextView) convertView;
        }
        tv.setText(rowText(list.get(position)));
        if (position == selection) {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(Color.parseColor("#95aeda"));
        } else {
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }
}
