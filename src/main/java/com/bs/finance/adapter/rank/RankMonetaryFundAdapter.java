/*
 * Binds money-market fund ranking rows into a list: each row shows a logo, product and company
 * names, a rank number, the per-ten-thousand profit, the seven-day annualized rate and an
 * attention count. sortType, set by the caller, picks which of the three figures is drawn in the
 * highlight colour and copied into mTemp, the slot shown while a row is collapsed. isShow holds
 * the positions whose detail panel is expanded. The row click handler, setBottomOpen,
 * setBottomOpenMore and clearState all edit it, and getView reads it on every bind, so changes
 * appear only after the list redraws.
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
 * 排行-货币基金Adapter
 */
public class RankMonetaryFundAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by the constructor argument, so the adapter reads the caller's list directly;
	 * changes the caller makes appear after notifyDataSetChanged.
	 */
	private List<Map<String, String>> list = new ArrayList<>();
	/**
	 * Compared with "1" and "2" in getView; any other value, null included, highlights the
	 * attention count.
	 */
	private String sortType;
	private ImageOptions imageOptions;
	/**
	 * Keys are the positions of expanded rows; only the key set is read, and each value just
	 * repeats its key.
	 */
	private Map<Integer,Integer> isShow =new HashMap<Integer,Integer>();
	private boolean isAllshow=false;
	
	public RankMonetaryFundAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		// One image setup is shared by every row, showing the default bank icon while a logo loads
		// and if loading fails.
		imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.mipmap.icon_common_bank_default)
				.setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
	
	public void clearState(){
		isShow.clear();
	}
	
	/**
	 * 对所有的进行展开或者收起 
	 */
	public void setBottomOpen(boolean isAllshow){
		// With a null or empty list nothing changes and no redraw is requested. Expanding marks
		// every position from 0 to size-1, so a list of 5 rows gets keys 0 to 4; collapsing just
		// empties the map.
		if(list!=null && list.size()>0){
			if(isAllshow){
			    clearState();
				for(int i=0;i<list.size();i++){
					isShow.put(i, i);
				}
				notifyDataSetChanged();
			}else{
			    clearState();
				notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * 从哪个往下是展开
	 */
	public void setBottomOpenMore(boolean isAllshow,int index){
		// Marks index and every later position as expanded; for example, index 3 in a list of 10
		// adds keys 3 to 9. Passing false does nothing, and earlier rows keep their state. No
		// redraw is requested here, so the caller has to trigger one.
		if(list!=null && index<list.size()){
			if(isAllshow){
				for(int i=index;i<list.size();i++){
					isShow.put(i, i);
				}
			}
		}
		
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
			// Each view is inflated only once, and its holder, filled by xUtils injection, is kept
			// in the tag so recycled rows skip both steps.
			convertView = LayoutInflater.from(context).inflate(R.layout.rank_monetary_fund_item, null);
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

			final String  sRate2 = NumFormat.formatDouble4(map.get("RATE2"),""); // 万份收益
			final String  sRate = NumFormat.formatDouble4(map.get("RATE"),"%"); // 7日年化

			holder.mMillionProfit.setText(sRate2);
			holder.mSevenDays.setText(sRate);
			holder.mAttentionDegree.setText(map.get("CONCERN_COUNT"));
			
			// 根据sortType 设置颜色
			if ("2".equals(sortType)) {
				holder.mMillionProfit.setTextColor(Color.parseColor("#ff6450"));
				holder.mSevenDays.setTextColor(Color.parseColor("#333333"));
				holder.mAttentionDegree.setTextColor(Color.parseColor("#333333"));
				
				holder.mTemp.setText(sRate2);
			} else if ("1".equals(sortType)) {
				holder.mMillionProfit.setTextColor(Color.parseColor("#333333"));
				holder.mSevenDays.setTextColor(Color.parseColor("#ff6450"));
				holder.mAttentionDegree.setTextColor(Color.parseColor("#333333"));
				holder.mTemp.setText(sRate);
			} else {
				holder.mMillionProfit.setTextColor(Color.parseColor("#333333"));
				holder.mSevenDays.setTextColor(Color.parseColor("#333333"));
				holder.mAttentionDegree.setTextColor(Color.parseColor("#ff6450"));
				holder.mTemp.setText( map.get("CONCERN_COUNT"));
			}			

			// 设置显示或隐藏
			holder.mShowMore.setTag(index);
			// Expanded rows show the detail panel and an up arrow, and hide mTemp with INVISIBLE,
			// which keeps its space so the row layout does not shift; collapsed rows do the
			// opposite.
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
			// A new listener replaces the old one on every bind, so it always toggles the position
			// this view now holds; the full redraw then reapplies the state in the block above.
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
		// 万份收益
		@ViewInject(R.id.million_profit)
		TextView mMillionProfit;
		// 7日年化
		@ViewInject(R.id.seven_days)
		TextView mSevenDays;
		// 关注度
		@ViewInject(R.id.attention_degree)
		TextView mAttentionDegree;
		// 箭头
		@ViewInject(R.id.arrow)
		ImageView mArrow;
		@ViewInject(R.id.more)
		LinearLayout mMore;
		@ViewInject(R.id.show_more)
		LinearLayout mShowMore;
		//临时显示数据的位置
		@ViewInject(R.id.tv_temp)
		TextView mTemp;
	}
}
