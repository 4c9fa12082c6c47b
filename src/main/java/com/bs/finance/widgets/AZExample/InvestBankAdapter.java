package com.bs.finance.widgets.AZExample;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;

import java.util.HashMap;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Sectioned bank picker for investments: type 0 rows are banks (logo, name, description), type 1
 * rows are the pinned letter titles. map_IsHead holds each letter's title position; the screen
 * fills it.
 */
public class InvestBankAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final int TITLE = 1;

    private Context context;
    private List<InvestBankBean> datas;
    public HashMap<String, Integer> map_IsHead;
    private LayoutInflater layoutInflater;
    private ImageOptions imageOptions;

    public InvestBankAdapter(Context context, List<InvestBankBean> list, HashMap<String, Integer> map_IsHead) {
        this.context = context;
        this.datas = list;
        this.map_IsHead = map_IsHead;
        layoutInflater = LayoutInflater.from(context);
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TITLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvestBankBean item = datas.get(position);
        ViewHolder holder;
        if (getItemViewType(position) == TITLE) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_phone_title, null);
                holder = new ViewHolder();
                holder.txt = (TextView) convertView.findViewById(R.id.item_phone_txt_head);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txt.setText(item.getHeadChar());
        } else {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.search_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.logo = (ImageView) convertView.findViewById(R.id.bank_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(item.getName());
            holder.content.setText(item.getOrg_name());
            x.image().bind(holder.logo, CalvovexApi.CALVOVEX_IMG_URL + item.getUrl(), imageOptions);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView txt;
        TextView name;
        TextView content;
        ImageView logo;
    }
}
