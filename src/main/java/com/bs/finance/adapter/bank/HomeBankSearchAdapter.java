package com.bs.finance.adapter.bank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Bank search results from ORG_INFO_LIST: logo (LOGO_URL), name (ORG_NAME) and description
 * (ORG_DES) per row.
 */
public class HomeBankSearchAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;
    private ImageOptions imageOptions;

    public HomeBankSearchAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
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
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, String> item = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.logo = (ImageView) convertView.findViewById(R.id.bank_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(item.get("ORG_NAME"));
        holder.content.setText(item.get("ORG_DES"));
        x.image().bind(holder.logo, CalvovexApi.CALVOVEX_IMG_URL + item.get("LOGO_URL"), imageOptions);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView content;
        ImageView logo;
    }
}
