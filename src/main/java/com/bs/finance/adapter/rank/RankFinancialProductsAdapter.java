/*
 * Binds product rows, each a map of string fields, into a ranked list in which one value column is
 * highlighted and repeated according to the current sort type. getView reuses recycled rows
 * through a ViewHolder that xUtils fills, and sets the logo, the names, the rank number and three
 * value columns. It then applies the expanded or collapsed state kept in isShow. Tapping a row's
 * show-more area toggles that row's position in isShow and calls notifyDataSetChanged, so every
 * visible row is rebound. Expansion is remembered by position, not by item, and clearState is what
 * forgets it.
 */
package com.bs.finance.adapter.rank;

import android.content.Context;
import android.graphics.Color;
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

public class RankFinancialProductsAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The constructor replaces this initial list with the caller's own reference, so changes the
	 * caller makes to that list appear on the next notifyDataSetChanged.
	 */
	private List<Map<String, String>> list = new ArrayList<>();

	private ImageOptions imageOptions;

	private String sortType;

	/**
	 * Keys are the positions of rows whose detail section is expanded. Only the presence of a key
	 * is tested, and the stored value is that same position.
	 */
	private Map<Integer, Integer> isShow = new HashMap<>();

	public RankFinancialProductsAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		// Built once and shared by every row: logos are center-cropped, and the default bank icon
		// shows while loading and when loading fails.
		this.imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.icon_common_bank_default).setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
	}

	/**
	 * Read on each getView: "4" or "5" highlights the period column, "1" the yield column, and any
	 * other value, null included, the attention column.
	 */
	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public void clearState() {
		isShow.clear();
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
	public View getView(final int index, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.rank_financial_products_item, null);
			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list.size() > 0) {
			Map<String, String> map = list.get(index);
			x.image().bind(holder.mIcon, CalvovexApi.CALVOVEX_IMG_URL + map.get("LOGO_URL"), imageOptions);
			holder.mPrdName.setText(map.get("PRD_NAME"));
			holder.mName.setText(map.get("ORG_NAME"));
			// The rank is the list position plus one, so position 0 shows "1".
			holder.mSort.setText(((index + 1) + ""));
			holder.mFinancingPeriod.setText(NumFormat.format(map.get("PERIOD"), ""));
			String sRate = NumFormat.formatDouble2(map.get("RATE"), "%");
			holder.mYield.setText(sRate);
			holder.mAttentionDegree.setText(map.get("CONCERN_COUNT"));

			// The highlighted column gets #ff6450 and the others #333333. Every branch sets all
			// three colors because a recycled row may still carry the colors of another sort.
			// mTemp repeats the highlighted value so it stays in view while the row is collapsed.
			if ("4".equals(sortType) || "5".equals(sortType)) {
				holder.mFinancingPeriod.setTextColor(Color.parseColor("#ff6450"));
				holder.mYield.setTextColor(Color.parseColor("#333333"));
				holder.mAttentionDegree.setTextColor(Color.parseColor("#333333"));
				holder.mTemp.setText(NumFormat.format(map.get("PERIOD"), ""));
			} else if ("1".equals(sortType)) {
				holder.mFinancingPeriod.setTextColor(Color.parseColor("#333333"));
				holder.mYield.setTextColor(Color.parseColor("#ff6450"));
				holder.mAttentionDegree.setTextColor(Color.parseColor("#333333"));
				holder.mTemp.setText(sRate);
			} else {
				holder.mFinancingPeriod.setTextColor(Color.parseColor("#333333"));
				holder.mYield.setTextColor(Color.parseColor("#333333"));
				holder.mAttentionDegree.setTextColor(Color.parseColor("#ff6450"));
				holder.mTemp.setText(map.get("CONCERN_COUNT"));
			}

			// The tag is rewritten on every bind, so the click handler reads the position this row
			// view currently shows, not the one it was created for.
			holder.mShowMore.setTag(index);
			if (isShow.containsKey(index)) {
				holder.mMore.setVisibility(View.VISIBLE);
				holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
				// INVISIBLE rather than GONE keeps mTemp's space in the layout while the detail
				// section is open.
				holder.mTemp.setVisibility(View.INVISIBLE);
			} else {
				holder.mMore.setVisibility(View.GONE);
				holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
				holder.mTemp.setVisibility(View.VISIBLE);
			}

			holder.mShowMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShow.containsKey(index)) {
						isShow.remove((Integer)holder.mShowMore.getTag());
					} else {
						isShow.put((Integer)holder.mShowMore.getTag(), index);
					}

					// Rebinding all visible rows is what swaps the arrow icon and the visibility
					// of mMore and mTemp for the tapped row.
					notifyDataSetChanged();
				}
			});
		}


		return convertView;
	}

	static class ViewHolder{
		@ViewInject(R.id.iv_icon)
		ImageView mIcon;

		@ViewInject(R.id.tv_prd_name)
		TextView mPrdName;

		@ViewInject(R.id.tv_name)
		TextView mName;

		@ViewInject(R.id.tv_sort)
		TextView mSort;

		@ViewInject(R.id.arrow)
		ImageView mArrow;

		@ViewInject(R.id.financing_period)
		TextView mFinancingPeriod;

		@ViewInject(R.id.yield)
		TextView mYield;

		@ViewInject(R.id.attention_degree)
		TextView mAttentionDegree;

		@ViewInject(R.id.show_more)
		LinearLayout mShowMore;

		@ViewInject(R.id.more)
		LinearLayout mMore;

		@ViewInject(R.id.tv_temp)
		TextView mTemp;
	}
}
