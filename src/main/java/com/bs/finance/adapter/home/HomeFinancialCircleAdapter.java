/*
 * Fills a list of financial-circle entries in which each map is either an article or an ad.
 * getView recycles rows through an xUtils-injected ViewHolder and shows one of two sub-layouts. Ad
 * rows show a title and an image loaded with adImageOptions. Article rows show an image loaded
 * with imageOptions, a title, a short creation time and a click count. Both images load from
 * CalvovexApi.CALVOVEX_IMG_URL joined with the map's image path.
 */
package com.bs.finance.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.utils.SizeUtils;
import com.bs.finance.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeFinancialCircleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Taken from the constructor, so the adapter reads the caller's list directly.
     */
    private List<Map<String, String>> list = new ArrayList<>();//理财圈内容
    private ImageOptions imageOptions;
    private ImageOptions adImageOptions;

    public HomeFinancialCircleAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        // Article images are stretched to fill with 3dp rounded corners, showing the default icon
        // while loading and on failure.
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setRadius(SizeUtils.dp2px(3))
                .setLoadingDrawableId(R.mipmap.icon_home_financial_circle_default)
                .setFailureDrawableId(R.mipmap.icon_home_financial_circle_default)
                .build();
        // Ad images use the same placeholder but have no corner radius.
        adImageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.icon_home_financial_circle_default)
                .setFailureDrawableId(R.mipmap.icon_home_financial_circle_default)
                .build();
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
    public View getView(final int index, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_financial_circle_item, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (list.size() > 0) {
            Map<String, String> map = list.get(index);
            // Only the presence of ad_flag matters, not its value; both sub-layouts get an
            // explicit visibility so a recycled row never shows both.
            if (map.containsKey("ad_flag")) {// 广告项，不显示内容
                viewHolder.mContent.setVisibility(View.GONE);
                viewHolder.mAd.setVisibility(View.VISIBLE);
                viewHolder.mAdTitle.setText(map.get("ADV_TITLE"));
                x.image().bind(viewHolder.mAdImg, CalvovexApi.CALVOVEX_IMG_URL + map.get("ADV_IMG_URL"), adImageOptions);
            } else {
                viewHolder.mContent.setVisibility(View.VISIBLE);
                viewHolder.mAd.setVisibility(View.GONE);
                x.image().bind(viewHolder.mImg, CalvovexApi.CALVOVEX_IMG_URL + map.get("IMG_URL"), imageOptions);
                viewHolder.mTitle.setText(map.get("TITLE"));

                String create_time = map.get("CREATE_TIME");
                // A missing CREATE_TIME clears the text so a recycled row does not keep another
                // item's time.
                if (create_time != null) {
                    viewHolder.mTime.setText(TimeUtils.string2DateShortText(map.get("CREATE_TIME")));
                } else {
                    viewHolder.mTime.setText("");
                }

                //使用真实点击量
                viewHolder.mBrowseVolume.setText(map.get("REAL_CLICK_COUNT"));
            }
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.content)
        RelativeLayout mContent;
        @ViewInject(R.id.iv_img)
        ImageView mImg;
        @ViewInject(R.id.tv_title)
        TextView mTitle;
        @ViewInject(R.id.time)
        TextView mTime;
        @ViewInject(R.id.browseVolume)
        TextView mBrowseVolume;
        @ViewInject(R.id.ad)
        LinearLayout mAd;
        @ViewInject(R.id.iv_ad_img)
        ImageView mAdImg;
        @ViewInject(R.id.ad_title)
        TextView mAdTitle;

    }
}
