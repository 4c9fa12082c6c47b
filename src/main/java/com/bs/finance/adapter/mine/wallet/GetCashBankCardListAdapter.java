/*
 * Shows the bank cards a user can choose from, one row per card. Each row has the card's logo, its
 * organisation name, the bank name with the last four digits, and a selected or normal marker
 * taken from isdefault. Rows are reused through a ViewHolder stored in each view's tag. setCards
 * only swaps the backing list, so callers must call notifyDataSetChanged afterwards for the
 * ListView to redraw.
 */
package com.bs.finance.adapter.mine.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.bean.wallet.MyBankCardResult;
import com.bs.finance.utils.StringUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GetCashBankCardListAdapter extends BaseAdapter {

    /**
     * Backing list, read on every getCount and getView call; it must not be null because getCount
     * calls size() on it.
     */
    private List<MyBankCardResult.BankCard> cards;
    private ImageOptions imageOptions;
    private Context context;

    public GetCashBankCardListAdapter(Context context, List<MyBankCardResult.BankCard> cards) {
        this.context = context;
        this.cards = cards;
        // One option set shared by all rows: logos are centre-cropped, and the default bank icon
        // is shown while a logo loads and when loading fails.
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default)
                .build();
    }

    /**
     * Replaces the list reference without notifying observers, so the ListView keeps showing old
     * rows until notifyDataSetChanged is called.
     */
    public void setCards(List<MyBankCardResult.BankCard> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public MyBankCardResult.BankCard getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated and injected only when no recycled view is offered; storing the holder
        // as the tag lets later calls reuse the injected views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_wallet_bank_card_list_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The logo path from the card is appended to CalvovexApi.CALVOVEX_IMG_URL and loaded
        // asynchronously by xUtils into the row's image.
        x.image().bind(holder.ivBankLogin, CalvovexApi.CALVOVEX_IMG_URL + cards.get(position).BANK_LOGO_URL,
                imageOptions);
        holder.tvBankName.setText(cards.get(position).ORG_NAME);
        holder.tvBankCard.setText(getStrBankInfo(cards.get(position).BANK_NAME, cards.get(position).BANK_CARD_NO));
        // Both branches set the marker so a recycled row never keeps the previous card's selection
        // state.
        if (cards.get(position).isdefault) {
            holder.ivSelected.setImageResource(R.mipmap.wallet_bank_selected);
        } else {
            holder.ivSelected.setImageResource(R.mipmap.wallet_bank_normal);
        }
        return convertView;
    }

    /**
     * Builds "name(last four)", so "BankA" with "6222001234" gives "BankA(1234)"; if either value
     * is empty the result is "", and a non-empty number must have at least four characters.
     */
    private String getStrBankInfo(String bankName, String BANK_CARD_NO) {
        String bankInfo = "";
        if (!StringUtils.isEmpty(bankName) && !StringUtils.isEmpty(BANK_CARD_NO)) {
            bankInfo = bankName + "(" + BANK_CARD_NO.substring(BANK_CARD_NO.length() - 4, BANK_CARD_NO.length()) +
                    ")";
        }
        return bankInfo;
    }

    class ViewHolder {
        @ViewInject(R.id.wallet_bank_login)
        ImageView ivBankLogin;
        @ViewInject(R.id.wallet_bank_name)
        TextView tvBankName;
        @ViewInject(R.id.wallet_bank_card)
        TextView tvBankCard;
        @ViewInject(R.id.wallet_bank_selected)
        ImageView ivSelected;
    }
}
