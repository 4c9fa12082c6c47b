/*
 * Holds a list of string maps and draws each one as a white row built in code, with the push time
 * above the title. refresh swaps in a new list and redraws. MessageAdapter extends this class and
 * reuses the list handling with its own rows.
 */
package com.bs.finance.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.utils.SizeUtils;

import java.util.List;
import java.util.Map;

/**
 * The messages of one category: each row shows the message title and its push time.
 */
public class MessageDetailAdapter extends BaseAdapter {
    /**
     * Package-private so that MessageAdapter can build its rows with it.
     */
    final Context context;
    /**
     * Replaced by refresh, and may be null.
     */
    private List<Map<String, String>> datas;

    public MessageDetailAdapter(Context context, List<Map<String, String>> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Shows the given list (the screen replaces its list on the first page).
     */
    public void refresh(List<Map<String, String>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view can be set up before data arrives.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return datas.get(position);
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
            int padding = SizeUtils.dp2px(15);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setBackgroundColor(Color.WHITE);

            holder.tvTime = new TextView(context);
            holder.tvTime.setTextSize(12);
            holder.tvTime.setTextColor(Color.parseColor("#999999"));
            row.addView(holder.tvTime);

            holder.tvTitle = new TextView(context);
            holder.tvTitle.setTextSize(15);
            holder.tvTitle.setTextColor(Color.parseColor("#333333"));
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = SizeUtils.dp2px(5);
            row.addView(holder.tvTitle, titleParams);

            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing title or pushTime key leaves that TextView empty.
        Map<String, String> item = datas.get(position);
        holder.tvTitle.setText(item.get("title"));
        holder.tvTime.setText(item.get("pushTime"));
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
    }
}
