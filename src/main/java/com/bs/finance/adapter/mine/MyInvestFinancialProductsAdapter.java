/*
 * Lists financial-product holdings as expandable rows. currentItem records the one expanded row,
 * and tapping a row's show-more area toggles it and redraws the whole list. The detail action
 * opens DetailsActivity with three ids from the row. The expire action opens
 * MyInvestExpireActivity with the whole row map wrapped in a SerializableMap. Whether the expire
 * action is enabled depends on comparing the serviesTime and UPD_TIME days parsed from the same
 * row.
 */
package com.bs.finance.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bs.finance.ui.my.invest.MyInvestExpireActivity;
import com.bs.finance.widgets.NumFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyInvestFinancialProductsAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String,String>> list;
    /**
     * -1 means no row is expanded. Because only one index is held, expanding one row collapses any
     * other.
     */
    private int currentItem = -1;

    public MyInvestFinancialProductsAdapter(Context context, List<Map<String,String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup viewGroup) {
        final Map<String, String> map = list.get(index);
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.my_invest_financial_products_item, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.mPrdName.setText(map.get("PRD_NAME"));
        // The amount and RATE must parse as doubles or getView throws. RATE gets "%" appended
        // after formatting.
        viewHolder.mValue0.setText(NumFormat.qianweifenge(Double.parseDouble(map.get("FI_DETAIL_INVEST_TOTAL_AMT"))));
        viewHolder.mValue1.setText(NumFormat.qianweifenge(Double.parseDouble(map.get("RATE"))) + "%");
        viewHolder.mValue2.setText(map.get("INVEST_ATONE_TYPE_START_DATE"));
        viewHolder.mValue3.setText(map.get("UPD_TIME"));

        // The tag is rewritten on every bind because a recycled row may previously have shown
        // another position. The click handler reads the position from this tag.
        viewHolder.mShowMore.setTag(index);
        // Both branches set the visibility and the arrow explicitly, so a recycled row does not
        // keep another row's expanded state.
        if (currentItem == index) {
            viewHolder.mMore.setVisibility(View.VISIBLE);
            viewHolder.mShowMoreArrow.setImageResource(R.mipmap.icon_my_invest_arrow_up);
        } else {
            viewHolder.mMore.setVisibility(View.GONE);
            viewHolder.mShowMoreArrow.setImageResource(R.mipmap.icon_my_invest_arrow_down);
        }

        viewHolder.mShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the expanded row collapses it, and tapping another row moves the
                // expansion there. For example, with currentItem at 2, a tap on 2 sets it to -1
                // and a tap on 5 sets it to 5. notifyDataSetChanged then rebinds every visible
                // row.
                int i = (int) view.getTag();
                if(i == currentItem) {
                    currentItem = -1;
                }else {
                    currentItem = i;
                }
                notifyDataSetChanged();
            }
        });

        viewHolder.mBtnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, DetailsActivity.class);
                // This flag lets startActivity succeed even when the adapter was built with a
                // non-Activity context.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("ID", map.get("ID"));
                it.putExtra("PRD_INDEX_ID", map.get("PRD_INDEX_ID"));
                it.putExtra("PRD_TYPE_ID", map.get("PRD_TYPE_ID"));
                context.startActivity(it);
            }
        });

        viewHolder.mBtnExpire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, MyInvestExpireActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SerializableMap myMap=new SerializableMap();
                // The full row map is sent under the key "map", so the target screen receives
                // every field of the row and not just its ids.
                myMap.setMap(list.get(index));
                Bundle bundle =new Bundle();
                bundle.putSerializable("map", myMap);
                it.putExtras(bundle);
                context.startActivity(it);
            }
        });

        // Both dates are parsed to midnight of their day, and any time of day in UPD_TIME is
        // ignored. So a positive difference means the server day is later than the update day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date servies_time = df.parse(map.get("serviesTime"));
            String upd_time = map.get("UPD_TIME");
            if (!TextUtils.isEmpty(upd_time)) {
                Date buy_time = df.parse(upd_time);

                long lx = servies_time.getTime() - buy_time.getTime();
                // Expire is enabled only when the server day is strictly after UPD_TIME's day. On
                // the same day or an earlier one it is disabled and greyed. Styling goes on
                // btn_dq, while enabling goes on mBtnExpire, which carries the click listener.
                if (lx > 0) {
                    viewHolder.btn_dq.setBackgroundResource(R.drawable.my_invest_btn_redeem_bg);
                    viewHolder.btn_dq.setTextColor(context.getResources().getColor(R.color._0071bc));
                    viewHolder.mBtnExpire.setEnabled(true);
                } else {
                    viewHolder.btn_dq.setTextColor(context.getResources().getColor(R.color.cccccc));
                    viewHolder.mBtnExpire.setEnabled(false);
                    viewHolder.btn_dq.setBackgroundResource(R.drawable.my_invest_btn_redno_bg);
                }
            } else {
                // An empty or missing UPD_TIME leaves expire enabled with the active styling.
                viewHolder.btn_dq.setBackgroundResource(R.drawable.my_invest_btn_redeem_bg);
                viewHolder.btn_dq.setTextColor(context.getResources().getColor(R.color._0071bc));
                viewHolder.mBtnExpire.setEnabled(true);
            }
        } catch (ParseException e) {
            // When either date fails to parse, the stack trace is printed and none of the button
            // styling in this block is applied.
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.btn_dq)
        Button btn_dq;
        @ViewInject(R.id.prd_name)
        TextView mPrdName;
        @ViewInject(R.id.show_more)
        RelativeLayout mShowMore;
        @ViewInject(R.id.value_0)
        TextView mValue0;
        @ViewInject(R.id.value_1)
        TextView mValue1;
        @ViewInject(R.id.value_2)
        TextView mValue2;
        @ViewInject(R.id.value_3)
        TextView mValue3;
        @ViewInject(R.id.show_more_arrow)
        ImageView mShowMoreArrow;
        @ViewInject(R.id.more)
        LinearLayout mMore;
        @ViewInject(R.id.btn_detail)
        LinearLayout mBtnDetail;
        @ViewInject(R.id.btn_expire)
        LinearLayout mBtnExpire;
    }
}
