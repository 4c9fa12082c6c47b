/*
 * Reuses MessageDetailAdapter's list, getCount, getItem and refresh, and replaces only the row.
 * The row is a view tree built in code: the category label and the time on top, the latest title
 * below, and a red dot on the right. Each bind maps infoType to a label, puts a placeholder in
 * place of a missing title, and shows or hides the dot according to readNum.
 */
package com.bs.finance.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.utils.SizeUtils;

import java.util.List;
import java.util.Map;

/**
 * Message centre overview: one row per category (infoType "sys", "prd" or an activity type)
 * with its latest title and time, and a red dot while readNum says there is something unread.
 */
public class MessageAdapter extends MessageDetailAdapter {

    public MessageAdapter(Context context, List<Map<String, String>> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are built in code, not inflated, and the holder is filled while the row is
            // built.
            convertView = createRow(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem comes from the parent and returns the typed map.
        Map<String, String> item = getItem(position);
        String infoType = item.get("infoType");
        // Any infoType other than sys or prd, including a missing one, shows the activity label.
        if ("sys".equals(infoType)) {
            holder.tvType.setText("系统消息");
        } else if ("prd".equals(infoType)) {
            holder.tvType.setText("产品消息");
        } else {
            holder.tvType.setText("活动");
        }
        String title = item.get("title");
        // A null or empty title shows 暂无消息 instead of an empty title line.
        holder.tvTitle.setText(TextUtils.isEmpty(title) ? "暂无消息" : title);
        holder.tvTime.setText(item.get("pushTime"));
        String readNum = item.get("readNum");
        // For example, readNum "2" shows the dot, while "0", an empty string or a missing key
        // hides it.
        boolean unread = !TextUtils.isEmpty(readNum) && !"0".equals(readNum);
        holder.dot.setVisibility(unread ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private View createRow(ViewHolder holder) {
        int padding = SizeUtils.dp2px(15);
        RelativeLayout row = new RelativeLayout(context);
        row.setPadding(padding, padding, padding, padding);
        row.setBackgroundColor(Color.WHITE);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textsParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin keeps the texts clear of the 8dp dot aligned to the row's right edge.
        textsParams.rightMargin = SizeUtils.dp2px(20);
        row.addView(texts, textsParams);

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        texts.addView(top);

        holder.tvType = new TextView(context);
        holder.tvType.setTextSize(16);
        holder.tvType.setTextColor(Color.parseColor("#333333"));
        // Width 0 with weight 1 lets the type label take the spare width, which pushes the time to
        // the right end.
        top.addView(holder.tvType, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        holder.tvTime = new TextView(context);
        holder.tvTime.setTextSize(12);
        holder.tvTime.setTextColor(Color.parseColor("#999999"));
        top.addView(holder.tvTime);

        holder.tvTitle = new TextView(context);
        holder.tvTitle.setTextSize(14);
        holder.tvTitle.setTextColor(Color.parseColor("#999999"));
        // One line with an end ellipsis keeps a long title from making the row taller.
        holder.tvTitle.setSingleLine(true);
        holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = SizeUtils.dp2px(5);
        texts.addView(holder.tvTitle, titleParams);

        holder.dot = new View(context);
        GradientDrawable dotDrawable = new GradientDrawable();
        dotDrawable.setShape(GradientDrawable.OVAL);
        dotDrawable.setColor(Color.RED);
        // The dot is a red oval GradientDrawable, so no drawable resource is needed.
        holder.dot.setBackgroundDrawable(dotDrawable);
        int dotSize = SizeUtils.dp2px(8);
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dotSize, dotSize);
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dotParams.addRule(RelativeLayout.CENTER_VERTICAL);
        row.addView(holder.dot, dotParams);
        return row;
    }

    /**
     * A holder separate from the parent's private one, with the extra type label and dot.
     */
    private static class ViewHolder {
        TextView tvType;
        TextView tvTitle;
        TextView tvTime;
        View dot;
    }
}
