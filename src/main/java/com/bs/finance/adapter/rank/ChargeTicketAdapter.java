/*
 * Lists rate-boost coupons, each row showing a rate badge, title, duration and validity dates. The
 * row whose ID equals the selectId given to the constructor is marked with the selected icon, and
 * every other row gets the unselected icon. Every map field is read through MString, which turns
 * an absent key or a null value into an empty string.
 */
package com.bs.finance.adapter.rank;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.adapter.base.BAdapter;
import com.bs.finance.adapter.base.BHolder;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.LeanTextView;

import java.util.List;
import java.util.Map;

public class ChargeTicketAdapter extends BAdapter<Map<String,String>> {
	/**
	 * 选中的加息券ID
	 * */
	private String selectId;
	
    public ChargeTicketAdapter(Context context, List<Map<String, String>> matters,String selectId) {
        super(context,matters);
        this.selectId=selectId;
    }

    @Override
    protected View getView(int index, Map<String, String> map, View view) {
          // A new row is inflated only when there is no recycled view; the child views are looked
          // up through BHolder.get on every bind.
          if (view == null)
              view = layoutInflater.inflate(R.layout.rank_charge_ticket_item, null);
           ImageView imageView=(ImageView) BHolder.get(view, R.id.iv_color);
           LeanTextView imageText=(LeanTextView)BHolder.get(view, R.id.image_text);
           TextView tvName=(TextView)BHolder.get(view, R.id.tv_1);
           TextView tvDescription=(TextView)BHolder.get(view, R.id.tv_2);
           TextView tvExplain=(TextView)BHolder.get(view, R.id.tv_3);
           ImageView select=(ImageView)BHolder.get(view, R.id.iv_select);
           
           if(map!=null){
        	   imageView.setImageResource(R.mipmap.jxq);
        	   // The badge reads the rate, a percent sign, a line break and "收益" (return). For
        	   // example, RATE "1.5" gives "1.5%\n收益", drawn in the accent color with
        	   // setmDegrees(16).
        	   imageText.setText(MString(map, "RATE")+"%\n收益");
        	   imageText.setTextColor(context.getResources().getColor(R.color.ff6450));
        	   imageText.setmDegrees(16);
        	   tvName.setText(MString(map, "TITLE"));
        	   tvDescription.setText("持续时间：核实后持续"+ MString(map, "RATE_PERIOD")+"天");
        	   // The validity line runs from GET_DATE to EXPIRY_DATE.
        	   tvExplain.setText("有  效  期："+MString(map, "GET_DATE")+"至"+MString(map, "EXPIRY_DATE"));
        	   
        	   String cardId=MString(map, "ID");
        	   // Both IDs must be non-empty and equal; otherwise the icon is explicitly reset, so
        	   // a recycled row does not keep a stale check mark.
        	   if(!StringUtils.isEmpty(selectId)&&!StringUtils.isEmpty(cardId)&&cardId.equals(selectId)){
        		   select.setImageResource(R.mipmap.rank_charge_select_on);
        	   }else{
        		   select.setImageResource(R.mipmap.rank_charge_select_off);
        	   }
           }
        return view;
    }
    
    /**
     * Returns the map's value for key. It returns an empty string when the key is empty, when the
     * key is absent or its value is null, or when the value is empty.
     */
    private String MString(Map<String, String> dataMap, String key) {
        String value = "";
        if (!StringUtils.isEmpty(key)) {
            if (dataMap.get(key) != null) {
                value = dataMap.get(key).toString();
                if (StringUtils.isEmpty(value)) {
                    value = "";
                }
            } else {
                value = "";
            }
        }
        return value;
    }
}
