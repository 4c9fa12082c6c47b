/*
 * Renders a comparison list of projected earnings for an amount held over a number of days, where
 * every row carries the keys money and day. Row 0 uses the rate under YUERBAO and row 1 the rate
 * under HUOQI; later rows are products with their own RATE, logo and an optional type label. Each
 * product row also shows the gap between its earnings and row 0's, colored by sign. Only product
 * rows are enabled, and tapping one opens RankBankSharedActivity with the product's ID and records
 * the click through BehaviorImpl.
 */
package com.bs.finance.adapter.bsy;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.widgets.NumFormat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BsyListAdapter extends BaseAdapter {
	/**
	 * The constructor always replaces this empty list with the caller's list.
	 */
	private List<Map<String, String>> list =new ArrayList<Map<String, String>>();
	private Context context;
	private ImageOptions imageOptions;
	public BsyListAdapter(Context context,List<Map<String,String>> list){
		this.context=context;
		this.list=list;
		imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.icon_common_bank_default).setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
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
	public View getView(final int index, View view, ViewGroup viewGroup) {
		// Earnings are shown with exactly two decimals, for example 365 becomes "365.00".
		DecimalFormat df   = new DecimalFormat("0.00");
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.bsy_list_item, null);
			holder=new ViewHolder();
			holder.title_tv=(TextView) view.findViewById(R.id.title_tv);
			holder.type_tv=(TextView) view.findViewById(R.id.type_tv);
			holder.time_tv=(TextView) view.findViewById(R.id.time_tv);
			holder.imageView=(ImageView) view.findViewById(R.id.imageView);
			holder.money_tv= (TextView) view.findViewById(R.id.money_tv);
			holder.ll_item=(LinearLayout) view.findViewById(R.id.ll_item);
			holder.tv_type=(TextView) view.findViewById(R.id.tv_type);
			holder.bsymoney_tv=(TextView)view.findViewById(R.id.bsymoney_tv);
			holder.ll_bottom=(LinearLayout) view.findViewById(R.id.ll_bottom);
			holder.ll_view=(LinearLayout) view.findViewById(R.id.ll_view);
			view.setTag(holder);
		} else{
			holder=(ViewHolder) view.getTag();
		}
		if (list.size() > 0) {
			final Map<String,String> map=list.get(index);
			// Row 0's figures are parsed on every call, so row 0 must hold numeric money, day and
			// YUERBAO even while other rows are drawn.
			Map<String,String> mYEB = list.get(0);
			double moneyYEB=Double.parseDouble(mYEB.get("money"));
			int getDayYEB=Integer.parseInt(mYEB.get("day"));
			float RATEYEB=Float.parseFloat(mYEB.get("YUERBAO"));
			// Earnings = rate% x money x days / 365; rate 3.65, money 10000 and 365 days give
			// 3.65*10000/100*365/365 = 365.0. The float rate is widened to double, and the string
			// round trip returns the same value.
			double SYYEB=Double.parseDouble(RATEYEB * moneyYEB / 100 * getDayYEB / 365+"");
			// The first two rows are fixed benchmarks with local icons, no comparison line, no
			// type label and a disabled container, so they do not respond to taps.
			if(index==0) {//余额宝
				holder.ll_view.setEnabled(false);
				holder.title_tv.setText("余额宝");
				holder.imageView.setImageResource(R.mipmap.bsy_zhb);
				holder.ll_bottom.setVisibility(View.GONE);
				holder.type_tv.setText(Html.fromHtml("<font color=#0071BC>7日年化 </font>" + "<font color=#FF6450>"+NumFormat.formatDouble4(map.get("YUERBAO"), "")+"%</font>"));

					double money=Double.parseDouble(map.get("money"));
					int getDay=Integer.parseInt(map.get("day"));
					float RATE=Float.parseFloat(map.get("YUERBAO"));
					double SY=Double.parseDouble(RATE * money / 100 * getDay / 365+"");
					Log.e("DDDDD",getDay+"利率"+RATE);
					holder.money_tv.setText("¥"+df.format(SY));

					holder.ll_item.setVisibility(View.GONE);
			} else if(index==1){//活期
				holder.ll_view.setEnabled(false);
				holder.title_tv.setText("活期");
				holder.ll_bottom.setVisibility(View.GONE);
				holder.type_tv.setText(Html.fromHtml("<font color=#0071BC>年化收益 </font>" + "<font color=#FF6450>"+NumFormat.formatDouble4(map.get("HUOQI"), "")+"%</font>"));
				holder.imageView.setImageResource(R.mipmap.bsy_hq);

						double money=Double.parseDouble(map.get("money"));
						int getDay=Integer.parseInt(map.get("day"));
						float RATE=Float.parseFloat(map.get("HUOQI"));
						double SY=Double.parseDouble(RATE * money / 100 * getDay / 365+"");
						holder.money_tv.setText("¥"+df.format(SY));

					holder.ll_item.setVisibility(View.GONE);
			}else{
				// Product rows: the container is re-enabled because a recycled view may come from
				// one of the two disabled benchmark rows.
				holder.ll_bottom.setVisibility(View.VISIBLE);
				holder.ll_view.setEnabled(true);
					// A type of "添加产品" hides the label strip, other values show it, and rows
					// without a type key hide it in the else branch.
					if(map.containsKey("type")){
						if(map.get("type").equals("添加产品")) {
							holder.ll_item.setVisibility(View.GONE);
						}else {
							holder.ll_item.setVisibility(View.VISIBLE);
							holder.tv_type.setText(map.get("type"));
						}
						holder.title_tv.setText(map.get("PRD_NAME"));
						x.image().bind(holder.imageView,CalvovexApi.CALVOVEX_IMG_URL +map.get("LOGO_URL") , imageOptions);
						holder.type_tv.setText(map.get("ORG_NAME"));
						double money=Double.parseDouble(map.get("money"));
						int getDay=Integer.parseInt(map.get("day"));
						String strRate = map.get("RATE");
						// A missing or empty RATE counts as 0, so that product shows zero earnings
						// and a negative gap.
						if (TextUtils.isEmpty(strRate)) {
							strRate = "0";
						}
						float RATE=Float.parseFloat(strRate);
						double SY=Double.parseDouble(RATE * money / 100 * getDay / 365+"");
						holder.money_tv.setText("¥"+df.format(SY));
						// PRD_TYPE_ID "1" gets the seven-day annualized label; all other types get
						// the expected annualized label.
						if(map.get("PRD_TYPE_ID").equals("1")) {
							holder.time_tv.setText(Html.fromHtml("<font color=#0071BC>7日年化 </font>" + "<font color=#FF6450>"+ NumFormat.formatDouble4(RATE+"", "") + "%</font>"));
						}else{
							holder.time_tv.setText(Html.fromHtml("<font color=#0071BC>预期年化 </font>" + "<font color=#FF6450>"+NumFormat.formatDouble4(RATE+"", "")+"%</font>"));
						}
						// The larger earnings value is always passed first to NumFormat.sub, and
						// the sign is added by hand, '+' in one color when the product earns at
						// least as much as row 0 and '-' in another when it earns less.
						if (SY - SYYEB >= 0) {
							holder.bsymoney_tv.setText(Html.fromHtml("<font color=#999999>相比余额宝收益 </font><font color=#FF6450>+" + NumFormat.sub(SY,SYYEB) + "</font>"));
						} else {
							holder.bsymoney_tv.setText(Html.fromHtml("<font color=#999999>相比余额宝收益 </font><font color=#2E860E>-" + NumFormat.sub(SYYEB,SY) + "</font>"));
						}
					}else{
						holder.ll_item.setVisibility(View.GONE);
						holder.title_tv.setText(map.get("PRD_NAME"));
						x.image().bind(holder.imageView,CalvovexApi.CALVOVEX_IMG_URL +map.get("LOGO_URL") , imageOptions);
						holder.type_tv.setText(map.get("ORG_NAME"));
						double money=Double.parseDouble(map.get("money"));
						int getDay=Integer.parseInt(map.get("day"));
						String strRate = map.get("RATE");
						if (TextUtils.isEmpty(strRate)) {
							strRate = "0";
						}
						float RATE=Float.parseFloat(strRate);
						double SY=Double.parseDouble(RATE * money / 100 * getDay / 365+"");
						holder.money_tv.setText("¥"+df.format(SY));
						if(map.get("PRD_TYPE_ID").equals("1")) {
							holder.time_tv.setText(Html.fromHtml("<font color=#0071BC>7日年化 </font>" + "<font color=#FF6450>"+ NumFormat.formatDouble4(RATE+"", "") + "%</font>"));
						}else{
							holder.time_tv.setText(Html.fromHtml("<font color=#0071BC>预期年化 </font>" + "<font color=#FF6450>"+NumFormat.formatDouble4(RATE+"", "")+"%</font>"));
						}
						if (SY - SYYEB >= 0) {
							holder.bsymoney_tv.setText(Html.fromHtml("<font color=#999999>相比余额宝收益 </font><font color=#FF6450>+" + NumFormat.sub(SY,SYYEB) + "</font>"));
						} else {
							holder.bsymoney_tv.setText(Html.fromHtml("<font color=#999999>相比余额宝收益 </font><font color=#2E860E>-" + NumFormat.sub(SYYEB,SY) + "</font>"));
						}
					}
			}
			// Set on every row, but fires only on product rows because the container is disabled
			// for rows 0 and 1.
			holder.ll_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ID is checked first and PRD_ID is used only when ID is absent; a row with
					// neither does nothing when tapped.
					if(map.containsKey("ID")){
						Intent it = new Intent(context, RankBankSharedActivity.class);
						String details_id= map.get("ID");
						it.putExtra("details_id", details_id);
						it.putExtra("bsy", "bsy");
						context.startActivity(it);
						BehaviorImpl.f_10000("10","" +  details_id, "1", "", "B000A060","首页比收益理财详情产品点击",  "");
					}else if(map.containsKey("PRD_ID")){
						Intent it = new Intent(context, RankBankSharedActivity.class);
						String details_id= map.get("PRD_ID");
						it.putExtra("details_id", details_id);
						it.putExtra("bsy", "bsy");
						context.startActivity(it);
						BehaviorImpl.f_10000("10","" +  details_id, "1", "", "B000A060","首页比收益理财详情产品点击",  "");
					}
				}
			});
		}
		return view;
	}

	private static class ViewHolder{
		TextView title_tv;
		TextView type_tv;
		ImageView imageView;
		TextView money_tv;
		TextView time_tv;
		TextView bsymoney_tv;
		LinearLayout ll_item;
		TextView tv_type;
		LinearLayout ll_bottom;
		LinearLayout ll_view;
	}
}
