/*
 * Lists money-fund holdings as expandable rows. currentItem records the one expanded row, and
 * clearState resets it. Each row offers four actions: monthly reconciliation, details, redeem and
 * add investment. Reconciliation is enabled only when INVEST_BALANACE_STATUS is not "0". Redeem
 * and add-investment pass the whole row map in a SerializableMap and then call
 * BehaviorImpl.f_10000 with the row's PRD_INDEX_ID.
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
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.ui.my.invest.DetailsActivity;
import com.bs.finance.ui.my.invest.MyInvestAddActivity;
import com.bs.finance.ui.my.invest.MyInvestMonthlyReconciliationActivity;
import com.bs.finance.ui.my.invest.MyInvestRedeemActivity;
import com.bs.finance.widgets.NumFormat;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyInvestMonetaryFundAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String,String>> list;
    /**
     * -1 means no row is expanded. At most one index is held, so expanding a row collapses the
     * previous one.
     */
    private int currentItem = -1;

    public MyInvestMonetaryFundAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * This only resets the field and does not redraw. Rows appear collapsed at their next getView,
     * for example after notifyDataSetChanged.
     */
    public void clearState() {
        currentItem = -1;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.my_invest_monetary_fund_item, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The tag is rewritten on every bind, so a recycled row reports its current position to
        // the toggle handler.
        viewHolder.mShowMore.setTag(index);
        // Both branches set the state explicitly so that a recycled row does not keep another
        // row's expansion or arrow.
        if (currentItem == index) {
            viewHolder.mMore.setVisibility(View.VISIBLE);
            viewHolder.mShowMoreArrow.setImageResource(R.mipmap.icon_my_invest_arrow_up);
        } else {
            viewHolder.mMore.setVisibility(View.GONE);
            viewHolder.mShowMoreArrow.setImageResource(R.mipmap.icon_my_invest_arrow_down);
        }

        viewHolder.mPrdName.setText(map.get("PRD_NAME"));
        // Both amounts must parse as doubles or getView throws. RATE, by contrast, is passed as
        // text to NumFormat.formatDouble4 together with "%".
        viewHolder.mValue0.setText(NumFormat.qianweifenge(Double.parseDouble(map.get("MF_DETAIL_ADD_AMT"))));
        viewHolder.mValue1.setText(NumFormat.qianweifenge(Double.parseDouble(map.get("MF_DETAIL_TOTAL_AMT"))));
        viewHolder.mValue2.setText(NumFormat.formatDouble4(map.get("RATE"),"%"));
        viewHolder.mValue3.setText(map.get("INVEST_ATONE_TYPE_START_DATE"));

        viewHolder.mShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This toggles the expansion. For example, with currentItem at 3, a tap on 3 sets
                // it to -1 and a tap on 1 sets it to 1, and the list is then redrawn.
                int i = (int) view.getTag();
                if(i == currentItem) {
                    currentItem = -1;
                }else {
                    currentItem = i;
                }
                notifyDataSetChanged();
            }
        });

        // The listener is attached even when the status below disables the button. The disabled
        // state is what stops taps from reaching the reconciliation screen.
        viewHolder.mBtnTune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, MyInvestMonthlyReconciliationActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("ID", map.get("ID"));
                it.putExtra("INVEST_BALANACE_STATUS", map.get("INVEST_BALANACE_STATUS"));
                it.putExtra("PRD_INDEX_ID", map.get("PRD_INDEX_ID"));
                it.putExtra("PRD_TYPE_ID", map.get("PRD_TYPE_ID"));
                context.startActivity(it);
            }
        });
        // INVEST_BALANACE_STATUS must be present because equals is called on it. "0" greys out and
        // disables reconciliation, and any other value enables it with the blue text colour.
        if (map.get("INVEST_BALANACE_STATUS").equals("0")) {//不可月度对账
            viewHolder.mBtnTune.setTextColor(context.getResources().getColor(R.color.cccccc));
            viewHolder.mBtnTune.setEnabled(false);
        } else {
            viewHolder.mBtnTune.setTextColor(context.getResources().getColor(R.color._0071bc));
            viewHolder.mBtnTune.setEnabled(true);
        }

        viewHolder.mBtnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, DetailsActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("ID", map.get("ID"));
                it.putExtra("PRD_INDEX_ID", map.get("PRD_INDEX_ID"));
                it.putExtra("PRD_TYPE_ID", map.get("PRD_TYPE_ID"));
                context.startActivity(it);
            }
        });

        viewHolder.mBtnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, MyInvestRedeemActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The full row map is sent under the key "map", so MyInvestRedeemActivity receives
                // every field of the row.
                SerializableMap myMap=new SerializableMap();
                myMap.setMap(list.get(index));
                Bundle bundle =new Bundle();
                bundle.putSerializable("map", myMap);
                it.putExtras(bundle);
                context.startActivity(it);
                // Runs after the activity starts. Concatenating with "" turns a missing
                // PRD_INDEX_ID into the text "null" rather than a null argument.
                BehaviorImpl.f_10000("10",list.get(index).get("PRD_INDEX_ID") + "","","","B000A033","我的我的投资赎回","");
            }
        });

        viewHolder.mBtnAddInvest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, MyInvestAddActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SerializableMap myMap=new SerializableMap();
                // Sends the same whole-row bundle as redeem, but to MyInvestAddActivity, and is
                // followed by its own BehaviorImpl.f_10000 call.
                myMap.setMap(list.get(index));
                Bundle bundle =new Bundle();
                bundle.putSerializable("map", myMap);
                it.putExtras(bundle);
                context.startActivity(it);
                BehaviorImpl.f_10000("10", list.get(index).get("PRD_INDEX_ID") + "", "", "", "B000A035", "我的我的投资追加投资", "");
            }
        });

        return convertView;
    }

    /**
     * The fields are injected by id on first inflation. The redeem and add actions are Buttons,
     * while reconciliation and details are TextViews.
     */
    static class ViewHolder {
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
        @ViewInject(R.id.btn_tune)
        TextView mBtnTune;
        @ViewInject(R.id.btn_detail)
        TextView mBtnDetail;
        @ViewInject(R.id.btn_redeem)
        Button mBtnRedeem;
        @ViewInject(R.id.btn_add_invest)
        Button mBtnAddInvest;
    }

}
