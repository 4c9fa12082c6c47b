/*
 * Turns a list of string maps into rows that compare returns. Row 0 shows the product priced by
 * the YUERBAO rate and row 1 the one priced by the HUOQI rate, each earning rate × money / 100 ×
 * day / 365. Each later row shows a product's logo, organisation, chosen rate, period gain and its
 * gap from row 0's earnings. getView recomputes row 0's earnings on every call to use as that
 * baseline. It also attaches a click handler that opens RankBankSharedActivity with the row's ID
 * or PRD_ID.
 */
package com.bs.finance.adapter.bsy;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.widgets.NumFormat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BsyListCZAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Shared by every logo load: the image is cropped to fill the view, and the default bank icon
     * shows while loading and on failure.
     */
    private ImageOptions imageOptions;
    /**
     * Keeps the caller's list itself, so later edits by the caller appear after
     * notifyDataSetChanged; a null list would throw in getCount.
     */
    public BsyListCZAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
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
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id moves to another row when rows are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the layout_* attributes of the layout's root
            // element.
            convertView = LayoutInflater.from(context).inflate(R.layout.bsy_list_item, null);
            holder = new ViewHolder();
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.bsymoney_tv = (TextView) convertView.findViewById(R.id.bsymoney_tv);
            holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            holder.ll_view = (LinearLayout) convertView.findViewById(R.id.ll_view);
            // The tag caches the holder, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 0 is read on every call, and this guard keeps an empty list from being indexed.
        if (list.size() > 0) {
            final Map<String, String> map = list.get(position);
            // Row 0 is the baseline for every product row, so it must carry numeric money, day and
            // YUERBAO strings whatever the position; a missing key makes the parse below throw.
            Map<String, String> mYEB = list.get(0);
            double moneyYEB = Double.parseDouble(mYEB.get("money"));

            int getDayYEB = Integer.parseInt(mYEB.get("day"));
            float RATEYEB = Float.parseFloat(mYEB.get("YUERBAO"));
            // For example, YUERBAO 2.5, money 10000 and day 90 give 2.5 × 10000 / 100 = 250, then
            // 250 × 90 / 365 ≈ 61.64. The float rate is widened to double, and the result goes
            // through its string form and back.
            double SYYEB = Double.parseDouble((RATEYEB * moneyYEB / 100) * getDayYEB / 365 + "");
            DecimalFormat dfYEB = new DecimalFormat("0.00");
            if (position == 0) {
                // Rows 0 and 1 are disabled so that taps on them do not reach the click handler
                // attached below.
                holder.ll_view.setEnabled(false);
                holder.title_tv.setText("余额宝");
                holder.imageView.setImageResource(R.mipmap.bsy_zhb);
                // Every branch sets ll_bottom and ll_item visibility itself, because a recycled
                // view may arrive still holding another branch's state.
                holder.ll_bottom.setVisibility(View.GONE);
                holder.type_tv.setText(Html.fromHtml("<font color=#0071BC>7日年化 </font><font color=#FF6450>"
                        + NumFormat.formatDouble4(map.get("YUERBAO"), "") + "%</font>"));
                double money = Double.parseDouble(map.get("money"));
                int getDay = Integer.parseInt(map.get("day"));
                float RATE = Float.parseFloat(map.get("YUERBAO"));
                // Here map is the same row as mYEB, so this repeats the SYYEB value for display.
                double SY = Double.parseDouble((RATE * money / 100) * getDay / 365 + "");
                Log.e("DDDDD",getDay+"利率"+RATE);
                DecimalFormat df = new DecimalFormat("0.00");
                holder.money_tv.setText("¥"+df.format(SY));
                holder.ll_item.setVisibility(View.GONE);
            } else if(position == 1){
                holder.ll_view.setEnabled(false);
                holder.title_tv.setText("活期");
                holder.ll_bottom.setVisibility(View.GONE);
                holder.type_tv.setText(Html.fromHtml("<font color=#0071BC>年化收益 </font><font color=#FF6450>"
                        + NumFormat.formatDouble4(map.get("HUOQI"), "") + "%</font>"));
                holder.imageView.setImageResource(R.mipmap.bsy_hq);
                double money = Double.parseDouble(map.get("money"));
                int getDay = Integer.parseInt(map.get("day"));
                float RATE = Float.parseFloat(map.get("HUOQI"));
                // Same formula with the HUOQI rate: 0.35 on money 10000 for 90 days gives 35 × 90
                // / 365 ≈ 8.63.
                double SY = Double.parseDouble((RATE * money / 100) * getDay / 365 + "");
                DecimalFormat df = new DecimalFormat("0.00");
                holder.money_tv.setText("¥"+df.format(SY));
                holder.ll_item.setVisibility(View.GONE);
            }
            else {
                holder.ll_view.setEnabled(true);
                holder.ll_bottom.setVisibility(View.VISIBLE);
                // A row with a type key shows that key as a tag unless it equals the add-product
                // marker; a row without one always hides the tag. Otherwise the two branches
                // render the same way.
                if (map.containsKey("type")) {
                    if (map.get("type").equals("添加产品")) {
                        holder.ll_item.setVisibility(View.GONE);
                    } else {
                        holder.ll_item.setVisibility(View.VISIBLE);
                        holder.tv_type.setText(map.get("type"));
                    }
                    holder.title_tv.setText(map.get("PRD_NAME"));
                    x.image().bind(holder.imageView, CalvovexApi.CALVOVEX_IMG_URL + map.get("LOGO_URL"), imageOptions);
                    holder.type_tv.setText(map.get("ORG_NAME"));
                    double money = Double.parseDouble(map.get("money"));
                    int getDay = Integer.parseInt(map.get("day"));
                    String stringRate = "";
                    // chooseTy must be present or equals throws. The value "0" takes RATE, "1"
                    // prefers RATE2, and any other value prefers RATE3; the last two fall back to
                    // RATE when their key is absent.
                    if (map.get("chooseTy").equals("0")) {
                        stringRate = map.get("RATE");
                    } else if (map.get("chooseTy").equals("1")) {
                        if (map.containsKey("RATE2")) {
                            stringRate = map.get("RATE2");
                        } else {
                            stringRate = map.get("RATE");
                        }
                    } else {
                        if (map.containsKey("RATE3")) {
                            stringRate = map.get("RATE3");
                        } else {
                            stringRate = map.get("RATE");
                        }
                    }
                    // A rate that is null (key absent) or empty becomes "0", so the row shows
                    // ¥0.00 instead of failing the parse.
                    if(TextUtils.isEmpty(stringRate))
                    {
                        stringRate = "0";
                    }
                    float RATE = Float.parseFloat(stringRate);
                    // Unlike rows 0 and 1, there is no day / 365 factor: the rate counts as the
                    // return for the whole period chosen by day. For example, RATE 3.2 on money
                    // 10000 gives 320.00.
                    double SY = Double.parseDouble((RATE * money / 100) + "");
                    DecimalFormat df = new DecimalFormat("0.00");
                    holder.money_tv.setText("¥"+df.format(SY));
                    // Only the exact strings "90" and "180" pick the three-month and six-month
                    // labels; any other day value gets the one-year label.
                    if (map.get("day").equals("90")) {
                        holder.time_tv.setText(Html.fromHtml("<font color=#0071BC>近三个月涨幅 </font><font color=#FF6450>"
                                + NumFormat.formatDouble4(RATE + "", "") + "%</font>"));
                    } else if (map.get("day").equals("180")) {
                        holder.time_tv.setText(Html.fromHtml("<font color=#0071BC>近六个月涨幅 </font><font color=#FF6450>"
                                + NumFormat.formatDouble4(RATE + "", "") + "%</font>"));
                    } else {
                        holder.time_tv.setText(Html.fromHtml("<font color=#0071BC>近一年涨幅 </font><font color=#FF6450>"
                                + NumFormat.formatDouble4(RATE + "", "") + "%</font>"));
                    }
                    // Compares against row 0's earnings. With SY 320.00 and SYYEB 61.64 the red
                    // branch shows a plus. A lower SY takes the green branch, which passes the
                    // larger value first and prefixes the minus sign here.
                    if (SY - SYYEB >= 0) {
                        holder.bsymoney_tv.setText(Html.fromHtml("<font color=#999999>相比余额宝收益 </font><font color=#FF6450>"
                                + "+" + NumFormat.sub(SY, SYYEB) + "</font>"));
                    } else {
                        holder.bsymoney_tv.setText(Html.fromHtml("<font color=#999999>相比余额宝收益 </font><font color=#2E860E>"
                                + "-" + NumFormat.sub(SYYEB, SY) + "</font>"));
                    }
                } else {
                    // With no type key, the tag is hidden; the rest repeats the typed branch's
                    // rate choice, earnings and comparison.
                    holder.ll_item.setVisibility(View.GONE);
                    holder.title_tv.setText(map.get("PRD_NAME"));
                    x.image().bind(holder.imageView, CalvovexApi.CALVOVEX_IMG_URL + map.get("LOGO_URL"), imageOptions);
                    holder.type_tv.setText(map.get("ORG_NAME"));
                    double money = Double.parseDouble(map.get("money"));
                    int getDay = Integer.parseInt(map.get("day"));
                    String stringRate = "";
                    if (map.get("chooseTy").equals("0")) {
                        stringRate = map.get("RATE");
                    } else if (map.get("chooseTy").equals("1")) {
                        if (map.containsKey("RATE2")) {
                            stringRate = map.get("RATE2");
                        } else {
                            stringRate = map.get("RATE");
                        }
                    } else {
                        if (map.containsKey("RATE3")) {
                            stringRate = map.get("RATE3");
                        } else {
                            stringRate = map.get("RATE");
                        }
                    }
                    if(TextUtils.isEmpty(stringRate))
                    {
                        stringRate = "0";
                    }
                    float RATE = Float.parseFloat(stringRate);
                    // The rate again covers the whole period without day scaling, matching the
                    // typed branch.
                    double SY = Double.parseDouble((RATE * money / 100) + "");
                    DecimalFormat df = new DecimalFormat("0.00");
                    holder.money_tv.setText("¥"+df.format(SY));
                    if (map.get("day").equals("90")) {
                        holder.time_tv.setText(Html.fromHtml("<font color=#0071BC>近三个月涨幅 </font><font color=#FF6450>"
                                + NumFormat.formatDouble4(RATE + "", "") + "%</font>"));
                    } else if (map.get("day").equals("180")) {
                        holder.time_tv.setText(Html.fromHtml("<font color=#0071BC>近六个月涨幅 </font><font color=#FF6450>"
                                + NumFormat.formatDouble4(RATE + "", "") + "%</font>"));
                    } else {
                        holder.time_tv.setText(Html.fromHtml("<font color=#0071BC>近一年涨幅 </font><font color=#FF6450>"
                                + NumFormat.formatDouble4(RATE + "", "") + "%</font>"));
                    }
                    // Same red or green comparison against row 0's earnings as in the typed
                    // branch.
                    if (SY - SYYEB >= 0) {
                        holder.bsymoney_tv.setText(Html.fromHtml("<font color=#999999>相比余额宝收益 </font><font color=#FF6450>"
                                + "+" + NumFormat.sub(SY, SYYEB) + "</font>"));
                    } else {
                        holder.bsymoney_tv.setText(Html.fromHtml("<font color=#999999>相比余额宝收益 </font><font color=#2E860E>"
                                + "-" + NumFormat.sub(SYYEB, SY) + "</font>"));
                    }
                }
            }
            // A new listener is attached on every bind, so a recycled view opens the row it now
            // shows. It prefers ID, falls back to PRD_ID and does nothing when neither key exists.
            // Either id is passed to the detail screen and to BehaviorImpl.f_10000.
            holder.ll_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(map.containsKey("ID")) {
                        Intent it = new Intent(context, RankBankSharedActivity.class);
                        // The id string is sent as the details_id extra together with the bsy
                        // extra.
                        String details_id = map.get("ID");
                        it.putExtra("details_id", details_id);
                        it.putExtra("bsy", "bsy");
                        context.startActivity(it);
                        BehaviorImpl.f_10000("10", details_id+"", "2", "", "B000A060", "首页比收益纯债详情产品点击","");
                    }
                    else
                    if(map.containsKey("PRD_ID")) {
                        Intent it = new Intent(context, RankBankSharedActivity.class);
                        String details_id = map.get("PRD_ID");
                        it.putExtra("details_id", details_id);
                        it.putExtra("bsy", "bsy");
                        context.startActivity(it);
                        BehaviorImpl.f_10000("10", details_id+"", "2", "", "B000A060", "首页比收益纯债详情产品点击","");
                    }
                }
            });
        }

        // When the list is empty, the inflated or recycled view is returned without any data bound
        // to it.
        return convertView;
    }

    /**
     * Holds the lookups for one inflated row so that rebinding skips findViewById.
     */
    private static class ViewHolder {
        /**
         * time_tv and bsymoney_tv are only set for rows from index 2, where ll_bottom is visible.
         */
        TextView title_tv, type_tv, time_tv, money_tv, tv_type,bsymoney_tv;
        ImageView imageView;
        LinearLayout ll_item, ll_bottom, ll_view;
    }
}
