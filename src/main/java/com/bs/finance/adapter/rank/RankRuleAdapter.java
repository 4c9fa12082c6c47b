/*
 * Renders fee-rule rows. Each item's range bounds and sign codes become a label such as "7天 ≤ 持有期限
 * < 30天" when RATE_TYPE is "3", or an amount range in 元 otherwise, shown beside COST_RATE with
 * "%". transMapStr supplies a default for any key that cannot be read, getCodeChar turns sign
 * codes into comparison symbols, and dealMoneyValue formats the amount bounds.
 */
package com.bs.finance.adapter.rank;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.adapter.base.BAdapter;
import com.bs.finance.adapter.base.BHolder;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.NumFormat;

import java.util.List;
import java.util.Map;

public class RankRuleAdapter extends BAdapter<Map<String, String>> {
		public RankRuleAdapter(Context context, List<Map<String, String>> matters) {
			super(context, matters);
		}

		@Override
		protected View getView(int position, Map<String, String> matter, View convertView) {
			Log.e("MMMMM",matter.toString());
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_rank_rule,null);
			}
			TextView mTvLab = BHolder.get(convertView, R.id.tv_lab);
			TextView mTvVal = BHolder.get(convertView, R.id.tv_val);
			if(matter != null){
				// The defaults keep the label buildable when a key is missing: bounds fall back to
				// "0", the type falls back to "1", which selects the amount wording, and the signs
				// fall back to blank.
				String minText = transMapStr(matter,"MIN_RANGE","0");
				String maxText = transMapStr(matter,"MAX_RANGE","0");
				String type = transMapStr(matter,"RATE_TYPE","1");
				String minCharText = transMapStr(matter,"MIN_RANGE_SIGN","");
				String maxCharText = transMapStr(matter,"MAX_RANGE_SIGN","");
				String text = "";
				minCharText = getCodeChar(minCharText);
				maxCharText = getCodeChar(maxCharText);
				if("3".equals(type)){
					text = minText+"天 "+minCharText+" 持有期限 "+maxCharText+" "+maxText+"天";
				}else{
					// Only amount bounds go through dealMoneyValue; day counts are used as given.
					minText = dealMoneyValue(minText);
					maxText = dealMoneyValue(maxText);
					text = minText+"元 "+minCharText+" 交易金额 "+maxCharText+" "+maxText+"元";
				}
				mTvLab.setText(text);
				mTvVal.setText(NumFormat.formatDouble2(transMapStr(matter,"COST_RATE","0.00"), "%"));
			}
			return convertView;
		}
		
		/**
		 * Code "1" maps to "<" and "2" maps to "≤"; any other code, empty included, yields an
		 * empty string, leaving only spaces around the middle word.
		 */
		private String getCodeChar(String charText){
			String codeChar = "";
			if("1".equals(charText)){
				codeChar = "<";
			}else if("2".equals(charText)){
				codeChar = "≤";
			}
			return codeChar;
		}
		
		/**
		 * Empty input becomes "0"; a value with a decimal point is first formatted through
		 * formatDouble2 and parsed back before it reaches qianweifengeNo.
		 */
		private String dealMoneyValue(String value){
			if(StringUtils.isEmpty(value)){
				return "0";
			}
			if(value.indexOf(".") != -1){
				return NumFormat.qianweifengeNo(Double.parseDouble(NumFormat.formatDouble2(value,"")));
			}
			return NumFormat.qianweifengeNo(Double.parseDouble(value));
		}
		
		private String transMapStr(Map<String, String> map,String key,String defaultVal){
			if(null != map){
				// If the key is absent or its value is null, the toString call throws and the
				// catch keeps defaultVal.
				try{
					Log.e("---", map.get(key).toString());
					defaultVal = map.get(key).toString();
				}catch (Exception e) {
				}
			}
			return defaultVal;
		}

	}
