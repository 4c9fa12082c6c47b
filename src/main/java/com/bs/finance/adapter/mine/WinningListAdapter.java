/*
 * Binds each row map of a list of reward coupons to a my_winning_item view and styles it by its
 * STATUS value. "3", "2" and "1" get a status text in the ff6450 colour with winning_bg and the
 * jxq image. Any other value gets 已过期 in bcbcbc grey with winning_bg1 and jxq_n, and the title and
 * detail lines are greyed too. Each new row's holder records the layout's own text colours, and
 * every bind restores them before the status branch may grey them out. Tapping tv_2 opens
 * WinningCardDetailActivity with the whole row map wrapped in a SerializableMap under "map".
 */
package com.bs.finance.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.ui.my.winning.WinningCardDetailActivity;
import com.bs.finance.widgets.LeanTextView;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WinningListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> list;
    private ImageOptions imageOptions;
    private String sortType;

    public WinningListAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;

        // One option set, centre-crop with the default bank icon for loading and failure, built
        // once in the constructor.
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Map<String, String> map = list.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_winning_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            // The inflated default colours are saved once per new row. Without them, a view
            // recycled from an expired row would keep grey text when bound to an active one.
            holder.titleColors = holder.tv_title.getTextColors();
            holder.colors0 = holder.tv_0.getTextColors();
            holder.colors1 = holder.tv_1.getTextColors();
            holder.colors2 = holder.tv_2.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_title.setText(map.get("TITLE"));
        // The colours are reset to the saved defaults first, because only the expired branch below
        // changes them.
        holder.tv_title.setTextColor(holder.titleColors);
        holder.tv_0.setTextColor(holder.colors0);
        holder.tv_1.setTextColor(holder.colors1);
        holder.tv_2.setTextColor(holder.colors2);
        // STATUS must be present, because a null value makes equals throw. Any value other than
        // "1", "2" or "3", for example "0" or "5", falls through to the expired branch.
        if(map.get("STATUS").equals("3")){//已发放
            holder.tv_is.setText("已发放");
            holder.tv_is.setTextColor(context.getResources().getColor(R.color.ff6450));
            holder.tv_is.setBackgroundResource(R.drawable.winning_bg);
            holder.imageView.setImageResource(R.mipmap.jxq);
        }else if(map.get("STATUS").equals("2")){//待审核
            holder.tv_is.setText("待审核");
            holder.tv_is.setTextColor(context.getResources().getColor(R.color.ff6450));
            holder.tv_is.setBackgroundResource(R.drawable.winning_bg);
            holder.imageView.setImageResource(R.mipmap.jxq);
        }else if(map.get("STATUS").equals("1")){//待使用
            holder.tv_is.setText("待使用");
            holder.tv_is.setTextColor(context.getResources().getColor(R.color.ff6450));
            holder.tv_is.setBackgroundResource(R.drawable.winning_bg);
            holder.imageView.setImageResource(R.mipmap.jxq);
        }else{ //已过期
            holder.tv_is.setText("已过期");
            holder.tv_is.setTextColor(context.getResources().getColor(R.color.bcbcbc));
            holder.tv_is.setBackgroundResource(R.drawable.winning_bg1);
            holder.imageView.setImageResource(R.mipmap.jxq_n);
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.bcbcbc));
            holder.tv_0.setTextColor(context.getResources().getColor(R.color.bcbcbc));
            holder.tv_1.setTextColor(context.getResources().getColor(R.color.bcbcbc));
            holder.tv_2.setTextColor(context.getResources().getColor(R.color.bcbcbc));
        }

        // The colour depends only on whether STATUS is "0": grey in that case, ff6450 otherwise.
        // The text is the same either way: RATE, a percent sign and a second line, so a RATE of 5
        // shows "5%" above 收益.
        if(map.get("STATUS").equals("0")){
            holder.image_text.setText(map.get("RATE") + "%\n收益");
            holder.image_text.setTextColor(context.getResources().getColor(R.color.bcbcbc));
        }else{
            holder.image_text.setText(map.get("RATE") + "%\n收益");
            holder.image_text.setTextColor(context.getResources().getColor(R.color.ff6450));
        }

        holder.image_text.setmDegrees(16);
        // RATE_PERIOD, GET_DATE and EXPIRY_DATE are joined into the text as they are, and a
        // missing key shows as the text "null".
        holder.tv_0.setText("持续时间：" + "核实后持续" + map.get("RATE_PERIOD") + "天");
        holder.tv_1.setText("有  效  期：" + map.get("GET_DATE") + "至" + map.get("EXPIRY_DATE"));
        // The listener captures this row's map and is replaced on each bind, so a recycled view
        // opens the coupon it now shows. FLAG_ACTIVITY_NEW_TASK lets the start succeed from a
        // non-Activity context.
        holder.tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WinningCardDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(map);
                bundle.putSerializable("map", serializableMap);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    static class ViewHolder {
        @ViewInject(R.id.tv_is)
        TextView tv_is;
        @ViewInject(R.id.iv_color)
        ImageView imageView;
        @ViewInject(R.id.tv_title)
        TextView tv_title;
        @ViewInject(R.id.image_text)
        LeanTextView image_text;
        @ViewInject(R.id.tv_0)
        TextView tv_0;
        @ViewInject(R.id.tv_1)
        TextView tv_1;
        @ViewInject(R.id.tv_2)
        TextView tv_2;
        ColorStateList titleColors;
        ColorStateList colors0;
        ColorStateList colors1;
        ColorStateList colors2;
    }
}
