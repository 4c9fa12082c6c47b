/*
 * Binds red packet records to mine_hb_item rows, filling a title, a description and two images
 * chosen by exchange status. On first inflation xUtils fills the ViewHolder widgets from their
 * @ViewInject annotations, and the holder is reused through the view tag afterwards. Missing text
 * values become empty strings before display.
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
import com.bs.finance.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineHBAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public MineHBAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}


	public int getCount() {
		return list.size();
	}


	public Map<String, String> getItem(int i) {
		return list.get(i);
	}


	public long getItemId(int i) {
		return i;
	}


	public View getView(final int k, View view, ViewGroup viewGroup) {
 
        Map<String, String> map = list.get(k);
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.mine_hb_item, null);
			holder = new ViewHolder();
            // Fills each @ViewInject field of the holder from its resource id in the inflated
            // view, before the holder is stored on the tag.
            x.view().inject(holder, view);
            view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
	   }

		// 标题
	    String GIFT_NAME = map.get("GIFT_NAME");
	    if (StringUtils.isEmpty(GIFT_NAME)) {
	        GIFT_NAME = "";
	    }
	    holder.tv_title.setText(GIFT_NAME);
	    
	    // 红包内容
	    String GIFT_DESCRIPTION = "";
	    String TYPE = map.get("TYPE");
	    if (StringUtils.isEmpty(TYPE)) {
	        TYPE = "";
	    }
	    // Records of TYPE "3" take their text from ACTITY_NAME and all others from
	    // GIFT_DESCRIPTION; comparing from the literal keeps a missing TYPE out of this branch.
	    if ("3".equals(TYPE)) {
	        GIFT_DESCRIPTION = map.get("ACTITY_NAME");
	    }else {
	        GIFT_DESCRIPTION = map.get("GIFT_DESCRIPTION"); 
	    }
	    
	    if (StringUtils.isEmpty(GIFT_DESCRIPTION)) {
	        GIFT_DESCRIPTION = "";
	    }
	    holder.tv_content.setText(GIFT_DESCRIPTION);
	    
	    // 红包状态
	    String status = map.get("EXCHANGE_STATUS");
	    if (StringUtils.isEmpty(status)) {
	        status = "";
	    }

	    // Status "1" and "2" both use the red image, with status "2" hiding the badge. Any other
	    // value, including an empty one, gets the grey image and the invalid badge.
	    if (status.equals("1")) {// 已发放
	        holder.iv_image.setImageResource(R.mipmap.icon_hongbao_red);
	        holder.iv_status.setImageResource(R.mipmap.icon_hongbao_fafang);
	        holder.iv_status.setVisibility(View.VISIBLE);
	    }else if (status.equals("2")) {// 使用
	        holder.iv_image.setImageResource(R.mipmap.icon_hongbao_red);
	        holder.iv_status.setVisibility(View.GONE);
	    }else {// 失效红包（包括过期、作废）
	        holder.iv_image.setImageResource(R.mipmap.icon_hongbao_hui);
            holder.iv_status.setImageResource(R.mipmap.icon_hongbao_wuxiao);
	        // Visibility is set in each branch because a recycled row may still carry the hidden
	        // badge from a status "2" record.
	        holder.iv_status.setVisibility(View.VISIBLE);
	    }
		return view;
	}

	private static class ViewHolder {
	    @ViewInject(R.id.iv_image)
		ImageView iv_image;
	    @ViewInject(R.id.iv_status)
		ImageView iv_status;
	    @ViewInject(R.id.tv_title)
		TextView tv_title;
	    @ViewInject(R.id.tv_content)
		TextView tv_content;
	}

}
