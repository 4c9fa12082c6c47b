/*
 * Binds ranked products to rows of direct_rank_list_item, showing per-ten-thousand earnings,
 * seven-day yield and attention count for each. sortType picks which of the three figures is drawn
 * in the accent color and repeated in the collapsed-row summary view mNumber. isShow holds the
 * expanded positions: the arrow click toggles one row, setBottomOpen opens or closes every row,
 * and setBottomOpenMore opens rows from an index onward. Taps on the buy view pass the row's ID
 * and ORG_ID to the ViewClickListener registered through setOnViewListener.
 */
package com.bs.finance.adapter.rank;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.widgets.NumFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DirectRankAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, held by reference.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Expanded row positions, keyed by position.
     */
    private Map<Integer, Integer> isShow = new HashMap<>();
    private Context context;
    /**
     * Expected to be "1", "2" or "3". Any other value leaves the colors and mNumber as they were
     * last set on the recycled view.
     */
    private String sortType;
    private ViewClickListener listener;

    private ImageOptions imageOptions;

    public DirectRankAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default)
                .build();
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * 清空状态
     */
    public void clearState() {
        isShow.clear();
    }

    /**
     * Does nothing when the list is null or empty. Opening maps every index from 0 to size-1, and
     * closing clears the map; both then redraw.
     */
    public void setBottomOpen(boolean isOpen) {
    	if (list != null && list.size() > 0) {
    		if (isOpen) {
                clearState();
                for (int i = 0; i < list.size(); i++) {
                    isShow.put(i, i);
                }
                notifyDataSetChanged();
            } else {
                clearState();
                notifyDataSetChanged();
            }
    	}
    }
    
    /**
     * Adds the indices from index to the end without removing existing entries and without calling
     * notifyDataSetChanged, so the change shows only on the next redraw. For example, with 10 rows
     * and index 8, positions 8 and 9 are opened. isOpen false, or an index at or past the end,
     * changes nothing.
     */
    public void setBottomOpenMore(boolean isOpen, int index) {
    	if (list != null && index < list.size()) {
    		if (isOpen) {
    			for (int i = index; i < list.size(); i++) {
                    isShow.put(i, i);
                }
            } 
    	}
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
    public View getView(final int index, View convertView,
                        ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.direct_rank_list_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list.size() > 0) {
            // Declared final so the buy handler reads this row's IDs.
            final Map<String, String> map = list.get(index);
            
            x.image().bind(holder.mIcon, CalvovexApi.CALVOVEX_IMG_URL + map.get("LOGO_URL"), imageOptions);  
            holder.mPrdName.setText(map.get("PRD_NAME"));
            holder.mName.setText(map.get("ORG_NAME"));

            String sRate2 = NumFormat.formatDouble4(map.get("RATE2"),"");
            String sRate = NumFormat.formatDouble4(map.get("RATE"),"%");
            holder.mMillionProfit.setText(sRate2);
            holder.mSevenDays.setText(sRate);
            holder.mAttentionDegree.setText(map.get("CONCERN_COUNT"));
            
            
            // The sort figure gets #ff6450 and the other two get #333333. For example, sortType
            // "1" colors the seven-day yield and puts sRate into mNumber.
            if ("2".equals(sortType)) {
            	holder.mMillionProfit.setTextColor(Color.parseColor("#ff6450"));
            	holder.mSevenDays.setTextColor(Color.parseColor("#333333"));
            	holder.mAttentionDegree.setTextColor(Color.parseColor("#333333"));
            	holder.mNumber.setText(sRate2);
			} else if ("1".equals(sortType)) {
				holder.mMillionProfit.setTextColor(Color.parseColor("#333333"));
            	holder.mSevenDays.setTextColor(Color.parseColor("#ff6450"));
            	holder.mAttentionDegree.setTextColor(Color.parseColor("#333333"));
            	holder.mNumber.setText(sRate);
			} else if ("3".equals(sortType)) {
				holder.mMillionProfit.setTextColor(Color.parseColor("#333333"));
            	holder.mSevenDays.setTextColor(Color.parseColor("#333333"));
            	holder.mAttentionDegree.setTextColor(Color.parseColor("#ff6450"));
            	holder.mNumber.setText(map.get("CONCERN_COUNT"));
			}

            // The row index travels on the arrow's tag and is read back in the click handler.
            holder.mArrow.setTag(index);
            // mNumber shows only on a collapsed row, because the expanded panel already shows the
            // same figures.
            if (isShow.containsKey(index)) {
                holder.mMore.setVisibility(View.VISIBLE);
                holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
                holder.mNumber.setVisibility(View.GONE);
            } else {
                holder.mMore.setVisibility(View.GONE);
                holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
                holder.mNumber.setVisibility(View.VISIBLE);
            }
            // The click updates mNumber at once and then redraws all rows from isShow.
            holder.mArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShow.containsKey(index)) {
                        isShow.remove((Integer) holder.mArrow.getTag());
                        holder.mNumber.setVisibility(View.VISIBLE);
                    } else {
                        isShow.put((Integer) holder.mArrow.getTag(), index);
                        holder.mNumber.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                }
            });
            
            // A tap does nothing until a listener has been set through setOnViewListener.
            holder.tvBuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onBuyListener(map.get("ID"),map.get("ORG_ID"));
					}
				}
			});
        }
        return convertView;
    }
    
    public void setOnViewListener(ViewClickListener listener) {
    	this.listener = listener;
    }
    
    /**
     * Callback for the buy action; it receives the product ID and the organization ID from the
     * row's map.
     */
    public interface ViewClickListener {
    	public void onBuyListener(String prdId,String orgId);
    }


    /**
     * Fields are injected by xUtils from the ids in direct_rank_list_item.
     */
    static class ViewHolder {
        @ViewInject(R.id.rank_iv_left)
        ImageView mTop;
        @ViewInject(R.id.rank_iv_icon)
        ImageView mIcon;
        @ViewInject(R.id.rank_iv_prd_name)
        TextView mPrdName;
        @ViewInject(R.id.rank_tv_million_profit)
        TextView mMillionProfit;
        @ViewInject(R.id.rank_tv_7day)
        TextView mSevenDays;
        @ViewInject(R.id.rank_tv_hot)
        TextView mAttentionDegree;
        @ViewInject(R.id.rank_iv_sell_out)
        ImageView mSellOut;
        @ViewInject(R.id.tv_name)
        TextView mName;
        @ViewInject(R.id.rank_ll_showMore)
        LinearLayout mMore;
        @ViewInject(R.id.rank_tv_bug)
        TextView tvBuy;
        @ViewInject(R.id.rank_tv_number)
        TextView mNumber;
        @ViewInject(R.id.arrow)
        ImageView mArrow;

    }

}
