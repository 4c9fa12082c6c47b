/*
 * Fills a ListView-style list of recommended products, one string map per row. Each row shows a
 * title, an organization name, three labeled value cells and a logo. getView reuses rows through a
 * ViewHolder whose fields xUtils injects from @ViewInject ids, then picks cell texts and labels by
 * PRD_TYPE_ID "1", "2" or "3". Each bind also sets a listener on the row's detail button that
 * opens RankBankSharedActivity for that row's product and logs a behavior event.
 */
package com.bs.finance.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.utils.SizeUtils;
import com.bs.finance.widgets.NumFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeCircleRecommendAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list directly.
     */
    private List<Map<String, String>> list = new ArrayList<>();//理财圈推荐
    private ImageOptions imageOptions;
    public HomeCircleRecommendAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        // Shared by every row's logo: scaled to fill the view with 3dp rounded corners, with the
        // same default icon while loading and on failure.
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setRadius(SizeUtils.dp2px(3))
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
        // The position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A new row view is inflated, xUtils injects the annotated fields, and the holder is
        // stored as the view's tag; a recycled view just reads the tag back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_cirle_recom_item, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if(list.size() > 0){
            final Map<String, String> map = list.get(index);

                // Type "1" shows RATE2 through formatDouble4 under the per-ten-thousand earnings
                // label, the redemption delay in the middle, and RATE with a "%" suffix as the
                // seven-day annualized rate.
                if (map.get("PRD_TYPE_ID").equals("1")) {
                    viewHolder.item_title.setText(map.get("PRD_NAME"));
                    viewHolder.content_tv.setText(map.get("ORG_NAME"));
                    viewHolder.content_l.setText(NumFormat.formatDouble4(map.get("RATE2"),""));
                    viewHolder.item_l.setText("万份收益");
                    // An empty PERIOD shows "--"; otherwise it gets a prefix, so PERIOD "1" shows
                    // "T+1".
                    viewHolder.content_m.setText( map.get("PERIOD").equals("")?"--":"T+"+map.get("PERIOD"));
                    viewHolder.item_m.setText("赎回到账日期");
                    viewHolder.content_r.setText(NumFormat.formatDouble4(map.get("RATE"),"%"));
                    viewHolder.item_r.setText("七日年化");
                    x.image().bind(viewHolder.mImg, CalvovexApi.CALVOVEX_IMG_URL +map.get("LOGO_URL"), imageOptions);
                }else if(map.get("PRD_TYPE_ID").equals("2")){
                    viewHolder.item_title.setText(map.get("PRD_NAME"));
                    viewHolder.content_tv.setText(map.get("ORG_NAME"));
                    viewHolder.content_l.setText(NumFormat.format(map.get("PERIOD"),"天"));
                    viewHolder.item_l.setText("理财期限");
                    viewHolder.content_m.setText( map.get("CONCERN_COUNT"));
                    viewHolder.item_m.setText("关注量");
                    viewHolder.content_r.setText(NumFormat.formatDouble2(map.get("RATE"),"%"));
                    viewHolder.item_r.setText("预期年化收益率");
                    x.image().bind(viewHolder.mImg, CalvovexApi.CALVOVEX_IMG_URL +map.get("LOGO_URL"), imageOptions);
                }else if(map.get("PRD_TYPE_ID").equals("3")){
                    viewHolder.item_title.setText(map.get("PRD_NAME"));
                    viewHolder.content_tv.setText(map.get("ORG_NAME"));
                    viewHolder.content_l.setText(NumFormat.formatDouble4(map.get("TOTAL_NET"),""));
                    viewHolder.item_l.setText("累计净值");
                    viewHolder.content_m.setText( NumFormat.formatDouble4(map.get("UNIT_NET"),""));
                    viewHolder.item_m.setText("单位净值");
                    viewHolder.content_r.setText(NumFormat.formatDouble2(map.get("RATE"),"%"));
                    viewHolder.item_r.setText("近三月涨幅");
                    x.image().bind(viewHolder.mImg, CalvovexApi.CALVOVEX_IMG_URL +map.get("LOGO_URL"), imageOptions);
                }

            // Set on every bind, not only on inflate, so a recycled button always refers to the
            // map captured for this index.
            viewHolder.item_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, RankBankSharedActivity.class);
                    String id = map.get("ID");
                    String prdId = map.get("PRD_INDEX_ID");
                    // details_id carries PRD_INDEX_ID here, while ID goes in from_id; APP_PLACE
                    // "8" marks this list as the source.
                    it.putExtra("details_id", prdId);
                    it.putExtra("from_id", id);
                    it.putExtra("APP_PLACE","8");
                    // Starting an activity from a context that is not an Activity requires a new
                    // task, and this adapter only holds a plain Context.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                    // Logs the product index id as the second argument and the row's ID as the
                    // last.
                    BehaviorImpl.f_10000("10", "" + prdId, "", "", "B000A058", "比财知道内容详情页查看详情", "" + id);
                }
            });

        }

        return convertView;
    }

    /**
     * Static, so it holds no adapter reference; x.view().inject fills each field from the matching
     * id.
     */
    static class ViewHolder {

        @ViewInject(R.id.item_title)
        TextView item_title;

        @ViewInject(R.id.content_tv)
        TextView content_tv;

        @ViewInject(R.id.item_l)
        TextView item_l;
        @ViewInject(R.id.content_l)
        TextView content_l;

        @ViewInject(R.id.item_m)
        TextView item_m;
        @ViewInject(R.id.content_m)
        TextView content_m;

        @ViewInject(R.id.item_r)
        TextView item_r;
        @ViewInject(R.id.content_r)
        TextView content_r;

        @ViewInject(R.id.item_detail)
        TextView item_detail;

        @ViewInject(R.id.rec_iv)
        ImageView mImg;

    }
}
