/*
 * Renders the steps of one cash withdrawal as a vertical timeline, one map per step. Each map has
 * a TRADE_STATUS code and a TRADE_TIME in epoch milliseconds. getView turns the code into a status
 * label and formats the time to the second. It hides the connector line above the first row and
 * below the last row, and it picks a node icon. Only the last row can get the end icon, when its
 * status code is 0 or 1.
 */
package com.bs.finance.adapter.mine.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：用户提现状态
 */
public class MyWalletTransationDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * This empty list is always replaced by the constructor argument.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private ImageOptions imageOptions;

    public MyWalletTransationDetailAdapter(Context context, List<Map<String, String>> list) {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_wallet_transation_detail_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list is checked for emptiness before any map is read; rows are only requested when
        // getCount is non-zero.
        if (list.size() > 0) {
            Map<String, String> map = list.get(position);
            String showState = "";
            // Concatenating with "" turns a missing status into the text "null". That text matches
            // no code below, so the label stays blank.
            String state = "" + map.get("TRADE_STATUS");
            if (!TextUtils.isEmpty(state)) {
                // Code 0 shows withdrawal succeeded, 1 failed, 2 third-party processing, 3
                // application accepted, and 4 application rejected; any other code leaves the
                // label empty.
                if ("0".equals(state)) {
                    //提现成功
                    showState = "提现成功";
                } else if ("1".equals(state)) {
                    showState = "提现失败";
                } else if ("2".equals(state)) {
                    showState = "第三方处理中";
                } else if ("3".equals(state)) {
                    showState = "提现申请成功";
                } else if ("4".equals(state)) {
                    showState = "提现申请被驳回";
                }
            }
            holder.mTvState.setText(showState);
            String date = map.get("TRADE_TIME");
            String showDate = "";
            if (!TextUtils.isEmpty(date)) {
                // TRADE_TIME must be numeric milliseconds, or Long.parseLong throws
                // NumberFormatException. It is formatted down to the second.
                showDate = TimeUtils.millis2String(Long.parseLong(date), "yyyy-MM-dd HH:mm:ss");
            }
            holder.mTvDate.setText(showDate);
            // INVISIBLE keeps the line's layout space, so every row is laid out the same. In a
            // one-row list, both the top and bottom lines are hidden.
            if (position == 0) {
                holder.mTopLine.setVisibility(View.INVISIBLE);
            } else {
                holder.mTopLine.setVisibility(View.VISIBLE);
            }
            if (position == list.size() - 1) {
                holder.mBottonLine.setVisibility(View.INVISIBLE);
            } else {
                holder.mBottonLine.setVisibility(View.VISIBLE);
            }
            // On the last row, codes 0 and 1 get the end icon and codes 2 to 4 get the start icon.
            // Earlier rows always get the start icon. If the last row's code is unmatched, no icon
            // is set, so a recycled view keeps the icon it had before.
            if (position == list.size() - 1) {
                if (!TextUtils.isEmpty(state)) {
                    if ("0".equals(state)) {
                        //提现成功
                        holder.mIvIcon.setImageResource(R.mipmap.icon_my_wallet_progress_end);
                    } else if ("1".equals(state)) {
                        holder.mIvIcon.setImageResource(R.mipmap.icon_my_wallet_progress_end);
                    } else if ("2".equals(state)) {
                        holder.mIvIcon.setImageResource(R.mipmap.icon_my_wallet_progress_start);
                    } else if ("3".equals(state)) {
                        holder.mIvIcon.setImageResource(R.mipmap.icon_my_wallet_progress_start);
                    } else if ("4".equals(state)) {
                        holder.mIvIcon.setImageResource(R.mipmap.icon_my_wallet_progress_start);
                    }
                }
            } else {
                holder.mIvIcon.setImageResource(R.mipmap.icon_my_wallet_progress_start);
            }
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
        @ViewInject(R.id.top_line)
        View mTopLine;
        @ViewInject(R.id.bottom_line)
        View mBottonLine;
    }
}
