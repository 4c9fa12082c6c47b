/*
 * Binds a ranking of institutions to rank_bank_item rows showing logo, name, description, a
 * 1-based rank, product count and maximum rate. iType chooses the figure shown in the collapsed
 * column; setTypeName changes it and collapses all rows. A trend arrow compares the current rank
 * with ZH_ORDER, and the attention text appends the coloured change from OLD_CONCERN_COUNT to
 * CONCERN_NUM. isShow and the show_more click expand and collapse rows, as in the other rank
 * adapters.
 */
package com.bs.finance.adapter.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.utils.SizeUtils;
import com.bs.finance.widgets.NumFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RankBankAdapter extends BaseAdapter{

	private List<Map<String, String>> list = new ArrayList<>();

	// 2: 最高利率, 3: 关注数, 4: 产品数, 其他不显示
	private int iType =0;
	/**
	 * Expanded row positions, keyed by position.
	 */
	private Map<Integer, Integer> isShow = new HashMap<>();
	private Context context;

	private ImageOptions imageOptions;
	
	public RankBankAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.mipmap.icon_common_bank_default)
				.setFailureDrawableId(R.mipmap.icon_common_bank_default)
				.build();
	}

	/**
	 * 清空状态
	 */
	public void clearState(){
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
	public View getView(final int index, View convertView,
			ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rank_bank_item, null);
			holder = new ViewHolder();
			x.view().inject(holder,convertView);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		if(list.size()>0){
			Map<String, String> map = list.get(index);
			
			x.image().bind(holder.mIcon,
					CalvovexApi.CALVOVEX_IMG_URL + map.get("LOGO_URL"), imageOptions);
			holder.mName.setText(map.get("ORG_NAME"));
			holder.mBelong.setText(map.get("DESCRIPT"));
			// The rank is the list position plus one, so the order of the list defines the
			// ranking.
			holder.mSort.setText(""+(index+1));
			holder.mNumber.setText(map.get("PRD_NUM"));
			String sMaxRate = NumFormat.formatDouble2(map.get("MAX_RATE"), "%");
			holder.mYield.setText(sMaxRate);
			if(iType==2){
				holder.mType.setText(sMaxRate);
			}else if(iType==3){
				holder.mType.setText(map.get("CONCERN_NUM"));
			}else if(iType==4){
				holder.mType.setText(map.get("PRD_NUM"));
			}else{
				holder.mType.setText("");
			}
			// ZH_ORDER is the earlier rank and must parse as an integer. For example, at index 2
			// (rank 3), "5" gives 3-5=-2 and the up icon, "1" gives the down icon, and "3" hides
			// the arrow.
			String zh_order = map.get("ZH_ORDER");
			if (!TextUtils.isEmpty(zh_order)) {
				int currSort = index + 1;
				int oldSort = Integer.valueOf(zh_order);
				if ( (currSort - oldSort) < 0 ) {
					holder.mTrendArrow.setVisibility(View.VISIBLE);
					holder.mTrendArrow.setImageResource(R.mipmap.icon_rank_trend_up);
				} else if (( currSort - oldSort ) > 0 ){
					holder.mTrendArrow.setVisibility(View.VISIBLE);
					holder.mTrendArrow.setImageResource(R.mipmap.icon_rank_trend_down);
				} else {
					// INVISIBLE rather than GONE keeps the arrow's space, so the row layout does
					// not shift.
					holder.mTrendArrow.setVisibility(View.INVISIBLE);
				} 
			} else {
				holder.mTrendArrow.setVisibility(View.INVISIBLE);
			}
			
			String old_concern_count = map.get("OLD_CONCERN_COUNT");
			if (!TextUtils.isEmpty(old_concern_count)) {
				// When OLD_CONCERN_COUNT is present, CONCERN_NUM must also parse as an integer.
				int currNum = Integer.valueOf(map.get("CONCERN_NUM"));
				int oldNum = Integer.valueOf(old_concern_count);
				// For example, CONCERN_NUM "120" with an old count of "100" gives value "+20" and
				// text "120(+20)"; a decrease keeps its own minus sign, as in "-5".
				if (( currNum - oldNum ) != 0 ) {
					String value = null;
					if ((currNum - oldNum) > 0) {
						value = "+" + (currNum - oldNum);
					} else {
						value = (currNum - oldNum) + "";
					}
					
					String text = map.get("CONCERN_NUM") + "(" + value +")";
					// For "120(+20)", leftIndex is 3 and rightIndex is 7. The count is drawn at
					// 20sp, the parenthesized part at 14sp, and only the span from 4 to 7 ("+20")
					// is coloured: #ff6450 for a rise and #2E860E for a fall.
					int leftIndex = text.indexOf("(");
					int rightIndex =  text.length() - 1;
					
					Spannable span = new SpannableString(text);
					span.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(20)), 0, leftIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(14)), leftIndex, rightIndex+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					if (( currNum - oldNum ) > 0) {
						span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6450")), leftIndex + 1, rightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						span.setSpan(new ForegroundColorSpan(Color.parseColor("#2E860E")), leftIndex + 1, rightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					holder.mAttentionDegree.setText(span);
				} else {
					// An unchanged count, or a missing old count, shows the plain number without a
					// bracket.
					holder.mAttentionDegree.setText(map.get("CONCERN_NUM"));
				}
			} else {
				holder.mAttentionDegree.setText(map.get("CONCERN_NUM"));
			}

			// Both branches set all three views, because a recycled row would otherwise keep the
			// previous row's expanded state.
			holder.mShowMore.setTag(index);
			if (isShow.containsKey(index)){
				holder.mMore.setVisibility(View.VISIBLE);
				holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
				holder.mType.setVisibility(View.GONE);
			}else{
				holder.mMore.setVisibility(View.GONE);
				holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
				holder.mType.setVisibility(View.VISIBLE);
			}
			holder.mShowMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShow.containsKey(index)){
						isShow.remove((Integer) holder.mShowMore.getTag());
					}else{
						isShow.put((Integer) holder.mShowMore.getTag(),index);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Clears expansions but does not call notifyDataSetChanged, so the caller must redraw for the
	 * new type to appear.
	 */
	public void setTypeName(int typeName){
		this.iType = typeName;
		isShow.clear();
	}
	
	
	/**
	 * Fields are injected by xUtils from the ids in rank_bank_item.
	 */
	static class ViewHolder {
		@ViewInject(R.id.tv_sort)
		TextView mSort;
		@ViewInject(R.id.trend_arrow)
		ImageView mTrendArrow;
		@ViewInject(R.id.iv_icon)
		ImageView mIcon;
		@ViewInject(R.id.tv_name)
		TextView mName;
		@ViewInject(R.id.tv_belong)
		TextView mBelong; 
		@ViewInject(R.id.yield)
		TextView mYield;
		@ViewInject(R.id.more)
		LinearLayout mMore;
		@ViewInject(R.id.number)
		TextView mNumber;
		@ViewInject(R.id.tv_type)
		TextView mType;
		@ViewInject(R.id.attention_degree)
		TextView mAttentionDegree;
		@ViewInject(R.id.arrow)
		ImageView mArrow;
		@ViewInject(R.id.show_more)
		LinearLayout mShowMore;
	}
}
