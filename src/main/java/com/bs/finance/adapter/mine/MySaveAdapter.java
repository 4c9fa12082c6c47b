package com.bs.finance.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.ui.home.HomeFinancialCircleDetailsSharedActivity;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The member's saved articles (REQ_GET_STORE with STORE_TYPE "1", the type the article screen
 * saves with): picture IMG_URL, TITLE and CREATE_TIME. A tap on a row opens the article
 * (HomeFinancialCircleDetailsSharedActivity) with the saved OBJ_ID as "details_id".
 */
public class MySaveAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;
    private ImageOptions imageOptions;

    public MySaveAdapter(Context context, List<Map<String, String>> list, ListView listView) {
        this.context = context;
        this.list = list;
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.icon_home_financial_circle_default)
                .setFailureDrawableId(R.mipmap.icon_home_financial_circle_default)
                .build();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
                Intent it = new Intent(MySaveAdapter.this.context, HomeFinancialCircleDetailsSharedActivity.class);
                it.putExtra("details_id", map.get("OBJ_ID"));
                MySaveAdapter.this.context.startActivity(it);
            }
        });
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = list.get(position);
        holder.title_tv.setText(map.get("TITLE"));
        holder.time_tv.setText(map.get("CREATE_TIME") == null ? "" : map.get("CREATE_TIME"));
        x.image().bind(holder.img_iv, CalvovexApi.CALVOVEX_IMG_URL + map.get("IMG_URL"), imageOptions);
        return convertView;
    }

    private View createItemView(ViewHolder holder) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = (int) (15 * density);
        layout.setPadding(padding, (int) (12 * density), padding, (int) (12 * density));
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, (int) (75 * density), 1);
        textsParams.rightMargin = (int) (10 * density);
        layout.addView(texts, textsParams);

        holder.title_tv = new TextView(context);
        holder.title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.title_tv.setTextColor(Color.parseColor("#333333"));
        holder.title_tv.setMaxLines(2);
        holder.title_tv.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(holder.title_tv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        holder.time_tv = new TextView(context);
        holder.time_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holder.time_tv.setTextColor(Color.parseColor("#999999"));
        holder.time_tv.setGravity(Gravity.BOTTOM);
        texts.addView(holder.time_tv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        holder.img_iv = new ImageView(context);
        holder.img_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(holder.img_iv, new LinearLayout.LayoutParams((int) (110 * density), (int) (75 * density)));
        return layout;
    }

    private static class ViewHolder {
        TextView title_tv;
        TextView time_tv;
        ImageView img_iv;
    }
}
