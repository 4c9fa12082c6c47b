/*
 * Shows comments on a financial-circle item, one row per string map, with an avatar, a display
 * name, a time and the comment text. getView reuses rows through an xUtils-injected ViewHolder and
 * loads each avatar from CalvovexApi.CALVOVEX_IMG_URL plus HEAD_ING_URL.
 */
package com.bs.finance.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.utils.TimeUtils;

import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 理财圈评论adapter
 */
public class HomeFinancialCircleCommentAdapter extends BaseAdapter {

    /**
     * Assigned from the constructor and read directly on every call.
     */
    private List<Map<String, String>> list;
    private Context context;
    private ImageOptions imageOptions;

    public HomeFinancialCircleCommentAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        // Avatar options: center-cropped, GIFs not ignored, pl_pic shown while loading and on
        // failure, and the memory cache turned off.
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(1.6843176E07F)).setIgnoreGif(false).setCrop(true)
                .setFailureDrawableId(R.mipmap.pl_pic).setLoadingDrawableId(R.mipmap.pl_pic).setUseMemCache(false)
                .build();// 圆形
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
    public View getView(final int index, View convertView, ViewGroup parent) {

        Map<String, String> map = list.get(index);
        HomeFinancialCircleCommentAdapter.ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_financial_circle_comment_item, null);
            mViewHolder = new HomeFinancialCircleCommentAdapter.ViewHolder();
            x.view().inject(mViewHolder, convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (HomeFinancialCircleCommentAdapter.ViewHolder) convertView.getTag();
        }

        // 加载头像
        x.image().bind(mViewHolder.mHead, CalvovexApi.CALVOVEX_IMG_URL + map.get("HEAD_ING_URL"), imageOptions);
        // The display name prefers OTHER_NAME; without it the phone number is masked, and if both
        // are empty whatever PHONE_NUM held is shown.
        String phone = map.get("PHONE_NUM");
        String nickName = map.get("OTHER_NAME");
        if (!TextUtils.isEmpty(nickName))
            phone = nickName;
        else if (!TextUtils.isEmpty(phone))
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);// 遮盖手机号中间四位
        // Masking keeps characters 0 to 2 and 7 to 10, so "12345678901" becomes "123****8901".
        mViewHolder.mPhone.setText(phone);
        // Uses string2DateShort, while the financial-circle list uses string2DateShortText.
        mViewHolder.mTime.setText(TimeUtils.string2DateShort(map.get("CREATE_TIME")));
        mViewHolder.mContent.setText(map.get("COMMENT"));
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.head)
        ImageView mHead;
        @ViewInject(R.id.phone)
        TextView mPhone;
        @ViewInject(R.id.time)
        TextView mTime;
        @ViewInject(R.id.content)
        TextView mContent;
    }
}
