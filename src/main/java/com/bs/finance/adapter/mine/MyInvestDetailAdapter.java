/*
 * Renders a history of amount movements, one map per row. The AMT_FROM code picks the row's colour
 * bar, its title and the sign placed before HAPPEN_AMT. Every row also shows LEFT_AMT and
 * CREATE_TIME. Each amount goes through Double.parseDouble before NumFormat.qianweifenge, so a
 * missing value throws NullPointerException out of getView and a non-numeric one throws
 * NumberFormatException.
 */
package com.bs.finance.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.widgets.NumFormat;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyInvestDetailAdapter extends BaseAdapter{

    private Context context;
    private List<Map<String, String>> list;
    private String sortType;

    public MyInvestDetailAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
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
        final Map<String, String> map = list.get(index);
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.my_invest_detail_item, null);
            viewHolder = new ViewHolder();
            // xUtils fills the @ViewInject fields of the holder from the new row. This must happen
            // before setTag so that recycled rows hand back a populated holder.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // AMT_FROM must be present because equals is called on it. Codes 1 and 2 take their sign
        // from the type alone and place a fixed + or - before the formatted amount. Any code other
        // than 1, 2 or 3 falls through to the last branch.
        if (map.get("AMT_FROM").equals("1")){//投资(购买)
            viewHolder.iv_color.setBackgroundResource(R.color.item_tz_color);
            viewHolder.tv_title.setText("投资");
            viewHolder.tv_title_money.setText("+"+NumFormat.qianweifenge(Double.parseDouble(map.get("HAPPEN_AMT"))));
        }else if (map.get("AMT_FROM").equals("2")){//赎回
            viewHolder.iv_color.setBackgroundResource(R.color.item_sh_color);
            viewHolder.tv_title.setText("赎回");
            viewHolder.tv_title_money.setText("-"+NumFormat.qianweifenge(Double.parseDouble(map.get("HAPPEN_AMT"))));
        }else if (map.get("AMT_FROM").equals("3")){//收益
            viewHolder.iv_color.setBackgroundResource(R.color.item_sy_color);
            viewHolder.tv_title.setText("收益");
            // The compare is numeric, so only strictly positive earnings get a "+". Values such as
            // "0" or negative amounts are formatted without an added sign.
            BigDecimal b = new BigDecimal(Double.parseDouble(map.get("HAPPEN_AMT")));
            BigDecimal b0 = new BigDecimal(0.0);
            int bre = b.compareTo(b0);
            if (bre == 1){
                viewHolder.tv_title_money.setText("+"+NumFormat.qianweifenge(Double.parseDouble(map.get("HAPPEN_AMT"))));
            } else {
                viewHolder.tv_title_money.setText(NumFormat.qianweifenge(Double.parseDouble(map.get("HAPPEN_AMT"))));
            }
        }else {//月度对账
            viewHolder.iv_color.setBackgroundResource(R.color._0071bc);
            viewHolder.tv_title.setText("月度对账");
            // This branch tests the text rather than the number, so "0" or "0.00" still gets a
            // "+", unlike the earnings branch. Only a leading minus suppresses the prefix.
            if (!map.get("HAPPEN_AMT").startsWith("-")){
                viewHolder.tv_title_money.setText("+"+NumFormat.qianweifenge(Double.parseDouble(map.get("HAPPEN_AMT"))));
            } else {
                viewHolder.tv_title_money.setText(NumFormat.qianweifenge(Double.parseDouble(map.get("HAPPEN_AMT"))));
            }
        }
        // The remaining balance is formatted the same way for every type but never gets a sign
        // prefix.
        viewHolder.tv_money.setText(NumFormat.qianweifenge(Double.parseDouble(map.get("LEFT_AMT"))));
        viewHolder.tv_date.setText(map.get("CREATE_TIME"));
        return convertView;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_color)
        ImageView iv_color;
        @ViewInject(R.id.tv_title)
        TextView tv_title;
        @ViewInject(R.id.tv_title_money)
        TextView tv_title_money;
        @ViewInject(R.id.tv_date)
        TextView tv_date;
        @ViewInject(R.id.tv_money)
        TextView tv_money;
    }

}
