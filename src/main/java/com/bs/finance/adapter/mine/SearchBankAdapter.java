/*
 * Lists search results as rows of a name, a description and a logo from the search_item layout.
 * Views are found once per new row with findViewById and kept in a ViewHolder stored as the tag.
 * Logos load through the xUtils image loader from CALVOVEX_IMG_URL joined with the row's LOGO_URL.
 * A shared ImageOptions centre-crops them and shows the default bank icon while loading and on
 * failure.
 */
package com.bs.finance.adapter.mine;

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

public class SearchBankAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> list;
    private ImageOptions imageOptions;
    // Row keys of the name and content texts; SearchNameAdapter shows other keys.
    String nameKey = "ORG_NAME", contentKey = "ORG_DES";

    public SearchBankAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        // Built once and reused for every row's image load.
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
        // Returns the row map itself rather than a copy, so changes to it alter the adapter's
        // data.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<String, String> item = list.get(position);

        ViewHolder viewHolder;
        // Lookups run only for newly inflated rows; recycled rows reuse the views held in the
        // tag's ViewHolder.
        if (convertView == null) {
            // 新建一个容器用来存放找到的控件对象

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.search_item, null);

            viewHolder.text_tv = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.text_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            viewHolder.bank_iv = (ImageView) convertView
                    .findViewById(R.id.bank_iv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // nameKey and contentKey are read on every bind, so reassigning them changes which map
        // entries later binds show.
        viewHolder.text_content.setText(item.get(contentKey));
        viewHolder.text_tv.setText(item.get(nameKey));

        // Called on every bind, so a recycled ImageView is pointed at the new row's logo. A
        // missing LOGO_URL appends the text "null" to the base URL instead of skipping the load.
        x.image().bind(viewHolder.bank_iv,
                CalvovexApi.CALVOVEX_IMG_URL + item.get("LOGO_URL"), imageOptions);
        return convertView;
    }

    private static class ViewHolder {
        TextView text_content;
        TextView text_tv;
        ImageView bank_iv;
    }

}
