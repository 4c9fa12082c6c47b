/*
 * Lists cash withdrawal records, one map per record, with a status label, a time to the minute,
 * and a formatted amount. The amount's text colour follows the status. Maps use the keys
 * TRADE_STATUS, TRADE_TIME (epoch milliseconds) and AMOUNT. Rows are reused through a ViewHolder
 * kept in each view's tag.
 */
package com.bs.finance.adapter.mine.wallet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.widgets.NumFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyWalletTransationListAdapter extends BaseAdapter {
    private Context context;
    /**
     * This empty list is always replaced by the constructor argument.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private ImageOptions imageOptions;

    public MyWalletTransationListAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_wallet_transation_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list.size() > 0) {
            Map<String, String> map = list.get(position);
            String showState = "";
            // A missing status becomes the text "null", which matches no code. The label then
            // stays blank and the money colour is left unchanged.
            String state = "" + map.get("TRADE_STATUS");
            if (!TextUtils.isEmpty(state)) {
                // Codes 1 and 4 share the failed label and colour, and codes 2 and 3 share one
                // colour. Any other code sets no colour, so a recycled row keeps its previous one.
                if ("0".equals(state)) {
                    //提现成功
                    showState = "提现成功";
                    holder.mTvMoney.setTextColor(Color.parseColor("#05C602"));
                } else if ("1".equals(state)) {
                    showState = "提现失败";
                    holder.mTvMoney.setTextColor(Color.parseColor("#F22C17"));
                } else if ("2".equals(state)) {
                    showState = "提现处理中";
                    holder.mTvMoney.setTextColor(Color.parseColor("#444444"));
                } else if ("3".equals(state)) {
                    showState = "提现申请成功";
                    holder.mTvMoney.setTextColor(Color.parseColor("#444444"));
                } else if ("4".equals(state)) {
                    showState = "提现失败";
                    holder.mTvMoney.setTextColor(Color.parseColor("#F22C17"));
                }
            }

            holder.mTvState.setText(showState);
            String date = map.get("TRADE_TIME");
            String showDate = "";
            if (!TextUtils.isEmpty(date)) {
                // Unlike the detail timeline, times here are shown only to the minute; a
                // non-numeric TRADE_TIME throws NumberFormatException.
                showDate = TimeUtils.millis2String(Long.parseLong(date), "yyyy-MM-dd HH:mm");
            }
            holder.mTvDate.setText(showDate);
            // AMOUNT is required: Double.parseDouble throws when it is missing or not a number.
            // The parsed value is then formatted by NumFormat.qianweifenge.
            String amount = NumFormat.qianweifenge(Double.parseDouble(map.get("AMOUNT")));
            holder.mTvMoney.setText(amount);
        }
        return convertView;
    }

    static class ViewHolder {

        @ViewInject(R.id.tv_date)
        TextView mTvDate;
        @ViewInject(R.id.iv_icon)
        ImageView mIvIcon;
        @ViewInject(R.id.tv_state)
        TextView mTvState;
        @ViewInject(R.id.tv_money)
        TextView mTvMoney;
    }
}
