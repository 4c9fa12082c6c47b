/*
 * Binds search results for the ranking screen in two modes chosen by chooseType. In mode 1 a row
 * shows an organization's name and product count with the yield line hidden. In any other mode a
 * row shows a product name, its issuer and a two-colour yield label whose wording depends on
 * PRD_TYPE_ID. setChooseType only stores the mode, so rows switch after the list redraws.
 */
package com.bs.finance.adapter.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.widgets.NumFormat;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RankSearchAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;
	/**
	 * Starts at 1, the organization mode.
	 */
	private int chooseType = 1;
	private ImageOptions imageOptions;

	public RankSearchAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.mipmap.icon_home_financial_circle_default)
				.setFailureDrawableId(R.mipmap.icon_home_financial_circle_default).build();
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
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// The row's item is fetched before any view work; the holder is created once per inflated
		// view and kept in its tag.
		Map<String, String> map = list.get(index);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rank_search_item, null);
			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置图片
		x.image().bind(holder.mIcon, CalvovexApi.CALVOVEX_IMG_URL+map.get("LOGO_URL"), imageOptions);

		if (1 == chooseType) {
			holder.mName.setText(map.get("ORG_NAME"));
			holder.mNums.setText(map.get("PRD_NUM") + "个产品");
			// GONE removes the yield line from the layout in organization mode; the other branch
			// sets it VISIBLE again, which matters because views are recycled between modes.
			holder.mYield.setVisibility(View.GONE);
		} else {

			holder.mName.setText(map.get("PRD_NAME"));
			holder.mNums.setText(map.get("ORG_NAME"));

			holder.mYield.setVisibility(View.VISIBLE);
			
			String  sLabelText = "";
			// 标签部分的长度
			int endLenth;
			// Type "1" is labelled 7日年化, "2" is labelled 预期年化 and any other type 近三个月涨幅; endLenth
			// is the character count of that label word (4, 4 or 6) and marks where the colour
			// changes.
			String PRD_TYPE_ID = map.get("PRD_TYPE_ID");
			if (PRD_TYPE_ID.equals("1")) {
				sLabelText = "7日年化 --";
				endLenth = 4;
			} else if (PRD_TYPE_ID.equals("2")) {
				sLabelText =  "预期年化 --";
				endLenth = 4;
			} else {
				sLabelText = "近三个月涨幅 --";
				endLenth = 6;
			}
			
			// An empty or absent RATE keeps the "--" placeholder set above. Types 1 and 2 fall
			// back to "--" through isValue_1 and the others through isValue_999; type 1 uses
			// formatNum4 and the rest use formatNum2.
			if(!TextUtils.isEmpty(map.get("RATE"))){
				if (PRD_TYPE_ID.equals("1")) {
					String sRate7Year  = "";
					if(NumFormat.isValue_1(map.get("RATE"))){
						sRate7Year = "--";
					}else{
						sRate7Year =  NumFormat.formatNum4(map.get("RATE"), "%");
					}
					sLabelText =  "7日年化 "+sRate7Year;
				} else if (PRD_TYPE_ID.equals("2")) {
					String sRate_Year  = "";
					if(NumFormat.isValue_1(map.get("RATE"))){
						sRate_Year = "--";
					}else{
						sRate_Year =  NumFormat.formatNum2(map.get("RATE"), "%");
					}
					sLabelText =  "预期年化 "+sRate_Year;
				} else {
					String sIncre  ="";
					if(NumFormat.isValue_999(map.get("RATE"))){
						sIncre = "--";
					}else{
						sIncre =  NumFormat.formatNum2(map.get("RATE"), "%");
					}
					sLabelText =  "近三个月涨幅 "+sIncre;
				}
			}
			
			SpannableString spanText = new SpannableString(sLabelText);
			// For example, "7日年化 --" has 7 characters: characters 0 to 3 get #0071bc, and 4 to 6,
			// the space and the value, get #ff6450.
			spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#0071bc")), 0, endLenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6450")), endLenth, sLabelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.mYield.setText(spanText);
		}

		return convertView;
	}

	public void setChooseType(int chooseType) {
		this.chooseType = chooseType;
	}

	static class ViewHolder {
		@ViewInject(R.id.iv_icon)
		ImageView mIcon;
		// 名称
		@ViewInject(R.id.tv_name)
		TextView mName;
		// 产品个数 / 发行公司
		@ViewInject(R.id.tv_nums)
		TextView mNums;
		// 收益
		@ViewInject(R.id.tv_yield)
		TextView mYield;
	}
}
