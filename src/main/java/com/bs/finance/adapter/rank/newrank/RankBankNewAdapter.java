/*
 * Backs a ranked list of banks, each row a string map, showing rank number, logo, name, DESCRIPT
 * text, product count, maximum rate and follow count. A trend arrow compares the row's rank with
 * ZH_ORDER, and when OLD_CONCERN_COUNT is present the change in follow count is appended in a
 * styled bracket. iType, set through setTypeName, picks which value fills the tv_type column.
 * Expanded rows are tracked by position in isShow, and an expanded row shows the detail panel and
 * hides that column.
 */
package com.bs.finance.adapter.rank.newrank;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.utils.SizeUtils;
import com.bs.finance.widgets.NumFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 银行列表
 */
public class RankBankNewAdapter extends BaseAdapter {


    private Context context;
    /**
     * Held by reference from the constructor; positions in it are the keys used by isShow and the
     * ranks shown.
     */
    private List<Map<String, String>> list;
    private ImageOptions imageOptions; //图片配置
    /**
     * 2 shows the maximum rate, 3 the follow count and 4 the product count in tv_type; any other
     * value leaves it blank.
     */
    private int iType = 0; //默认类型里面的数据
    /**
     * 展示标识对象
     */
    private Map<Integer, Integer> isShow = new HashMap<>();
    private boolean isAllshow = false;

    public RankBankNewAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        // Logos are center-cropped, with the default bank icon while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
    }

    /**
     * 清除状态
     */
    public void clearState() {
        isShow.clear();
    }

    /**
     * 展开清除状态
     */
    public void setBottomOpen(boolean bottomOpen) {
        // An empty or null list returns without a refresh.
        if (list == null || list.size() <= 0) {
            return;
        }
        if (bottomOpen) {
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

    /**
     * 选择更多展开
     */
    public void setBottomOpenMore(boolean bottomOpen, int curr) {
        // Marks rows from curr to the end as expanded without clearing others or refreshing, so
        // the caller must call notifyDataSetChanged; false does nothing.
        if (list == null || curr >= list.size()) {
            return;
        }
        if (bottomOpen) {
            for (int i = curr; i < list.size(); i++) {
                isShow.put(i, i);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, String> getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The row map is fetched before the view is prepared, so index must lie within the list.
        final Map<String, String> map = list.get(index);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rank_bank_item, null);
            holder = new ViewHolder();
            //使用xUtil注入
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //设置logo
        x.image().bind(holder.mIcon, CalvovexApi.CALVOVEX_IMG_URL + map.get("LOGO_URL"), imageOptions);
        //银行名称
        holder.mName.setText(map.get("ORG_NAME"));
        //展示归属地
        holder.mBelong.setText(map.get("DESCRIPT"));
        //排名
        holder.mSort.setText(index + 1 + "");
        //银行下的产品
        holder.mNumber.setText(map.get("PRD_NUM"));

        String sMaxRate = map.get("MAX_RATE");
        // Formatted with a "%" suffix; the same string fills the yield field and, for type 2,
        // tv_type.
        sMaxRate = NumFormat.formatDouble2(sMaxRate, "%");
        //预期收益率
        holder.mYield.setText(sMaxRate);
        //根据类型去显示数据
        if (iType == 2) {//最高收益率
            //预期收益率
            holder.mType.setText(sMaxRate);
        } else if (iType == 3) {//关注
            //关注量
            holder.mType.setText(map.get("CONCERN_NUM"));
        } else if (iType == 4) {//在售产品
            //在售产品
            holder.mType.setText(map.get("PRD_NUM"));
        } else {
            holder.mType.setText("");
        }

        //上升下降状态
        String zh_order = map.get("ZH_ORDER");
        // Rank minus previous rank gives the trend: index 2 (rank 3) with ZH_ORDER "5" gives -2
        // and an up arrow, with "1" gives +2 and a down arrow; equal or missing hides the arrow.
        if (!TextUtils.isEmpty(zh_order)) {
            //用当前排序减去昨日排序来做上升下降持平
            int iVal = index + 1 - Integer.valueOf(zh_order);
            if (iVal < 0) {//上升
                holder.mTrendArrow.setVisibility(View.VISIBLE);
                holder.mTrendArrow.setImageResource(R.mipmap.icon_rank_trend_up);
            } else if (iVal > 0) {//下降
                holder.mTrendArrow.setVisibility(View.VISIBLE);
                holder.mTrendArrow.setImageResource(R.mipmap.icon_rank_trend_down);
            } else {//持平,也就是默认状态
                holder.mTrendArrow.setVisibility(View.INVISIBLE);
            }
        } else {//持平,也就是默认状态
            holder.mTrendArrow.setVisibility(View.INVISIBLE);
        }

        //是否有关注量
        String old_concern_count = map.get("OLD_CONCERN_COUNT");
        // The change is CONCERN_NUM minus OLD_CONCERN_COUNT, and both must parse as integers; 120
        // and 100 give "+20", shown as "120(+20)", while no change shows the plain count.
        if (!TextUtils.isEmpty(old_concern_count)) {
            int iCurr = Integer.valueOf(map.get("CONCERN_NUM"));
            int iHistory = Integer.valueOf(old_concern_count);

            int iCuurVal = iCurr - iHistory;
            if (iCuurVal != 0) {
                String text = "";
                if (iCuurVal > 0) {
                    text = "+" + iCuurVal;
                } else {
                    text = iCuurVal + "";
                }
                //关注度实体类样式
                String sConcernCount = map.get("CONCERN_NUM") + "(" + text + ")";
                //记录开始点
                int iStart = sConcernCount.indexOf("(");
                int iEnd = sConcernCount.length() - 1;
                //处理关注比例样式
                Spannable spannable = new SpannableString(sConcernCount);
                //1.设置关注量样式 2.设置上次关注量样式 3.关注比例正负样式
                spannable.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(20f)), 0, iStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(14f)), iStart, iEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (iCuurVal > 0) {
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6450")), iStart + 1, iEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#2E860E")), iStart + 1, iEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.mAttentionDegree.setText(spannable);
            } else {
                //关注度
                holder.mAttentionDegree.setText(map.get("CONCERN_NUM"));
            }
        } else {
            //关注度
            holder.mAttentionDegree.setText(map.get("CONCERN_NUM"));
        }

        //点击显示更多
        holder.mShowMore.setTag(index);
        // Expanding a row swaps the tv_type column for the detail panel and flips the arrow.
        if (isShow.containsKey(index)) {
            holder.mMore.setVisibility(View.VISIBLE);
            holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
            holder.mType.setVisibility(View.GONE);
        } else {
            holder.mMore.setVisibility(View.GONE);
            holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
            holder.mType.setVisibility(View.VISIBLE);
        }

        // Each tap toggles the row's key in isShow and redraws the list so the panel follows the
        // map.
        holder.mShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShow.containsKey(index)) {
                    isShow.remove((Integer) holder.mShowMore.getTag());
                } else {
                    isShow.put((Integer) holder.mShowMore.getTag(), index);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * 设置类型
     */
    public void setTypeName(int sName) {
        // The new type only appears after the list is redrawn, for example through
        // notifyDataSetChanged.
        iType = sName;
    }

    static class ViewHolder {
        @ViewInject(R.id.tv_sort)
        TextView mSort;//排序
        @ViewInject(R.id.iv_icon)
        ImageView mIcon;// logo
        @ViewInject(R.id.trend_arrow)
        ImageView mTrendArrow;//箭头
        @ViewInject(R.id.tv_name)
        TextView mName;//银行名称
        @ViewInject(R.id.tv_belong)
        TextView mBelong;//归属地
        @ViewInject(R.id.tv_type)
        TextView mType;//所属类型数据
        @ViewInject(R.id.yield)
        TextView mYield;//预期收益率
        @ViewInject(R.id.number)
        TextView mNumber;//在销产品
        @ViewInject(R.id.attention_degree)
        TextView mAttentionDegree;//关注度

        @ViewInject(R.id.show_more)
        LinearLayout mShowMore;//点击显示更多
        @ViewInject(R.id.more)
        LinearLayout mMore;//受下箭头控制的隐藏布局
        @ViewInject(R.id.arrow)
        ImageView mArrow;//三角箭头
    }

}
