/*
 * Binds each row map of a list of investment records to a my_invest_out_item view, reusing
 * recycled views through a ViewHolder that xUtils injection fills and that is kept as the view's
 * tag. getView takes the invested amount and the accrued amount from whichever product-type key
 * the row carries, fills in the two dates and an online/offline label, and sets a click listener
 * that opens DetailsActivity with the row's ID, PRD_INDEX_ID and PRD_TYPE_ID.
 */
package com.bs.finance.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.ui.my.invest.DetailsActivity;
import com.bs.finance.widgets.NumFormat;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyInvestOutAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> list;

    public MyInvestOutAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        // Returns no row object; getView reads each row from list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, String> map = list.get(position);
        ViewHolder holder;

        // A null convertView means there is no recycled row, so a new one is inflated and its
        // injected holder is stored as the tag. Otherwise the stored holder is cast back, which
        // needs every recycled view to come from this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_invest_out_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mPrdName.setText(map.get("PRD_NAME"));
        // The checks run in the order MF, FI, BF, and each later match overwrites the earlier one.
        // For example, a map holding MF_DETAIL_INVEST_TOTAL_AMT=1000 and
        // BF_DETAIL_INVEST_TOTAL_AMT=2500 shows 2500.
        String tzje = "";
        if (map.containsKey("MF_DETAIL_INVEST_TOTAL_AMT")) {
            tzje = map.get("MF_DETAIL_INVEST_TOTAL_AMT");
        }
        if (map.containsKey("FI_DETAIL_INVEST_TOTAL_AMT")) {
            tzje = map.get("FI_DETAIL_INVEST_TOTAL_AMT");
        }
        if (map.containsKey("BF_DETAIL_INVEST_TOTAL_AMT")) {
            tzje = map.get("BF_DETAIL_INVEST_TOTAL_AMT");
        }
        // If none of the three keys is present, tzje stays empty and Double.parseDouble throws
        // NumberFormatException, as it also does on non-numeric text. Each row must therefore
        // carry one of the keys with a number.
        holder.mValue0.setText(NumFormat.qianweifenge(Double.parseDouble(tzje)));
        // Same last-match-wins order as above, except that the FI product type uses FI_INCOME_AMT.
        String ljsy = "";
        if (map.containsKey("MF_DETAIL_ADD_AMT")) {
            ljsy = map.get("MF_DETAIL_ADD_AMT");
        }
        if (map.containsKey("FI_INCOME_AMT")) {
            ljsy = map.get("FI_INCOME_AMT");
        }
        if (map.containsKey("BF_DETAIL_ADD_AMT")) {
            ljsy = map.get("BF_DETAIL_ADD_AMT");
        }
        holder.mValue1.setText(NumFormat.qianweifenge(Double.parseDouble(ljsy)));
        holder.mValue2.setText(map.get("INVEST_ATONE_TYPE_START_DATE"));
        holder.mValue3.setText(map.get("UPD_TIME"));
        // A row without IS_ENABLED leaves the label with whatever text, colour and background the
        // recycled view last had. "1" shows 在线 with the _0071bc colour, and any other value shows
        // 已下线 with the _999999 colour.
        if (map.get("IS_ENABLED") != null) {
            if (map.get("IS_ENABLED").equals("1")) {
                holder.mLabel.setText("在线");
                holder.mLabel.setTextColor(context.getResources().getColor(R.color._0071bc));
                holder.mLabel.setBackgroundResource(R.drawable.my_invest_label_bg_1);
            } else {
                holder.mLabel.setText("已下线");
                holder.mLabel.setTextColor(context.getResources().getColor(R.color._999999));
                holder.mLabel.setBackgroundResource(R.drawable.my_invest_label_bg_2);
            }
        }
        // The listener captures this row's map and is replaced on every bind, so a recycled view
        // opens the row it now shows. FLAG_ACTIVITY_NEW_TASK lets startActivity work when context
        // is not an Activity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, DetailsActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("ID", map.get("ID"));
                it.putExtra("PRD_INDEX_ID", map.get("PRD_INDEX_ID"));
                it.putExtra("PRD_TYPE_ID", map.get("PRD_TYPE_ID"));
                context.startActivity(it);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.prd_name)
        TextView mPrdName;
        @ViewInject(R.id.value_0)
        TextView mValue0;
        @ViewInject(R.id.value_1)
        TextView mValue1;
        @ViewInject(R.id.value_2)
        TextView mValue2;
        @ViewInject(R.id.value_3)
        TextView mValue3;
        @ViewInject(R.id.label)
        TextView mLabel;
        @ViewInject(R.id.label)
        TextView label;
    }
}
