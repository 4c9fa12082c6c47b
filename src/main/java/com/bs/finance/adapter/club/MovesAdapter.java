package com.bs.finance.adapter.club;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.ui.club.ClubWebViewActivity;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Club activity rows (movies, tea, salons): the picture from IMG_URL and the NAME under it.
 * Tapping a row opens ClubWebViewActivity with the row's ID as the "id" extra.
 */
public class MovesAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;
    private ImageOptions imageOptions;

    public MovesAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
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
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, String> map = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name_tv.setText(map.get("NAME"));
        String img = map.get("IMG_URL");
        if (img != null) {
            // Same rule as the detail screen: spaces become %20 and leading slashes are dropped.
            x.image().bind(holder.movie_iv, CalvovexApi.CLUB_IMG_URL
                    + img.replace(" ", "%20").replaceAll("^/+", ""), imageOptions);
        } else {
            holder.movie_iv.setImageResource(R.mipmap.icon_common_bank_default);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClubWebViewActivity.class);
                intent.putExtra("id", map.get("ID"));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private View createItemView(ViewHolder holder) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (10 * density);
        layout.setPadding(padding, padding, padding, padding);

        holder.movie_iv = new ImageView(context);
        holder.movie_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(holder.movie_iv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (180 * density)));

        holder.name_tv = new TextView(context);
        holder.name_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.name_tv.setTextColor(Color.parseColor("#333333"));
        holder.name_tv.setPadding(0, (int) (8 * density), 0, 0);
        layout.addView(holder.name_tv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static class ViewHolder {
        ImageView movie_iv;
        TextView name_tv;
    }
}
