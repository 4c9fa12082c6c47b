/*
 * Shows one row per followed-product category from a map whose MEM_CONCERNLIST_1 to
 * MEM_CONCERNLIST_3 entries hold JSON lists. Rows 0, 1 and 2 read those keys in order and show a
 * title, an icon and the number of entries parsed from the JSON. Tapping a row opens LccpActivity
 * with the 1-based category number. The row count is the number of keys in the map.
 */
package com.bs.finance.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.ui.my.LccpActivity;
import com.bs.finance.utils.JsonUtil;

import java.util.Map;

import org.xutils.image.ImageOptions;

public class MineFollowAdapter extends BaseAdapter {

    private Context context;
    /**
     * Maps category keys to JSON list strings rather than holding a list of rows.
     */
    private Map<String, String> list;
    private ImageOptions imageOptions;

	public MineFollowAdapter(Context context, Map<String, String> list) {
		this.context = context;
		this.list = list;
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//图片缩放模式
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.icon_common_bank_default)//加载失败后默认显示图片
                .build();
	}


	public int getCount() {
		return list.size();
	}


	public Map<String, String> getItem(int i) {
		return null;
	}


	public long getItemId(int i) {
		return i;
	}


	public View getView(final int index, View view, ViewGroup viewGroup) {
 
        final ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.mine_follow_item, null);
            holder = new ViewHolder();
            holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
            holder.num_tv= (TextView) view.findViewById(R.id.num_tv);
            holder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
            view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
	   }

        // A row is filled only when its index matches and its key is present. The count shown is
        // the size of the list parsed from that key's JSON string, so a string holding three
        // entries shows "3".
        if (index == 0 && list.containsKey("MEM_CONCERNLIST_1")){
            holder.title_tv.setText("货币基金");
            holder.num_tv.setText(""+ JsonUtil.parseJsonStrToListmap(list.get("MEM_CONCERNLIST_1")).size()+"");
            holder.icon_iv.setImageResource(R.mipmap.my_hbjj);
        } else if (index==1 && list.containsKey("MEM_CONCERNLIST_2")){
            holder.title_tv.setText("理财产品");
            holder.num_tv.setText(""+JsonUtil.parseJsonStrToListmap(list.get("MEM_CONCERNLIST_2")).size()+"");
            holder.icon_iv.setImageResource(R.mipmap.my_lccp);
        }else if(index ==2 && list.containsKey("MEM_CONCERNLIST_3")) {
            holder.title_tv.setText("纯债基金");
            holder.num_tv.setText(""+JsonUtil.parseJsonStrToListmap(list.get("MEM_CONCERNLIST_3")).size()+"");
            holder.icon_iv.setImageResource(R.mipmap.czjj);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LccpActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra is the 1-based category, so row 0 opens category 1, matching
                // MEM_CONCERNLIST_1; the same number is passed to BehaviorImpl.f_10000.
                intent.putExtra("index", index+1);
                context.startActivity(intent);
		        BehaviorImpl.f_10000("10","","" + (index+1),"","B000A042","我的关注详情类目页内容区域","");
            }
        });
		return view;
	}

	private static class ViewHolder {
		ImageView icon_iv;
		TextView title_tv;
		TextView num_tv;
	}

}
