/*
 * Shows a list of card-opening gift vouchers, one row per string map, each with a gift image,
 * activity name, prize, exchange deadline and a state label. Rows are recycled through a
 * ViewHolder whose views xUtils injects from the @ViewInject ids. The caller's list is held by
 * reference, so count and content follow it.
 */
package com.bs.finance.adapter.creditcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CreditCardVoucherAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> list;
    private ImageOptions imageOptions;

    public CreditCardVoucherAdapter(Context ctx, List<Map<String, String>> list) {
        this.context = ctx;
        this.list = list;
        // Images are stretched to the view's bounds (FIT_XY) and show the same default drawable
        // while loading and on failure.
        this.imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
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
        Map<String, String> map = list.get(index);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.credit_card_voucher_item, null);
            holder = new ViewHolder();
            // xUtils fills each @ViewInject field of the holder from the row's view with that id,
            // so the fields are ready before the binding below.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // OPEN_CARD_GIFT_IMG is appended unchanged, so it must already be relative to
        // CALVOVEX_IMG_URL.
        x.image().bind(holder.mLeftLogo, CalvovexApi.CALVOVEX_IMG_URL + map.get("OPEN_CARD_GIFT_IMG"), imageOptions);

        // Text comes straight from the map; a missing key in the prefixed fields shows the prefix
        // followed by "null", since string concatenation turns null into "null".
        holder.mName.setText(map.get("ACTITY_NAME"));
        holder.mGift.setText("活动奖品：" + map.get("GIFT_NAME"));
        holder.mduiTime.setText("*兑换截止时间：" + map.get("EXCHANGE_END_TIME"));
        // EXCHANGE_STATUS "0", "1" and "2" each get their own label; any other value leaves the
        // label as it was, which on a recycled row is the previous row's text.
        String state = map.get("EXCHANGE_STATUS");
        if ("0".equals(state)) {
            holder.mState.setText("确认兑换");
        } else if ("1".equals(state)) {
            holder.mState.setText("已兑换");
        } else if ("2".equals(state)) {
            holder.mState.setText("已超期");
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_left_logo)
        ImageView mLeftLogo;

        @ViewInject(R.id.tv_name)
        TextView mName;

        @ViewInject(R.id.tv_gift)
        TextView mGift;

        @ViewInject(R.id.tv_dui_time)
        TextView mduiTime;

        @ViewInject(R.id.tv_state)
        TextView mState;
    }
}
