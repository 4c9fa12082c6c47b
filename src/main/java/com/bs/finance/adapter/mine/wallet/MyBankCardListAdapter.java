/*
 * Shows the user's saved bank cards followed by one extra trailing "add card" row. getCount
 * reports one more than the list size, and getView uses the index to choose a section. Each row
 * layout holds both a card section and an add section, and only one is made visible. Card rows
 * show the bank name, a masked number with its last four digits, and the bank logo.
 */
package com.bs.finance.adapter.mine.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能: 我的银行卡列表
 */
public class MyBankCardListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> list;
    private ImageOptions imageOptions;

    public MyBankCardListAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default)
                .build();
    }

    @Override
    public int getCount() {
        // The extra slot is the trailing add-card row, so an empty list still produces one row.
        return list.size() + 1;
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
    public View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_mybank_list_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // For a list of two cards getCount is 3: indexes 0 and 1 show cards and index 2 shows the
        // add row. An empty list gives one row, index 0, which takes the add branch below.
        if (list.size() > 0) {
            if (index == list.size()) {
                //添加银行卡
                holder.ll_add.setVisibility(View.VISIBLE);
                holder.ll_content.setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches because a recycled view may come from the
                // other kind of row.
                holder.ll_add.setVisibility(View.GONE);
                holder.ll_content.setVisibility(View.VISIBLE);
                Map<String, String> map = list.get(index);
                holder.tv_name.setText(map.get("BANK_NAME"));
                String sCard = map.get("BANK_CARD_NO");
                // Only the last four characters are kept after fixed asterisk groups, so
                // "6222001234" shows as "****  ****  ****  1234"; the stored number must have at
                // least four characters.
                String showCard = sCard.substring(sCard.length() - 4, sCard.length());
                holder.tv_content.setText("****  ****  ****  " + showCard);
                // The logo path is appended to CalvovexApi.CALVOVEX_IMG_URL, and the default bank
                // icon is shown while it loads or if it fails.
                x.image().bind(holder.mIcon, CalvovexApi.CALVOVEX_IMG_URL + map.get("BANK_LOGO_URL"),
                        imageOptions);
            }
        } else {
            //添加银行卡
            holder.ll_add.setVisibility(View.VISIBLE);
            holder.ll_content.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_icon)
        ImageView mIcon;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.tv_content)
        TextView tv_content;
        @ViewInject(R.id.ll_content)
        LinearLayout ll_content;
        @ViewInject(R.id.ll_add)
        LinearLayout ll_add;
    }
}
