/*
 * Binds a list of AppInfo entries to grid cells that show an icon and a label, and reuses each
 * cell's holder when the grid recycles the cell.
 */
package com.bs.finance.adapter.finsafe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.bean.finsafe.AppInfo;

import java.util.List;

/**
 * Desktop grid of the apps the user picked, each with its installed icon and label. The entry
 * with package name "app_add" is the add tile and shows a plus sign and "添加".
 */
public class FinsafeAppManagerAdapter extends BaseAdapter {

    private Context context;
    private List<AppInfo> datas;

    public FinsafeAppManagerAdapter(Context ctx, List<AppInfo> list) {
        this.context = ctx;
        this.datas = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The cell layout is inflated only for a new cell; a later bind only resets the icon
            // and the text.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_grid_item, null);
            holder = new ViewHolder();
            holder.ivItem = (ImageView) convertView.findViewById(R.id.iv_item);
            holder.tvItem = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppInfo item = datas.get(position);
        // Comparing from the literal keeps an entry with a null package name out of the add-tile
        // branch; such an entry shows its own icon and name.
        if ("app_add".equals(item.getPackageName())) {
            holder.ivItem.setImageResource(android.R.drawable.ic_input_add);
            holder.tvItem.setText("添加");
        } else {
            // The icon is set straight from the Drawable that the AppInfo returns, so no image
            // loading happens here.
            holder.ivItem.setImageDrawable(item.getAppIcon());
            holder.tvItem.setText(item.getAppName());
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView ivItem;
        TextView tvItem;
    }
}
