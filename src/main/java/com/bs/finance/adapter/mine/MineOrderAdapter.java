/*
 * Shows one order per row, each row being a map of string fields. getView inflates a new row or
 * reuses a recycled one together with its cached ViewHolder. It parses the markNumList JSON field
 * into a list of maps and gives that list to a new MineOrderTextAdapter inside a nested
 * SodukuGridView, whose column count and width follow the number of parsed entries. The other
 * fields are copied into text views, and two of them show amounts computed as NOW_PRICE times a
 * count.
 */
package com.bs.finance.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.Utils;
import com.bs.finance.widgets.SodukuGridView;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;

public class MineOrderAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, and read again on every getCount and getView call, so the
	 * owner's later edits appear after notifyDataSetChanged.
	 */
	private List<Map<String, String>> list;
	private Context context;
	private ImageOptions imageOptions;
	public MineOrderAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.mipmap.icon_common_bank_default)
				.setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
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
		// The position doubles as the id, so ids are not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup viewGroup) {
		final Map<String, String> map = list.get(index);
		ViewHolder viewHolder = null;
		// The nine child views are looked up only when a row is first inflated. A recycled row
		// gets the same holder back from its tag, so findViewById is not repeated.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_ddh = (TextView)convertView.findViewById(R.id.tv_ddh);
			viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			viewHolder.tv_ddje = (TextView)convertView.findViewById(R.id.tv_ddje);
			viewHolder.order_gv = (SodukuGridView)convertView.findViewById(R.id.order_gv);
			viewHolder.tv_gmsj = (TextView)convertView.findViewById(R.id.tv_gmsj);
			viewHolder.tv_fysj = (TextView)convertView.findViewById(R.id.tv_fysj);
			viewHolder.tv_jmje = (TextView)convertView.findViewById(R.id.tv_jmje);
			viewHolder.tv_sfje = (TextView)convertView.findViewById(R.id.tv_sfje);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The inner grid adapter is rebuilt on every bind, so a recycled row never keeps the
		// previous order's entries.
		List<Map<String,String>> list1=JsonUtil.parseJsonStrToListmap(map.get("markNumList"));
		// Width comes from the full display width in pixels. On a 1080 px display, one entry gives
		// 1 column 270 px wide, two give 2 columns at 360 px, and any other count, zero included,
		// gives 3 columns at 540 px.
		MineOrderTextAdapter ma = new MineOrderTextAdapter(context,list1);
		
		// grid width and column count depend on the number of items
		if (list1.size()==1) {
			WindowManager wm =(WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth()/4;
			viewHolder.order_gv.setNumColumns(1);
			// The cast requires the grid's parent to be a LinearLayout. Setting the modified
			// params back makes the grid lay out again at the new width.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.order_gv.getLayoutParams();
			linearParams.width = width;
			viewHolder.order_gv.setLayoutParams(linearParams);
		} else if(list1.size()==2){
			WindowManager wm =(WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth()/3;
			viewHolder.order_gv.setNumColumns(2);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.order_gv.getLayoutParams();
			linearParams.width = width;
			viewHolder.order_gv.setLayoutParams(linearParams);
		}else{
			WindowManager wm =(WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth()/2;
			viewHolder.order_gv.setNumColumns(3);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.order_gv.getLayoutParams();
			linearParams.width = width;
			viewHolder.order_gv.setLayoutParams(linearParams);
		}
		viewHolder.order_gv.setAdapter(ma);
		viewHolder.tv_name.setText(map.get("NAME"));
		viewHolder.tv_ddh.setText(map.get("ORDER_NO"));
		viewHolder.tv_price.setText("￥"+map.get("NOW_PRICE"));
		// NOW_PRICE must parse as a double and TOTAL_NUM as an int, or getView throws. For
		// example, "12.5" and "3" give "12.5*3    37.5".
		String  ddje = map.get("NOW_PRICE")+"*"+map.get("TOTAL_NUM")+"    "+Double.parseDouble(map.get("NOW_PRICE"))*Integer.parseInt(map.get("TOTAL_NUM"));
		viewHolder.tv_ddje.setText(ddje);
		viewHolder.tv_gmsj.setText(map.get("PAY_TIME"));
		viewHolder.tv_fysj.setText(map.get("ACTIVITY_DATE"));
		// Uses the same unit price times PRESENTER_NUM. With "12.5" and "2" this shows the voucher
		// text followed by "*2    -25.0", because a double product always prints with a decimal
		// part.
		viewHolder.tv_jmje.setText("兑换券*"+map.get("PRESENTER_NUM")+"    -"+Double.parseDouble(map.get("NOW_PRICE"))*Integer.parseInt(map.get("PRESENTER_NUM")));
		// REAL_TOTAL_AMT is shown as received and is not derived from the two amounts above.
		viewHolder.tv_sfje.setText("实付金额："+"￥"+map.get("REAL_TOTAL_AMT"));
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		return convertView;
	}
	/**
	 * Stored in the row view's tag for the row's whole life. Its fields are set only on first
	 * inflation.
	 */
	private static class ViewHolder {
		TextView tv_name;
		TextView tv_ddh;
		TextView tv_price;
		TextView tv_ddje;
		TextView tv_gmsj;
		TextView tv_fysj;
		TextView tv_jmje;
		TextView tv_sfje;
		SodukuGridView order_gv;
	}

}
