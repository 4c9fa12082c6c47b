/*
 * Feeds a home-page grid whose cells each show an icon and a label drawn from two parallel arrays.
 * The cell at position 3 is shown only when the stored CHK_STATUS is "1" and is set to GONE
 * otherwise.
 */
package com.bs.finance.widgets.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;

public class MyGridAdapter extends BaseAdapter {

    private Context mContext;
    public String[] img_text = {"抢爆款", "新手专享", "新品上架","信用卡"};
    public int[] imgs = {R.mipmap.icon_home_grid_1,
            R.mipmap.icon_home_grid_2,
            R.mipmap.icon_home_grid_new,
            R.mipmap.icon_home_grid_card};


    public MyGridAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public int getCount() {

        // Rounds the cell count up to a multiple of 4. With the 4 labels here, ceil(4/4.0)*4 = 4.
        return (int) Math.ceil(img_text.length / 4.0) * 4;
    }

    public Object getItem(int position) {

        // Returns the position itself rather than a data object.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a cell only when no recycled view is supplied.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.home_grid_item, parent, false);
        }
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);

        if (position <= 8) {
            iv.setBackgroundResource(imgs[position]);
            tv.setText(img_text[position]);
        }

        // Reset to VISIBLE first because a recycled view may still be GONE from an earlier use at
        // position 3.
        convertView.setVisibility(View.VISIBLE);
        // A value of "1" keeps position 3 visible. Any other value, including an empty or missing
        // one, hides it.
        if("1".equals(MyApplication.spUtils.getString("CHK_STATUS"))){
            if(position==3){
                convertView.setVisibility(View.VISIBLE);
            }
        }else{
            if(position==3){
                convertView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
