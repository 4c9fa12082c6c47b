/*
 * Lists reward income entries, one map per entry. TYPE and COUPON_NAME decide the title and
 * subtitle text. Each row also shows a header date from CREATE_TIME, a total income line from
 * TOTAL_AMOUNT, and the entry's own AMOUNT with a plus sign. A "show" key in the map reveals the
 * row's extra section. Rows are reused through a ViewHolder kept in each view's tag.
 */
package com.bs.finance.adapter.mine.wallet;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.widgets.NumFormat;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能:收益明细
 */
public class ProfitDetailAdapter extends BaseAdapter {
    private List<Map<String, String>> list;
    private Activity context;
    /**
     * Created once in the constructor from the activity and reused for every inflation.
     */
    private LayoutInflater inflater = null;

    public ProfitDetailAdapter(List<Map<String, String>> list, Activity context) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.profit_item, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (list.size() > 0) {
            Map<String, String> map = list.get(position);
            String TYPE = map.get("TYPE");
            String COUPON_NAME = map.get("COUPON_NAME");

            // Only the presence of the key matters, not its value.
            if (map.containsKey("show")) {
                holder.mShowMore.setVisibility(View.VISIBLE);
            } else {
                holder.mShowMore.setVisibility(View.GONE);
            }

            // TYPE "1" with a coupon name shows TITLE and PRD_NAME plus the product suffix. TYPE
            // "1" without one shows TITLE and ACTITY_NAME plus the activity suffix. Any other TYPE
            // shows COUPON_NAME and PRD_NAME. A missing name is concatenated as the text "null".
            if ("1".equals(TYPE) && !TextUtils.isEmpty(COUPON_NAME)) {
                //优惠券奖励
                holder.item_tv.setText(map.get("TITLE"));
                holder.content_tv.setText(map.get("PRD_NAME") + "产品");
            } else if ("1".equals(TYPE) && TextUtils.isEmpty(COUPON_NAME)) {
                //活动奖励
                holder.item_tv.setText(map.get("TITLE"));
                holder.content_tv.setText(map.get("ACTITY_NAME") + "活动");
            } else {
                //奖励
                holder.item_tv.setText(map.get("COUPON_NAME"));
                holder.content_tv.setText(map.get("PRD_NAME") + "产品");
            }
            //时间
            String CREATE_TIME = map.get("CREATE_TIME");
            // The header is set on every row, but the date line is set only when CREATE_TIME is
            // non-empty. A recycled row with an empty time therefore keeps its old date text.
            holder.title_date_tv.setText(TimeUtils.transUpdateDate2(CREATE_TIME, "yyyy-MM-dd", "yyyy年M月"));
            if (!TextUtils.isEmpty(CREATE_TIME)) {
                holder.date_tv.setText(TimeUtils.transUpdateDate2(CREATE_TIME, "yyyy-MM-dd HH:mm:ss", "M月d日   HH:mm"));
            }
            // TOTAL_AMOUNT and AMOUNT are both required numbers, since Double.parseDouble throws
            // on a missing or non-numeric value. Each is formatted by NumFormat.qianweifenge, with
            // an income prefix on the first and "+" on the second.
            holder.title_in_tv.setText("收入 ¥" + NumFormat.qianweifenge(Double.parseDouble(map.get("TOTAL_AMOUNT"))));
            holder.right_money_tv.setText("+" + NumFormat.qianweifenge(Double.parseDouble(map.get("AMOUNT"))));
        }

        return view;
    }

    public static class ViewHolder {
        @ViewInject(R.id.item_tv)
        TextView item_tv;
        @ViewInject(R.id.content_tv)
        TextView content_tv;
        @ViewInject(R.id.date_tv)
        TextView date_tv;
        @ViewInject(R.id.right_money_tv)
        TextView right_money_tv;
        @ViewInject(R.id.more)
        LinearLayout mShowMore;
        @ViewInject(R.id.title_date_tv)
        TextView title_date_tv;
        @ViewInject(R.id.title_in_tv)
        TextView title_in_tv;
    }
}
