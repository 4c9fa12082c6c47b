/*
 * Binds pure-bond fund ranking rows: a logo, product and company names, a rank number, and three
 * figures read from TOTAL_NET, RATE and UNIT_NET. Each figure is shown as "--" when a NumFormat
 * check flags it, and is otherwise formatted through NumFormat. sortType selects which figure is
 * highlighted and copied into mTemp, the slot shown while a row is collapsed. isShow records the
 * expanded positions: the row click handler toggles one position, clearState empties the set, and
 * getView rereads it on each bind after notifyDataSetChanged.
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

/**
 * 排行-纯债基金
 */
public class RankPureDebtFundAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list = new ArrayList<>();
	/**
	 * Expanded positions are stored as keys; each value only repeats its key.
	 */
	private Map<Integer,Integer> isShow =new HashMap<Integer,Integer>();
	/**
	 * Matched against "5" and "6"; anything else, null included, highlights the third figure.
	 */
	private String sortType;
	private ImageOptions imageOptions;
	
	public RankPureDebtFundAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.mipmap.icon_common_bank_default)
				.setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	/**
	 * Collapses every row once the list redraws; this method does not request that redraw itself.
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
	public View getView(final int index, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			// On first use the row is inflated and a holder is injected via xUtils and stored in
			// the tag; recycled views reuse that holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.rank_pure_debt_fund_item, null);
			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() > 0) {
			Map<String, String> map = list.get(index);

			// 设置图片
			x.image().bind(holder.mIcon, CalvovexApi.CALVOVEX_IMG_URL+map.get("LOGO_URL"), imageOptions);
			
			// 设置基金产品 名称、公司 名称
			holder.mPrdName.setText(map.get("PRD_NAME"));
			holder.mName.setText(map.get("ORG_NAME"));
			
			// 设置排序号
			holder.mSort.setText((index + 1) + "");
			
			// 规模、收益、净值
			String	sValue0 = "";
			String sValue1 = "";
			String sValue2 = "";

			// TOTAL_NET and UNIT_NET use the isValue_1 check and formatNum4, while RATE uses
			// isValue_999 and formatNum2 with a "%" argument.
			if(NumFormat.isValue_1(map.get("TOTAL_NET"))){
				sValue0 = "--";
			}else{
				sValue0 =  NumFormat.formatNum4(map.get("TOTAL_NET"),"");
			}
			
			if(NumFormat.isValue_999(map.get("RATE"))){
				sValue1 = "--";
			}else{
				sValue1=NumFormat.formatNum2(map.get("RATE"), "%");
			}
			
			if(NumFormat.isValue_1(map.get("UNIT_NET"))){
				sValue2 = "--";
			}else {
				sValue2 = NumFormat.formatNum4(map.get("UNIT_NET"),"");
			}
		
			holder.mValue0.setText(sValue0);
			holder.mValue1.setText(sValue1);
			holder.mValue2.setText(sValue2);
		
			// 根据sortType 设置颜色
			if ("5".equals(sortType)) {
				holder.mValue0.setTextColor(Color.parseColor("#ff6450"));
				holder.mValue1.setTextColor(Color.parseColor("#333333"));
				holder.mValue2.setTextColor(Color.parseColor("#333333"));
				
				holder.mTemp.setText(sValue0);
			} else if ("6".equals(sortType)) {
				holder.mValue0.setTextColor(Color.parseColor("#333333"));
				holder.mValue1.setTextColor(Color.parseColor("#ff6450"));
				holder.mValue2.setTextColor(Color.parseColor("#333333"));
				
				holder.mTemp.setText(sValue1);
			} else {
				holder.mValue0.setTextColor(Color.parseColor("#333333"));
				holder.mValue1.setTextColor(Color.parseColor("#333333"));
				holder.mValue2.setTextColor(Color.parseColor("#ff6450"));
				
				holder.mTemp.setText(sValue2);
			}			
			
			// 设置显示或隐藏
			holder.mShowMore.setTag(index);
			// An expanded row shows the detail panel and an up arrow, with mTemp INVISIBLE so it
			// still holds its space; a collapsed row hides the panel with GONE, shows a down arrow
			// and makes mTemp visible.
			if(isShow.containsKey(index)){
				holder.mMore.setVisibility(View.VISIBLE);
				holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
				holder.mTemp.setVisibility(View.INVISIBLE);
			}else{
				holder.mMore.setVisibility(View.GONE);
				holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
				holder.mTemp.setVisibility(View.VISIBLE);
			}
			final ViewHolder holder1 = holder;
			// The listener is rebound on each getView, so the captured index and the tag match
			// this view's position; a click adds or removes that key and redraws the whole list.
			holder.mShowMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isShow.containsKey(index)){//更具标记来判断是否展开
						isShow.remove(holder1.mShowMore.getTag());
					}else{
						isShow.put((Integer)holder1.mShowMore.getTag(), index);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.iv_icon)
		ImageView mIcon;
		// 基金产品 名称
		@ViewInject(R.id.tv_prd_name)
		TextView mPrdName;
		// 公司 名称
		@ViewInject(R.id.tv_name)
		TextView mName;
		// 排序
		@ViewInject(R.id.tv_sort)
		TextView mSort;
		// 数据显示
		@ViewInject(R.id.value_0)
		TextView mValue0;
		@ViewInject(R.id.value_1)
		TextView mValue1;
		@ViewInject(R.id.value_2)
		TextView mValue2;
		// 箭头
		@ViewInject(R.id.arrow)
		ImageView mArrow;
		//临时显示数据的位置
		@ViewInject(R.id.tv_temp)
		TextView mTemp;

		@ViewInject(R.id.more)
		LinearLayout mMore;
		@ViewInject(R.id.show_more)
		LinearLayout mShowMore;
	}
}
