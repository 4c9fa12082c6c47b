/*
 * Lists followed products as swipeable rows: the front shows product figures, and a hidden back
 * holds a delete button. getView wraps a lcc_follow_item view and a delete_item view in a
 * SwipeItemLayout and picks column labels and formats from the map's "type" value. It shows or
 * hides a detail area depending on whether the row position is in isShow. The delete button calls
 * deleteData, which posts a CANCEL_CONCERN request and, on a success code, removes the item,
 * renumbers isShow and refreshes; once the list is empty it asks the hosting LccpActivity to
 * reload its first page.
 */
package com.bs.finance.adapter.mine;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.ui.my.LccpActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.SwListView.SwipeItemLayout;
import com.bs.finance.widgets.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class LccFollowAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;
    private ImageOptions imageOptions;
    /**
     * Positions of rows whose detail area is expanded, stored with equal keys and values;
     * deleteData rebuilds it so keys keep matching list positions after a removal.
     */
    private Map<Integer, Integer> isShow=new HashMap<Integer, Integer>();
    public LccFollowAdapter(Context context, List<Map<String, String>> list) {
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
        return list.get(i);
    }


    public long getItemId(int i) {
        return i;
    }


    public View getView(final int k, View view, ViewGroup viewGroup) {
 
        final Map<String, String> map = list.get(k);
        final ViewHolder holder ;
        View v = null;
        // On first use, the content and delete layouts are inflated separately and combined into
        // one SwipeItemLayout. The delete button is looked up on the delete view itself and the
        // other widgets through the wrapper, and the holder is tagged on the wrapper so later
        // calls can reuse it.
        if (view == null) {
            holder = new ViewHolder();
            View contentView = LayoutInflater.from(context).inflate(R.layout.lcc_follow_item, null);
            View deleteItem = LayoutInflater.from(context).inflate(R.layout.delete_item, null);
            v = new SwipeItemLayout(contentView, deleteItem, null, null);
            holder.ll_btn = (LinearLayout) deleteItem.findViewById(R.id.ll_btn);

            holder.title_tv = (TextView) v.findViewById(R.id.title_tv);
            holder.rate_tv = (TextView) v.findViewById(R.id.rate_tv);
            holder.icon_iv = (ImageView) v.findViewById(R.id.icon_iv);

            holder.name_tv = (TextView) v.findViewById(R.id.name_tv);

            holder.number=(TextView) v.findViewById(R.id.number);
            holder.yield=(TextView) v.findViewById(R.id.yield);

            holder.name_1=(TextView) v.findViewById(R.id.name_1);
            holder.name_2=(TextView) v.findViewById(R.id.name_2);
            holder.name_3=(TextView) v.findViewById(R.id.name_3);
            holder.attention_degree=(TextView) v.findViewById(R.id.attention_degree);
            holder.icon_iv=(ImageView) v.findViewById(R.id.icon_iv);
            holder.arrow= (ImageView) v.findViewById(R.id.arrow);
            holder.mShowMore=(LinearLayout)v.findViewById(R.id.mShowMore);
            holder.mMore=(LinearLayout)v.findViewById(R.id.more);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            v = view;
        }
        // The raw RATE text plus a percent sign is the figure shown on the collapsed row; it is
        // hidden while the row is expanded.
        holder.rate_tv.setText(map.get("RATE") + "%");
        holder.title_tv.setText(map.get("PRD_NAME"));
        holder.name_tv.setText(map.get("ORG_NAME"));
        //1:货币基金 2：理财产品 3:纯债基金
        if (map.get("type").equals("1")){
            // Type "1" fills the three columns with RATE2 and RATE through NumFormat.formatDouble4
            // plus the concern count. The "type" key must be present because equals is called on
            // its value.
            holder.name_1.setText("万份收益");
            holder.name_2.setText("七日年化");
            holder.name_3.setText("关注度");

            String data1 =  NumFormat.formatDouble4(map.get("RATE2"),"");
            String data2 =  NumFormat.formatDouble4(map.get("RATE"),"%");

            holder.number.setText(data1);
            holder.yield.setText(data2);
            holder.attention_degree.setText(map.get("CONCERN_COUNT"));
        }else if(map.get("type").equals("2")){
            holder.name_1.setText("理财期限");
            holder.name_2.setText("预期年化收益");
            holder.name_3.setText("关注度");

            // Type "2" shows PERIOD with a days suffix and RATE through NumFormat.formatDouble2.
            holder.number.setText(NumFormat.format(map.get("PERIOD"),"天"));
            holder.yield.setText(NumFormat.formatDouble2(map.get("RATE"),"%"));
            holder.attention_degree.setText(map.get("CONCERN_COUNT"));
        }else{
            // Any other type shows cumulative net value, three-month gain and unit net value, the
            // last one taking the column the other types use for the concern count.
            holder.name_1.setText("累计净值");
            holder.name_2.setText("近三个月涨幅");
            holder.name_3.setText("单位净值");

            String data1= NumFormat.formatDouble4(map.get("TOTAL_NET"),"");
            // When NumFormat.isValue_999 accepts RATE, the gain shows as "--" instead of a
            // formatted percentage.
            String data2 = NumFormat.isValue_999(map.get("RATE"))? "--" : NumFormat.formatNum2(map.get("RATE"),"%");
            String data3 = NumFormat.formatDouble4(map.get("UNIT_NET"),"");
            holder.number.setText(data1);
            holder.yield.setText(data2);
            holder.attention_degree.setText(data3);
        }


        // Listeners are replaced on every bind, so a recycled row deletes or toggles the item it
        // now shows, captured here as map and k.
        holder.ll_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteData(map.get("ID"),k);
            }
        });
        holder.mShowMore.setTag(k);
        // Expanded rows show the more area and an up arrow and hide the rate; collapsed rows show
        // the reverse. Both branches set all three widgets because the view may come from a row in
        // the other state.
        if (isShow.containsKey(k)){
            holder.mMore.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
            holder.rate_tv.setVisibility(View.GONE);
        }else{
            holder.mMore.setVisibility(View.GONE);
            holder.arrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
            holder.rate_tv.setVisibility(View.VISIBLE);
        }
        holder.mShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles this position in isShow, then notifyDataSetChanged makes getView redraw
                // the row. For example, tapping row 2 while collapsed stores 2=2, and the rebind
                // shows the more area with the up arrow.
                if (isShow.containsKey(k)){
                    isShow.remove(holder.mShowMore.getTag());
                }else{
                    isShow.put((Integer) holder.mShowMore.getTag(),k);
                }
                notifyDataSetChanged();
            }
        });
        String icon = map.get("LOGO_URL");
        String iconUrl = CalvovexApi.CALVOVEX_IMG_URL + icon;
        x.image().bind(holder.icon_iv, iconUrl, imageOptions);

        return v;
    }

    /**
     * The request body is one param_key field holding JSON with a "head" object from
     * CommonParam.headParam and a "param" object naming the product by PRD_INDEX_ID.
     */
    private void deleteData(String ID, final int possiton) {
        String bindObject = "CANCEL_CONCERN";
        String url = CalvovexApi.CALVOVEX_URL;

        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("TYPE", bindObject);
        paramMap.put("PRD_INDEX_ID", ID);
        final Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam(bindObject));
        listMap.put("param", paramMap);

        final RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        // The map is captured so the reply removes it by looking it up in the current list, not by
        // the position it had when tapped; if it is no longer found, nothing is removed.
        final Map<String, String> item = list.get(possiton);

        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("我的关注删除详情2", s + "");

                // The reply is parsed twice, because its "head" value is itself a JSON string; a
                // CODE of "0" there means success.
                String headStr = JsonUtil.parseJsonStr(s).get("head");
                Map<String, String> headMap = JsonUtil.parseJsonStr(headStr);
                String code = headMap.get("CODE");

                if("0".equals(code)) {
                    ToastUtils.showLongToast("删除成功");
                    int idx = list.indexOf(item);
                    if (idx >= 0) {
                        list.remove(idx);
                        // Entries before the removed index keep their position, the entry at it is
                        // dropped, and later ones move down by one; for example, isShow {1, 3, 5}
                        // with index 3 removed becomes {1, 4}.
                        Map<Integer, Integer> shifted = new HashMap<Integer, Integer>();
                        for (Map.Entry<Integer, Integer> e : isShow.entrySet()) {
                            int key = e.getKey();
                            if (key < idx) {
                                shifted.put(key, key);
                            } else if (key > idx) {
                                shifted.put(key - 1, key - 1);
                            }
                        }
                        isShow = shifted;
                    }
                    // An empty list makes the hosting LccpActivity fetch its first page again; the
                    // cast requires the adapter to have been created with that activity as its
                    // context.
                    if(list.size()==0){
                        ((LccpActivity)context).firstPageData();
                    }
                    notifyDataSetChanged();
                }else{
                    ToastUtils.showLongToast("删除失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private static class ViewHolder {
        TextView title_tv;
        TextView rate_tv;
        ImageView icon_iv;
        TextView name_tv;
        TextView number;
        TextView yield;
        LinearLayout ll_btn;
        TextView name_1;
        TextView name_2;
        TextView name_3;
        ImageView arrow;
        TextView attention_degree;
        LinearLayout mShowMore;
        LinearLayout mMore;
    }

}
