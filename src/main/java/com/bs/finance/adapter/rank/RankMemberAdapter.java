/*
 * Binds product rows for a ranked list. Each row shows a logo, names and three labeled value
 * columns whose labels, fields and formats depend on PRD_TYPE_ID, plus the row's rate in mTemp.
 * There is no query type, so for the three known product types mTemp repeats the rate. Views are
 * recycled through an injected ViewHolder. The show-more area toggles the row's position in
 * isShow, and rebinding every visible row then shows or hides the detail section. clearState
 * forgets every expanded position.
 */
package com.bs.finance.adapter.rank;

import android.content.Context;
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

public class RankMemberAdapter extends BaseAdapter {

	private Context context;

	private List<Map<String, String>> list = new ArrayList<>();

	private ImageOptions imageOptions;

	/**
	 * Positions of expanded rows; each value equals its key and only the keys are read.
	 */
	private Map<Integer, Integer> isShow = new HashMap<>();

	public RankMemberAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		// Shared by all rows: logos are center-cropped, with the default bank icon shown while
		// loading and on failure.
		this.imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.icon_common_bank_default).setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.rank_member_item, null);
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

			// Drives both the column layout and the format of mTemp for this row.
			String prd_type_id = map.get("PRD_TYPE_ID");

			// Labels and values are set on every bind because a recycled view may have shown a
			// product of another type. Type "1" reads RATE2 and RATE with formatDouble4, type "2"
			// reads PERIOD and RATE with formatDouble2, and type "3" reads the two net values with
			// formatDouble4.
			if ("1".equals(prd_type_id)) {
				holder.mText0.setText("万份收益");
				holder.mText1.setText("七日年化");
				holder.mText2.setText("关注量");

				String sValue0 = NumFormat.formatDouble4(map.get("RATE2"), "");
				String sValue1 = NumFormat.formatDouble4(map.get("RATE"), "%");
				String sValue2 = map.get("CONCERN_COUNT");

				holder.mValue0.setText(sValue0);
				holder.mValue1.setText(sValue1);
				holder.mValue2.setText(sValue2);
			} else if ("2".equals(prd_type_id)) {
				holder.mText0.setText("理财期限");
				holder.mText1.setText("预期年化收益");
				holder.mText2.setText("关注量");

				String sValue0 = NumFormat.format(map.get("PERIOD"), "");
				String sValue1 = NumFormat.formatDouble2(map.get("RATE"), "%");
				String sValue2 = map.get("CONCERN_COUNT");

				holder.mValue0.setText(sValue0);
				holder.mValue1.setText(sValue1);
				holder.mValue2.setText(sValue2);
			} else if ("3".equals(prd_type_id)) {
				holder.mText0.setText("累计净值");
				holder.mText1.setText("近三个月涨幅");
				holder.mText2.setText("单位净值");

				String sValue0 = NumFormat.formatDouble4(map.get("TOTAL_NET"), "");
				String sValue1 = NumFormat.formatDouble2(map.get("RATE"), "%");
				String sValue2 = NumFormat.formatDouble4(map.get("UNIT_NET"), "");

				holder.mValue0.setText(sValue0);
				holder.mValue1.setText(sValue1);
				holder.mValue2.setText(sValue2);
			}

			// mTemp uses the same formatter as the rate in value_1: formatDouble4 for type "1" and
			// formatDouble2 for types "2" and "3". So a type "2" row shows the same text in
			// value_1 and in mTemp.
			if ("1".equals(prd_type_id)) {
				String sRate = NumFormat.formatDouble4(map.get("RATE"), "%");
				holder.mTemp.setText(sRate);
			} else if ("2".equals(prd_type_id)) {
				String sRate = NumFormat.formatDouble2(map.get("RATE"), "%");
				holder.mTemp.setText(sRate);
			} else if ("3".equals(prd_type_id)) {
				String sRate = NumFormat.formatDouble2(map.get("RATE"), "%");
				holder.mTemp.setText(sRate);
			}

			// Rewritten on each bind so a recycled row's click toggles the position it currently
			// shows.
			holder.mShowMore.setTag(index);
			if (isShow.containsKey(index)) {
				holder.mMore.setVisibility(View.VISIBLE);
				holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
				// INVISIBLE keeps mTemp's space so the row does not shift while the detail section
				// is open.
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
					// Rebinds every visible row, which swaps the arrow icon and mMore's visibility
					// for the toggled position.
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

		@ViewInject(R.id.show_more)
		LinearLayout mShowMore;

		@ViewInject(R.id.more)
		LinearLayout mMore;

		@ViewInject(R.id.tv_temp)
		TextView mTemp;

		@ViewInject(R.id.text_0)
		TextView mText0;

		@ViewInject(R.id.text_1)
		TextView mText1;

		@ViewInject(R.id.text_2)
		TextView mText2;

		@ViewInject(R.id.value_0)
		TextView mValue0;

		@ViewInject(R.id.value_1)
		TextView mValue1;

		@ViewInject(R.id.value_2)
		TextView mValue2;
	}
}
