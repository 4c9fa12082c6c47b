/*
 * Binds product rows for a ranked list in which each row's PRD_TYPE_ID decides what its three
 * labeled value columns show. The side value in mTemp depends on the adapter-wide queryType. Rows
 * are recycled through an injected ViewHolder, and getView fills the logo, the names, the labeled
 * columns and mTemp, then applies the expansion state held in isShow. The show-more click toggles
 * the row's position in isShow and notifies the adapter, so all visible rows rebind. Expansion is
 * stored by position, and clearState empties it.
 */
package com.bs.finance.adapter.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.widgets.NumFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RankMarketingAdapter extends BaseAdapter {

	private Context context;

	private List<Map<String, String>> list = new ArrayList<>();

	private ImageOptions imageOptions;

	/**
	 * "1" and "2" put the row's rate into mTemp, and "-1" puts the short form of CREATE_TIME
	 * there. With "-1", expanding a row does not hide mTemp.
	 */
	private String queryType;

	/**
	 * Positions of expanded rows; only the keys are read.
	 */
	private Map<Integer, Integer> isShow = new HashMap<>();

	public RankMarketingAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		this.imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.icon_common_bank_default).setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.rank_marketing_item, null);
			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getCount returns list.size(), so with an empty list this guard skips binding and returns
		// the bare row.
		if (list.size() > 0) {
			Map<String, String> map = list.get(index);
			x.image().bind(holder.mIcon, CalvovexApi.CALVOVEX_IMG_URL + map.get("LOGO_URL"), imageOptions);
			holder.mPrdName.setText(map.get("PRD_NAME"));
			holder.mName.setText(map.get("ORG_NAME"));

			// Read before the branches but used only when queryType is "-1".
			String date = map.get("CREATE_TIME");
			String prd_type_id = map.get("PRD_TYPE_ID");

			// Type "1" fills the columns from RATE2, RATE and CONCERN_COUNT, with formatDouble4
			// for both rates. Type "2" uses PERIOD, RATE through formatDouble2, and CONCERN_COUNT.
			// Type "3" uses TOTAL_NET, RATE and UNIT_NET. Labels are rewritten on each bind
			// because a recycled view may have shown another type.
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

			// Queries "2" and "1" fill mTemp the same way: type "1" uses formatDouble4 and types
			// "2" and "3" use formatDouble2, so mTemp matches the row's value_1 text. For example,
			// a type "2" row shows identical text in both.
			if ("2".equals(queryType)) {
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
			} else if ("1".equals(queryType)) {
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
			} else if ("-1".equals(queryType)) {
				// An empty or null CREATE_TIME clears the text, so a recycled row does not keep an
				// older date.
				if (!TextUtils.isEmpty(date)) {
					holder.mTemp.setText(TimeUtils.string2DateShort(date));
				} else {
					holder.mTemp.setText("");
				}
			}


			// Rewritten on each bind so the click handler toggles the position this row view
			// currently shows.
			holder.mShowMore.setTag(index);
			if (isShow.containsKey(index)) {
				holder.mMore.setVisibility(View.VISIBLE);
				holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
				// With queryType "-1" this branch leaves mTemp's visibility unchanged, so the date
				// is not hidden on expand.
				if (!"-1".equals(queryType)) {
					holder.mTemp.setVisibility(View.INVISIBLE);
				}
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
					// Rebinds every visible row, which flips the arrow icon and mMore's visibility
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
