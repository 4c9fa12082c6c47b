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
import com.bs.finance.bean.bank.BankInfo;
import com.bs.finance.widgets.AZExample.PinnedSectionListView;

import java.util.HashMap;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Sectioned bank list: type 0 rows are banks (logo, name, description), type 1 rows are the
 * pinned section titles. map_IsHead holds each head char's title position; the screens fill it.
 */
public class BankListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final int ITEM = 0;
    private static final int TITLE = 1;

    private Context context;
    private List<? extends BankInfo> datas;
    public HashMap<String, Integer> map_IsHead;
    private LayoutInflater layoutInflater;
    private ImageOptions imageOptions;

    public BankListAdapter(Context context, List<? extends BankInfo> list, HashMap<String, Integer> map_IsHead) {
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
        BankInfo item = datas.get(position);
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
            // The hot section's head char "热" is shown as its full title.
            if ("热".equals(item.getHeadChar())) {
                holder.txt.setText("热门推荐");
            } else {
                holder.txt.setText(item.getHeadChar());
            }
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
