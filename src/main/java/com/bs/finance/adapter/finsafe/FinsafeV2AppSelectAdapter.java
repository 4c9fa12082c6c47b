/*
 * Shows a checkable list of apps and keeps which rows are checked in a map keyed by row position.
 * Rows whose open-account flag is "1" are added to that map whenever they are drawn. Each row's
 * checkbox listener updates both the map and the item's flag, setting "1" when a row becomes
 * checked and "2" when a checked row is cleared. The caller's list is held by reference, so those
 * flag changes are visible to the caller.
 */
package com.bs.finance.adapter.finsafe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.bean.finsafe.AppV2Info;
import com.bs.finance.utils.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FinsafeV2AppSelectAdapter extends BaseAdapter {
	
	private Context context;
	private List<AppV2Info> datas = new ArrayList<>();
	/**
	 * Maps row position to itself; only the keys are consulted, so a present key means the row is
	 * checked.
	 */
	private Map<Integer, Integer> selected;
	private boolean isInit = false;
	private ImageOptions imageOptions;
	
	public FinsafeV2AppSelectAdapter(Context ctx, List<AppV2Info> list){
		this.context = ctx;
		this.datas = list;
		selected = new HashMap<Integer, Integer>();
		
		this.imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.FIT_XY)
				.setRadius(SizeUtils.dp2px(3.0F))
				.setLoadingDrawableId(R.mipmap.icon_home_financial_circle_default)
				.setFailureDrawableId(R.mipmap.icon_home_financial_circle_default).build();
	}
	
	  @Override
	  public int getCount() {
	    return datas.size();
	  }

	  @Override
	  public Object getItem(int position) {
	    return datas.get(position);
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }

	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	    final ViewHolder holder;
	    if (convertView == null) {
	      convertView = LayoutInflater.from(context).inflate(R.layout.finsafe_v2_app_select_item, null);
	      holder = new ViewHolder();

	      holder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
	      holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
	      holder.tv_app_org_name = (TextView) convertView.findViewById(R.id.tv_app_org_name);
	      holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
	      
	      convertView.setTag(holder);
	    } else {
	      holder = (ViewHolder) convertView.getTag();
	    }
	    
	    if(datas.size() > 0 ){
	    	final AppV2Info item = datas.get(position);
	    	x.image().bind(holder.iv_app_icon, CalvovexApi.CALVOVEX_IMG_URL + item.getAppIconUrl(), imageOptions);
	    	holder.tv_app_name.setText(item.getAppName());
	    	holder.tv_app_org_name.setText(item.getAppOrgName());
	    	// The checkbox carries its own position in its tag, and the listener reads it back as
	    	// the map key.
	    	holder.cb_select.setTag(position);
	    	
	    	// A row already flagged "1" is forced into the selection each time it is drawn, so the
	    	// flag, not the map alone, decides its checked state.
	    	if("1".equals(item.getAppIsOpenAccount())){
	    		selected.put((Integer)holder.cb_select.getTag(), position);
	    	}
	    	
	    	// The box is set explicitly both ways because a recycled row's box still shows the
	    	// previous row's state.
	    	if(selected.containsKey(position)){
	    		holder.cb_select.setChecked(true);
	    	}else{
	    		holder.cb_select.setChecked(false);
	    	}
	    	
	    	// A new listener replaces any earlier one, binding the box to this position.
	    	addListener(holder, position);
	    }
	    
	    return convertView;
    }
	  
  private void addListener(final ViewHolder holder,final int position){
	  holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking adds the row and sets its flag to "1" only if it is not selected yet;
				// unchecking sets "2" only for a selected row and then drops it from the map.
				if (isChecked) {
					if (!selected.containsKey(buttonView.getTag())) {
						if(isChecked){
							datas.get(position).setAppIsOpenAccount("1");
						}else{
							datas.get(position).setAppIsOpenAccount("2");
						}
						selected.put((Integer) buttonView.getTag(),position);
					}
				} else {
					if (selected.containsKey(buttonView.getTag())) {
						if(isChecked){
							datas.get(position).setAppIsOpenAccount("1");
						}else{
							datas.get(position).setAppIsOpenAccount("2");
						}
					}
					selected.remove((Integer) buttonView.getTag());
				}
			}
		});
	  
	 
   }
  
  static class ViewHolder {
	  ImageView iv_app_icon;
	  TextView tv_app_name;
	  TextView tv_app_org_name;
	  CheckBox cb_select;
  }
}
