/*
 * Binds each row map of a list of debt-type holdings to a my_invest_pure_debt_item view with an
 * expandable section, and currentItem tracks which single row, if any, is expanded. Tapping a
 * row's show_more area toggles currentItem and calls notifyDataSetChanged, so every visible row
 * rebinds and shows or hides its more section and arrow. The detail button opens DetailsActivity
 * with three ids. The redeem and add-invest buttons wrap the whole row map in a SerializableMap
 * under "map" and open MyInvestRedeemActivity or MyInvestAddActivity.
 */
package com.bs.finance.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.ui.my.invest.DetailsActivity;
import com.bs.finance.ui.my.invest.MyInvestAddActivity;
import com.bs.finance.ui.my.invest.MyInvestRedeemActivity;
import com.bs.finance.widgets.NumFormat;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 固定益债权产品列表数据适配器
 */
public class MyInvestPureDebtAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> list;
    /**
     * Position of the expanded row, or -1 when none is expanded. Every row's show_more listener
     * shares it, and each bind reads it.
     */
    private int currentItem = -1;

    public MyInvestPureDebtAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        // Returns no row object; getView reads rows from list by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        final Map<String, String> map = list.get(index);
        ViewHolder holder;

        // A new row is inflated and injected only when there is no recycled view to reuse;
        // otherwise the holder is taken from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_invest_pure_debt_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mPrdName.setText(map.get("PRD_NAME"));
        // BF_DETAIL_ADD_AMT, BF_DETAIL_TOTAL_AMT and RATE must hold numeric strings. parseDouble
        // throws on a missing (null) or non-numeric value.
        holder.mValue0.setText(NumFormat.qianweifenge(Double.parseDouble(map.get("BF_DETAIL_ADD_AMT"))));
        holder.mValue1.setText(NumFormat.qianweifenge(Double.parseDouble(map.get("BF_DETAIL_TOTAL_AMT"))));

        holder.mValue2.setText(NumFormat.qianweifenge(Double.parseDouble(map.get("RATE"))) + "%");
        // UNIT_NET must be present, because a null value makes the equals call throw. An empty
        // string is turned into "0" before formatDouble4.
        String UNIT_NET = map.get("UNIT_NET");
        if (UNIT_NET.equals("")) {
            UNIT_NET = "0";
        } else {
            UNIT_NET = map.get("UNIT_NET");
        }

        holder.mValue3.setText(NumFormat.formatDouble4(UNIT_NET, ""));
        holder.mValue4.setText(map.get("INVEST_ATONE_TYPE_START_DATE"));
        // The position is stored on the show_more view, and the click listener reads the tapped
        // row back from v.getTag().
        holder.mShowMore.setTag(index);
        // Visibility and arrow are set both ways on every bind, because a recycled view may still
        // show the expanded state of the row it held before.
        if (currentItem == index) {
            holder.mMore.setVisibility(View.VISIBLE);
            holder.mShowMoreArrow.setImageResource(R.mipmap.icon_my_invest_arrow_up);
        } else {
            holder.mMore.setVisibility(View.GONE);
            holder.mShowMoreArrow.setImageResource(R.mipmap.icon_my_invest_arrow_down);
        }

        holder.mShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expanded row collapses it by setting -1, and tapping any other row
                // moves the expansion there. For example, with row 2 open, tapping row 5 sets
                // currentItem to 5, and row 2 closes on the rebind.
                int position = (Integer) v.getTag();
                if (position == currentItem) {
                    currentItem = -1;
                } else {
                    currentItem = position;
                }
                // Rebinding the visible rows updates both the previously expanded row and the
                // newly expanded one.
                notifyDataSetChanged();
            }
        });

        holder.mBtnDetail.setOnClickListener(new View.OnClickListener() {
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
        holder.mBtnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 赎回
                Intent it = new Intent(context, MyInvestRedeemActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole row map goes under the "map" key inside a SerializableMap, so the
                // redeem screen receives every field of the row. list.get(index) is read at click
                // time.
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(list.get(index));
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", serializableMap);
                it.putExtras(bundle);
                context.startActivity(it);
            }
        });

        holder.mBtnAddInvest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Packs the row the same way as redeem, but opens MyInvestAddActivity.
                Intent it = new Intent(context, MyInvestAddActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(list.get(index));
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", serializableMap);
                it.putExtras(bundle);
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
        @ViewInject(R.id.value_4)
        TextView mValue4;
        @ViewInject(R.id.show_more)
        RelativeLayout mShowMore;
        @ViewInject(R.id.show_more_arrow)
        ImageView mShowMoreArrow;
        @ViewInject(R.id.more)
        LinearLayout mMore;
        @ViewInject(R.id.btn_add_invest)
        Button mBtnAddInvest;
        @ViewInject(R.id.btn_redeem)
        Button mBtnRedeem;
        @ViewInject(R.id.btn_detail)
        LinearLayout mBtnDetail;
    }
}
