/*
 * Binds product rows, each a string map, to item views that show name, institution, logo and three
 * figures chosen by product type, and lets the user tick up to ten rows. A tap on a row's checkbox
 * area toggles the box, updates the running count and the selection list returned by addListMap,
 * then reorders that list by rate. A tap at the limit on an unticked row instead opens a centered
 * notice popup that dims the activity window until it is dismissed. Ticked and expanded states are
 * kept by position in two maps so that recycled views are restored on each getView, and expanding
 * a row triggers a full rebind.
 */
package com.bs.finance.adapter.bsy;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.widgets.NumFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BsyAddAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private LayoutInflater inflater = null;
	private Activity context;
	/**
	 * Only the presence of a key is read; the stored value is always the same position as the key.
	 */
	private Map<Integer, Integer> isShow=new HashMap<>(); // 根据position存储已经展开的项
	private ImageOptions imageOptions;
	/**
	 * Positions whose checkbox is ticked, written by the checkbox listener so getView can restore
	 * the tick on a recycled view; the value is the position the listener was bound to.
	 */
	private Map<Integer, Integer> selected;
	/**
	 * Running count of ticked rows, changed only by the row click handler; the cap of 10 is tested
	 * against this count, not against the size of selected or listMap.
	 */
	int checkNum;

	public BsyAddAdapter(List<Map<String, String>> list, Activity context) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		selected=new HashMap<>();
		// Rows show the default bank icon both while a logo loads and when it fails, with loaded
		// logos center-cropped.
		imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.icon_common_bank_default).setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
		listMap=new ArrayList<>();
	}
	// 清除展开状态
	public void clearState() {
		isShow.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Child views are looked up once per inflated row and cached in the tag, and recycled rows
		// reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bsy_add_item, null);
			holder.title_tv = (TextView) convertView.findViewById(R.id.item_tv);
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.imageView = (ImageView) convertView.findViewById(R.id.bsy_iv);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);// 箭头
			holder.item_rate = (TextView) convertView.findViewById(R.id.item_rate);// 收益率
			holder.attention_degree = (TextView) convertView.findViewById(R.id.attention_degree);// 关注度
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.yield = (TextView) convertView.findViewById(R.id.yield);// 收益
			holder.cb =(CheckBox) convertView.findViewById(R.id.item_cb);//选中按钮
			holder.ll_cb=(LinearLayout) convertView.findViewById(R.id.ll_cb);
			holder.mShowMore = (LinearLayout) convertView.findViewById(R.id.mShowMore);//更多
			holder.mMore = (LinearLayout) convertView.findViewById(R.id.more);//详细信息
			holder.name_1 = (TextView) convertView.findViewById(R.id.name_1);
			holder.name_2 = (TextView) convertView.findViewById(R.id.name_2);
			holder.name_3 = (TextView) convertView.findViewById(R.id.name_3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list.size() > 0) {
			Map<String, String> map = list.get(position);
			holder.title_tv.setText(map.get("PRD_NAME"));
			holder.content_tv.setText(map.get("ORG_NAME"));
			// PRD_TYPE_ID must be present in every row because equals is called on it directly;
			// "1" and "2" select two label sets, and any other value falls through to the
			// net-value layout.
			if (map.get("PRD_TYPE_ID").equals("1")) {
				holder.name_1.setText("万份收益");
				holder.name_2.setText("七日年化");
				holder.name_3.setText("关注度");
				// The rate appears twice: in the expanded detail panel and in item_rate, which is
				// shown only while the row is collapsed.
				String v_RATE2= NumFormat.formatDouble4(map.get("RATE2"), "");
				String v_RATE= NumFormat.formatDouble4(map.get("RATE"), "%");
				holder.number.setText(v_RATE2);
				holder.yield.setText(v_RATE);
				holder.attention_degree.setText(map.get("CONCERN_COUNT"));
				holder.item_rate.setText(v_RATE);
			} else if (map.get("PRD_TYPE_ID").equals("2")) {
				holder.name_1.setText("理财期限");
				holder.name_2.setText("预期年化收益");
				holder.name_3.setText("关注度");
				holder.number.setText(NumFormat.format(map.get("PERIOD"),"天"));
				holder.yield.setText(NumFormat.formatDouble2(map.get("RATE"), "%"));
				holder.attention_degree.setText(map.get("CONCERN_COUNT"));
				holder.item_rate.setText(NumFormat.formatDouble2(map.get("RATE"), "%"));
			} else {
				holder.name_1.setText("累计净值");
				holder.name_2.setText("近三个月涨幅");
				holder.name_3.setText("单位净值");
				String v1= NumFormat.formatDouble4(map.get("TOTAL_NET"), "");
				String v2= NumFormat.formatDouble2(map.get("RATE"), "%");
				String v3= NumFormat.formatDouble4(map.get("UNIT_NET"), "");
				holder.number.setText(v1);
				holder.yield.setText(v2);
				holder.attention_degree.setText(v3);
				holder.item_rate.setText(v2);
			}
			// The logo URL is the API image base joined with the row's LOGO_URL.
			x.image().bind(holder.imageView,CalvovexApi.CALVOVEX_IMG_URL+map.get("LOGO_URL"), imageOptions);
			// The tag is set before setChecked so that a listener still attached from an earlier
			// binding records the change under this row's position, not the old one.
			holder.cb.setTag(position);
			if(selected.containsKey(position)){
				holder.cb.setChecked(true);
			}else{
				holder.cb.setChecked(false);
			}

			// Attached after the tick is restored, so the restore above is not handled by this
			// row's new listener.
			addListener(holder,position);
			final ViewHolder finalHolder = holder;
			holder.ll_cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 最多选中10个，已满时只能取消选中
					if(checkNum == 10){
						if(finalHolder.cb.isChecked()){
							finalHolder.cb.toggle();
							checkNum--;
							// List.remove uses map equality and drops the first matching entry.
							listMap.remove(list.get(position));
						}
						else{
							// At the limit an unticked row stays unticked; only the notice
							// appears, and the count and list are unchanged.
							showPop(v);
						}
					}else {
						finalHolder.cb.toggle();
						if(finalHolder.cb.isChecked()) {
							listMap.add(list.get(position));
							checkNum++;
						} else {
							checkNum--;
							listMap.remove(list.get(position));
						}
					}

					// Runs after every tap, ordering listMap by RATE descending as text rather
					// than as numbers, so "9.5" comes before "10.2" because '9' sorts after '1'.
					Collections.sort(listMap,new Comparator<Map<String, String>>() {

						@Override
						public int compare(Map<String, String> o1, Map<String, String> o2) {
							return Integer.valueOf(o2.get("RATE").compareTo(o1.get("RATE")));
						}
					});

				}
			});
			// 展开详细信息
			holder.mShowMore.setTag(position);
			// 通过isShow的来判断是否要展开子布局,getView会被多次调用
			if (isShow.containsKey(Integer.valueOf(position))) {
				holder.mMore.setVisibility(View.VISIBLE);
				holder.arrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
				holder.item_rate.setVisibility(View.GONE);
			} else {
				holder.mMore.setVisibility(View.GONE);
				holder.arrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
				holder.item_rate.setVisibility(View.VISIBLE);
			}

			final ViewHolder finalHolder1 = holder;
			holder.mShowMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mShowMore tag equals this row's position, and notifyDataSetChanged
					// redraws every visible row so the arrow, detail panel and item_rate follow
					// the new state.
					if (isShow.containsKey(Integer.valueOf(position))) {
						isShow.remove(finalHolder1.mShowMore.getTag());
					} else {
						isShow.put((Integer) finalHolder1.mShowMore.getTag(),position);
					}
					notifyDataSetChanged();
				}
			});

		}
		return convertView;
	}
	/**
	 * Caches one row's child views; ll_cb, mShowMore and mMore are private but still reachable
	 * from the enclosing adapter.
	 */
	public static class ViewHolder {
		public TextView title_tv;
		public TextView content_tv;
		public ImageView imageView;
		public ImageView arrow;
		public TextView item_rate;// 收益率
		public CheckBox cb;//选择框
		private LinearLayout ll_cb;
		private LinearLayout mShowMore;
		private LinearLayout mMore;
		public TextView attention_degree;// 关注度
		public TextView number;
		public TextView yield;// 收益
		public TextView name_1;// 自定义名称1
		public TextView name_2;// 自定义名称2
		public TextView name_3;// 自定义名称3

	}

	/**
	 * Keeps selected in step with the checkbox: ticking adds the tagged position once, and
	 * unticking removes it.
	 */
	private void addListener(final ViewHolder holder, final int position) {
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if(!selected.containsKey(buttonView.getTag())){
						selected.put((Integer) buttonView.getTag(), position);
					}
				} else {
					selected.remove((Integer) buttonView.getTag());
				}
			}
		});
	}

	/**
	 * Shows a focusable notice sized from the display, closed by its confirm button or by a touch
	 * outside it, with the window dimmed for as long as it is open.
	 */
	public void showPop(View v){
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.bsyadd_dialog, null);
		TextView tvYes = (TextView) contentView.findViewById(R.id.tv_yes);

		// Integer division runs before the multiply: a 1080x1920 display gives 1080/5*4 = 864 wide
		// and 1920/5 = 384 high.
		final PopupWindow popupWindow = new PopupWindow(contentView, context.getWindowManager().getDefaultDisplay().getWidth() / 5 * 4,
				context.getWindowManager().getDefaultDisplay().getHeight() / 5, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new poponDismissListener());
		// Dimming starts here and is undone only by the dismiss listener, so every way of closing
		// the popup restores full brightness.
		backgroundAlpha(0.5f);
		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.club_border));

		// 居中弹出PopupWindow
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	/**
	 * Sets the activity window's alpha and adds FLAG_DIM_BEHIND; 0.5 dims the window, and 1
	 * restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}
	/**
	 * Returns the window to full opacity whenever the popup closes.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}
	/**
	 * Ticked rows in the order set by the last sort; addListMap returns this same list, so later
	 * taps keep changing what callers hold.
	 */
	private List<Map<String,String>> listMap;
	public List<Map<String,String>> addListMap(){
		return listMap;
}

}
