/*
 * Binds installed apps to rows with an icon, a name, the package name and a checkbox. The checkbox
 * state is read from and written to each AppInfo's selected flag, so the choice is kept in the
 * data list, not in the recycled views.
 */
package com.bs.finance.adapter.finsafe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.bean.finsafe.AppInfo;

import java.util.List;

/**
 * Installed apps with a checkbox each. Ticking a box sets the item's selected flag, which the
 * desktop picker reads on submit.
 */
public class FinsafeAppSelectAdapter extends BaseAdapter {

    private Context context;
    private List<AppInfo> datas;

    public FinsafeAppSelectAdapter(Context ctx, List<AppInfo> list) {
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
            // Inflated only for a new row; a recycled row keeps its holder in the view tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.finsafe_v2_app_select_item, null);
            holder = new ViewHolder();
            holder.ivAppIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
            holder.tvAppName = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.tvAppOrgName = (TextView) convertView.findViewById(R.id.tv_app_org_name);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppInfo item = datas.get(position);
        holder.ivAppIcon.setImageDrawable(item.getAppIcon());
        holder.tvAppName.setText(item.getAppName());
        // The line under the name shows the package name.
        holder.tvAppOrgName.setText(item.getPackageName());
        // The recycled box's old listener is removed before the state is set, so binding does not
        // change another item.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(item.isSelected());
        // The new listener is tied to this row's item, so ticking or unticking changes only that
        // item's flag. The next bind of a recycled row reads the flag back.
        holder.cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> item.setSelected(isChecked));
        return convertView;
    }

    static class ViewHolder {
        ImageView ivAppIcon;
        TextView tvAppName;
        TextView tvAppOrgName;
        CheckBox cbSelect;
    }
}
