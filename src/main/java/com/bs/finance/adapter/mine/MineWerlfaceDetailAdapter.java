package com.bs.finance.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * One row per ticket of a kind (GET_GIFT_DETAIL_LIST ticketInnerList, each row carrying its
 * kind's TICKET_TYPE_NAME): the kind, the ticket's code TICKET_NO and its validity from GET_DATE
 * to EXPIRY_DATE.
 */
public class MineWerlfaceDetailAdapter extends MineWerlfaceAdapter {

    public MineWerlfaceDetailAdapter(Context context, List<Map<String, String>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = getItem(position);
        holder.name_tv.setText(map.get("TICKET_TYPE_NAME"));
        holder.code_tv.setText("券码：" + map.get("TICKET_NO"));
        holder.date_tv.setText("有效期：" + map.get("GET_DATE") + "至" + map.get("EXPIRY_DATE"));
        return convertView;
    }

    private View createItemView(ViewHolder holder) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = (int) (15 * density);
        layout.setPadding(padding, (int) (10 * density), padding, (int) (10 * density));
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        holder.name_tv = new TextView(context);
        holder.name_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.name_tv.setTextColor(Color.parseColor("#333333"));
        layout.addView(holder.name_tv);

        holder.code_tv = new TextView(context);
        holder.code_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        holder.code_tv.setTextColor(Color.parseColor("#666666"));
        holder.code_tv.setPadding(0, (int) (5 * density), 0, 0);
        layout.addView(holder.code_tv);

        holder.date_tv = new TextView(context);
        holder.date_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holder.date_tv.setTextColor(Color.parseColor("#999999"));
        holder.date_tv.setPadding(0, (int) (5 * density), 0, 0);
        layout.addView(holder.date_tv);
        return layout;
    }

    private static class ViewHolder {
        TextView name_tv;
        TextView code_tv;
        TextView date_tv;
    }
}
