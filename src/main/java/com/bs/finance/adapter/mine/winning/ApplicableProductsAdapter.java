/*
 * Binds a list of product maps to rows of win_applicable_item, where each row has three
 * label/value pairs, a logo and a panel that can be expanded. PRD_TYPE_ID chooses the labels and
 * values: "1" shows per-ten-thousand earnings, seven-day annualized yield and attention; "2" shows
 * term in days, expected annualized return and attention; any other value shows accumulated net
 * value, three-month gain and unit net value. The isShow map records which positions are expanded.
 * The mShowMore click handler toggles a position's entry and calls notifyDataSetChanged, so
 * getView redraws that row with the panel shown or hidden. clearState empties the map so every row
 * draws collapsed.
 */
package com.bs.finance.adapter.mine.winning;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.widgets.NumFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplicableProductsAdapter extends BaseAdapter {

    /**
     * Rows to show, held by reference rather than copied, so getCount and getView always read the
     * caller's current contents; each map is keyed by server field names such as PRD_NAME,
     * PRD_TYPE_ID and RATE.
     */
    private List<Map<String, String>> list;
    private LayoutInflater inflater = null;
    /**
     * Positions whose detail panel is open. Only the keys are tested; the stored value is the same
     * position.
     */
    private Map<Integer, Integer> isShow = new HashMap<Integer, Integer>();
    private Activity context;

    /**
     * Shared image settings: logos are center-cropped and show the default bank icon while loading
     * and on failure.
     */
    private ImageOptions imageOptions;

    private List<Map<String, String>> listMap;
    int checkNum;


    /**
     * Builds the inflater and image options once, so getView does not rebuild them for each row.
     */
    public ApplicableProductsAdapter(List<Map<String, String>> list, Activity context) {
        super();
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default)
                .build();
        listMap = new ArrayList<>();
    }

    /**
     * 清空状态
     */
    public void clearState() {
        // Collapses every row on the next redraw. This method does not call notifyDataSetChanged,
        // so the caller must do it.
        isShow.clear();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Map<String, String> map = list.get(position);
        final ViewHolder finalHolder1;
        // When the list view recycles a row, the holder kept in its tag is reused, so xUtils
        // injects the child views only once for each inflated view.
        if (convertView == null) {
            finalHolder1 = new ViewHolder();
            convertView = inflater.inflate(R.layout.win_applicable_item, null);
            x.view().inject(finalHolder1, convertView);
            convertView.setTag(finalHolder1);
        } else {
            finalHolder1 = (ViewHolder) convertView.getTag();
        }

        finalHolder1.title_tv.setText(map.get("PRD_NAME"));
        finalHolder1.content_tv.setText(map.get("ORG_NAME"));

        // PRD_TYPE_ID is required, because equals is called directly on the map value.
        if (map.get("PRD_TYPE_ID").equals("1")) {
            finalHolder1.name_1.setText("万份收益");
            finalHolder1.name_2.setText("七日年化");
            finalHolder1.name_3.setText("关注度");

            String sRate2 = NumFormat.formatDouble4(map.get("RATE2"), "");
            String sRate = NumFormat.formatDouble4(map.get("RATE"), "%");
            finalHolder1.number.setText(sRate2);
            finalHolder1.yield.setText(sRate);
            finalHolder1.attention_degree.setText(map.get("CONCERN_COUNT"));
            // item_rate repeats the yield text; it is the figure seen on a collapsed row and is
            // hidden once the panel opens.
            finalHolder1.item_rate.setText(sRate);
        } else if (map.get("PRD_TYPE_ID").equals("2")) {
            finalHolder1.name_1.setText("理财期限");
            finalHolder1.name_2.setText("预期年化收益");
            finalHolder1.name_3.setText("关注度");

            finalHolder1.number.setText(NumFormat.format(map.get("PERIOD"), "天"));
            finalHolder1.yield.setText(NumFormat.formatDouble2(map.get("RATE"), "%"));
            finalHolder1.attention_degree.setText(map.get("CONCERN_COUNT"));
            finalHolder1.item_rate.setText(NumFormat.formatDouble2(map.get("RATE"), "%"));
        } else {
            finalHolder1.name_1.setText("累计净值");
            finalHolder1.name_2.setText("近三个月涨幅");
            finalHolder1.name_3.setText("单位净值");

            String sValue0 = NumFormat.formatDouble4(map.get("TOTAL_NET"),"");
            String sValue1 = NumFormat.formatDouble2(map.get("RATE"), "%");
            String sValue2 = NumFormat.formatDouble4(map.get("UNIT_NET"), "");
            finalHolder1.number.setText(sValue0);
            finalHolder1.yield.setText(sValue1);
            finalHolder1.attention_degree.setText(sValue2);
            finalHolder1.item_rate.setText(sValue1);

        }
        // The logo URL is the image base followed by LOGO_URL; a null LOGO_URL is concatenated as
        // the text "null".
        x.image().bind(finalHolder1.imageView, CalvovexApi.CALVOVEX_IMG_URL + map.get("LOGO_URL"), imageOptions);


        // The position is stored on the toggle view so the click handler can read this row's index
        // back from the view.
        finalHolder1.mShowMore.setTag(position);
        // Both branches set all three views, because a recycled row would otherwise keep the
        // previous row's expanded state.
        if (isShow.containsKey(position)) {
            finalHolder1.mMore.setVisibility(View.VISIBLE);
            finalHolder1.arrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
            finalHolder1.item_rate.setVisibility(View.GONE);
        } else {
            finalHolder1.mMore.setVisibility(View.GONE);
            finalHolder1.arrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
            finalHolder1.item_rate.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind so it captures this row's position. Toggling the
        // entry and then calling notifyDataSetChanged redraws every row from isShow.
        finalHolder1.mShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow.containsKey(position)) {
                    isShow.remove((Integer) finalHolder1.mShowMore.getTag());
                } else {
                    isShow.put((Integer) finalHolder1.mShowMore.getTag(), position);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    public static class ViewHolder {
        @ViewInject(R.id.item_tv)
        TextView title_tv;
        @ViewInject(R.id.content_tv)
        TextView content_tv;
        @ViewInject(R.id.bsy_iv)
        ImageView imageView;
        @ViewInject(R.id.item_rate)
        TextView item_rate;

        @ViewInject(R.id.mShowMore)
        LinearLayout mShowMore;
        @ViewInject(R.id.number)
        TextView number;
        @ViewInject(R.id.arrow)
        ImageView arrow;
        @ViewInject(R.id.more)
        LinearLayout mMore;

        @ViewInject(R.id.name_1)
        TextView name_1;
        @ViewInject(R.id.name_2)
        TextView name_2;
        @ViewInject(R.id.name_3)
        TextView name_3;

        @ViewInject(R.id.yield)
        TextView yield;
        @ViewInject(R.id.attention_degree)
        TextView attention_degree;

    }

}
