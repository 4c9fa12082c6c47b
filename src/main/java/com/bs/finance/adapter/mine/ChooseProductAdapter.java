/*
 * Binds a list of product maps to checkable rows of the choose_item layout. Each row shows name,
 * organization, end date, rate, income, a type label, a star rating, bought and followed icons,
 * and a logo loaded through xUtils. getView reuses row views through a ViewHolder kept as the view
 * tag and fills every widget from the map at that position. It then restores the checkbox from the
 * selected map and attaches a listener that keeps selected in step with taps. Rows are identified
 * only by list position.
 */
package com.bs.finance.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ChooseProductAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Map<String, String>> list;
    private Context context;
    /**
     * Built once and shared by every row, so all logos are center-cropped and show the default
     * bank icon while loading or after a failure.
     */
    private ImageOptions imageOptions;
    /**
     * Holds the positions of checked rows as keys; a position counts as checked when it is present
     * as a key.
     */
    private Map<Integer, Integer> selected;

    public ChooseProductAdapter(List<Map<String, String>> list, Context context) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        selected = new HashMap<Integer, Integer>();

        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//图片缩放模式
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.icon_common_bank_default)//加载失败后默认显示图片
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order rather than product
        // identity.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<String, String> map = list.get(position);
        ViewHolder holder;
        // A null convertView means no row can be recycled, so the layout is inflated and each
        // widget is looked up once and cached in the holder; later calls take the holder back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.choose_item, null);
            holder.title_tv = (TextView) convertView
                    .findViewById(R.id.item_tv);
            holder.content_tv = (TextView) convertView
                    .findViewById(R.id.content_tv);
            holder.imageView = (ImageView) convertView.findViewById(R.id.bsy_iv);
            holder.iv_HAS_CONCERN= (ImageView) convertView.findViewById(R.id.iv_HAS_CONCERN);
            holder.iv_isbuy = (ImageView) convertView.findViewById(R.id.iv_isbuy);
            holder.tv_date= (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_year= (TextView) convertView.findViewById(R.id.tv_year);
            holder.tv_rate= (TextView) convertView.findViewById(R.id.tv_rate);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.cb = (CheckBox) convertView
                    .findViewById(R.id.item_cb);
            holder.opinion_star = (RatingBar) convertView.findViewById(R.id.opinion_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title_tv.setText(map.get("PRD_NAME"));
        holder.content_tv.setText(map.get("ORG_NAME"));
        holder.tv_date.setText(map.get("END_DATE"));
        // The raw RANK_RATE text gets a percent sign appended without number formatting, so "3.5"
        // shows as "3.5%".
        holder.tv_year.setText(map.get("RANK_RATE") + "%");
        holder.tv_rate.setText(map.get("QJ_INCOME"));
        // PRD_TYPE_ID "1" labels the rate as seven-day annualized, "2" as expected annualized, and
        // any other value as the three-month gain. PRD_TYPE_ID, HAS_BUY and HAS_CONCERN must be
        // present in every map because equals is called on their values.
        if (map.get("PRD_TYPE_ID").equals("1")){
            holder.tv_type.setText("7日年化");
        } else if (map.get("PRD_TYPE_ID").equals("2")){
            holder.tv_type.setText("预期年化");
        }else{
            holder.tv_type.setText("三个月涨幅");
        }
        // The rating comes from ORG_TYPE when it is non-empty, otherwise it is cleared to 0. A
        // non-numeric value makes Float.parseFloat throw NumberFormatException.
        if(map.get("ORG_TYPE")!=null&& !"".equals(map.get("ORG_TYPE"))){
            holder.opinion_star.setRating(Float.parseFloat(map.get("ORG_TYPE")));
        }else{
            holder.opinion_star.setRating(0);
        }
        // A value of "1" selects the _n icon and anything else the _y icon; the followed star
        // below uses the same rule.
        if (map.get("HAS_BUY").equals("1")){
            holder.iv_isbuy.setImageResource(R.mipmap.cpig_n);
        } else{
            holder.iv_isbuy.setImageResource(R.mipmap.cpig_y);
        }
        if (map.get("HAS_CONCERN").equals("1")){
            holder.iv_HAS_CONCERN.setImageResource(R.mipmap.gz_star_n);
        }else{
            holder.iv_HAS_CONCERN.setImageResource(R.mipmap.gz_star_y);
        }
        String icon = map.get("LOGO_URL");
        String iconUrl = CalvovexApi.CALVOVEX_IMG_URL + icon;
        x.image().bind(holder.imageView, iconUrl, imageOptions);

        // The position is stored on the checkbox, and the listener uses that tag as the key it
        // adds or removes.
        holder.cb.setTag(position);
        // Every bind sets the checked state explicitly, because a recycled checkbox still carries
        // the state of the row it showed before.
        if (selected.containsKey(position)) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }

        addListener(holder, position);
        return convertView;
    }

    /**
     * Called on each bind, so the new listener replaces the one left by the row the view showed
     * earlier.
     */
    private void addListener(final ViewHolder holder, final int position) {
        holder.cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking adds the tag position only if it is absent; unchecking removes it,
                    // and removing an absent key changes nothing.
                    if (!selected.containsKey(buttonView.getTag())) {
                        selected.put((Integer) buttonView.getTag(), position);
                    }
                } else {
                    selected.remove((Integer) buttonView.getTag());
                }
            }
        });

    }

    /**
     * Caches the row widgets so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        public TextView title_tv;
        public TextView content_tv;
        public ImageView imageView;
        public ImageView iv_HAS_CONCERN;
        public ImageView iv_isbuy;
        public TextView tv_date;
        public TextView tv_year;
        public TextView tv_rate;
        public TextView tv_type;
        public CheckBox cb;
        private RatingBar opinion_star;
    }
}
