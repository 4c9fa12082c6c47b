/*
 * Each row is built in code as a white horizontal bar 60dp high, with the ticket kind's name on
 * the left and the count followed by 张 on the right. Rows are reused through a holder kept in the
 * view tag, so a bind only resets the two texts.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * One row per ticket kind of the welfare list (GET_GIFT_LIST ticketSumInfo): the kind's
 * TICKET_TYPE_NAME and how many tickets of it the member holds (TICKET_NUM).
 */
public class MineWerlfaceAdapter extends BaseAdapter {

    final Context context;
    private List<Map<String, String>> list;

    public MineWerlfaceAdapter(Context context, List<Map<String, String>> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // createItemView fills the holder's two TextViews while it builds the row.
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = list.get(position);
        holder.name_tv.setText(map.get("TICKET_TYPE_NAME"));
        // For example, TICKET_NUM "3" shows 3张.
        holder.num_tv.setText(map.get("TICKET_NUM") + "张");
        return convertView;
    }

    private View createItemView(ViewHolder holder) {
        // The dp values below are scaled by hand with the screen density.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // 15dp of side padding, for example 45px at density 3.
        int padding = (int) (15 * density);
        layout.setPadding(padding, 0, padding, 0);
        // A fixed height of 60dp, 180px at density 3. AbsListView.LayoutParams is used because the
        // row is a direct child of the list.
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (60 * density)));

        holder.name_tv = new TextView(context);
        holder.name_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.name_tv.setTextColor(Color.parseColor("#333333"));
        // Width 0 with weight 1 gives the name all the spare width, so the count sits at the right
        // edge.
        layout.addView(holder.name_tv, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        holder.num_tv = new TextView(context);
        holder.num_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.num_tv.setTextColor(Color.parseColor("#ff6450"));
        layout.addView(holder.num_tv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static class ViewHolder {
        TextView name_tv;
        TextView num_tv;
    }
}
