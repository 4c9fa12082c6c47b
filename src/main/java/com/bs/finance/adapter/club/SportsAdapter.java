/*
 * Shows a list of club activity rows, each with a title chosen by row position and an image loaded
 * with xUtils from the row's IMG_URL entry. The caller's list of string maps is held by reference
 * and read on every call, so row count and content follow it.
 */
package com.bs.finance.adapter.club;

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

public class SportsAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String,String>> list;
    ImageOptions imageOptions;
    public SportsAdapter(Context ctx, List<Map<String, String>> list) {
        this.context = ctx;
        this.list = list;

        // The same default drawable shows while an image loads and when it fails, and images are
        // center-cropped to fill the view.
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String,String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        Map<String, String> map = list.get(index);
        ViewHolder holder = null;
        // Only a freshly inflated row builds a ViewHolder; a recycled row reuses the one stored in
        // its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.club_sports_item, null);
            holder = new ViewHolder();
            holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
            holder.sport_iv = (ImageView) view.findViewById(R.id.sport_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Titles depend only on position, not on the map: rows 0 and 1 each get their own title
        // and every later row shares the third.
        if(index==0){
            holder.title_tv.setText("电影 • 纪录片");
        }else if(index==1){
            holder.title_tv.setText("室内乐 • 下午茶");
        }else{
            holder.title_tv.setText("沙龙 • 讲谈");
        }
        // Leading slashes are stripped so the path joins the base URL with no doubled slash, e.g.
        // "//img/a.png" becomes "img/a.png"; a map without IMG_URL throws NullPointerException
        // here.
        x.image().bind(holder.sport_iv, CalvovexApi.CLUB_IMG_URL +  map.get("IMG_URL").replaceAll("^/+", ""), imageOptions);
        return view;
    }

    private static class ViewHolder {
        ImageView sport_iv;
        TextView title_tv;
    }
}
