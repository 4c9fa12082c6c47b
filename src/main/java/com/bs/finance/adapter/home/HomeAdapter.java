/*
 * Binds a ranking list of institutions into RecyclerView rows, each taken from a string map,
 * showing a formatted rate and the institution name. Each row's colors come from HOLDING_LIMIAT,
 * and its status icon shows either a concern tag or a new tag. onCreateViewHolder inflates
 * view_home_item, the holder looks up its views once, and onBindViewHolder fills them from list
 * for the given position. The holder's click listener reads the same list at its current position,
 * opens RankBankSharedActivity with the row's ID and records a behavior event, so list and context
 * are shared by the adapter and every holder.
 */
package com.bs.finance.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.widgets.NumFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {


    /**
     * The initializer is overwritten in the constructor, so the adapter works on the caller's list
     * object itself rather than a copy.
     */
    private List<Map<String, String>> list = new ArrayList<>(); //排名列表
    /**
     * Used both to inflate row layouts and to start the detail activity when a row is clicked.
     */
    private Context context;

    public HomeAdapter(List<Map<String, String>> mDatas, Context context) {
        list = mDatas;
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving it to RecyclerView to add the view.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.view_home_item,
                parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // RecyclerView binds only positions below getItemCount, which is list.size(), so with zero
        // rows this method is not reached at all.
        if (list.size() > 0) {
            Map<String, String> mMap = list.get(position);
            // An empty map is treated as a no-data row and is handled by the else branch at the
            // end, which only reveals the no-data layout.
            if (mMap.size() > 0) {
                String rate = NumFormat.formatDouble2(mMap.get("RATE"), "%");
                holder.tvNumber.setText(rate);
                holder.tvName.setText(mMap.get("ORG_DES"));
                // Hidden explicitly because holders are recycled and this one may come from a row
                // that showed the no-data layout.
                holder.ll_nodate.setVisibility(View.GONE);

                // Values "1", "2" and "3" pick a color pair: "1" gives a #FF6450 number with a
                // #818D9A name, "2" colors both #F7983F, and "3" colors both #B8C0CB.
                String holding_limiat = mMap.get("HOLDING_LIMIAT");// 持仓

                // With a holding value the colors follow it; without one (the outer else) the
                // number and name always get the "1" pair.
                if (holding_limiat!=null){
                    if (mMap.containsKey("IS_CONCERN")){
                        // A concerned row shows the home_gz icon whatever IS_NEW_ENABLED says; the
                        // default colors are set first and then replaced by the holding value's
                        // pair.
                        if("1".equals(mMap.get("IS_CONCERN"))){
                            holder.tvNumber.setTextColor(Color.parseColor("#FF6450"));
                            holder.tvName.setTextColor(Color.parseColor("#818D9A"));
                            holder.tvStatus.setImageResource(R.mipmap.home_gz);
                            holder.tvStatus.setVisibility(View.VISIBLE);

                            if ("1".equals(holding_limiat)){
                                holder.tvNumber.setTextColor(Color.parseColor("#FF6450"));
                                holder.tvName.setTextColor(Color.parseColor("#818D9A"));
                            }else if ("2".equals(holding_limiat)){
                                holder.tvNumber.setTextColor(Color.parseColor("#F7983F"));
                                holder.tvName.setTextColor(Color.parseColor("#F7983F"));
                            }else if ("3".equals(holding_limiat)){
                                holder.tvNumber.setTextColor(Color.parseColor("#B8C0CB"));
                                holder.tvName.setTextColor(Color.parseColor("#B8C0CB"));
                            }
                        }else {// 不是关注平台，按持仓设置颜色，再判断是否新增
                            if ("1".equals(holding_limiat)){
                                holder.tvNumber.setTextColor(Color.parseColor("#FF6450"));
                                holder.tvName.setTextColor(Color.parseColor("#818D9A"));
                            }else if ("2".equals(holding_limiat)){
                                holder.tvNumber.setTextColor(Color.parseColor("#F7983F"));
                                holder.tvName.setTextColor(Color.parseColor("#F7983F"));
                            }else if ("3".equals(holding_limiat)){
                                holder.tvNumber.setTextColor(Color.parseColor("#B8C0CB"));
                                holder.tvName.setTextColor(Color.parseColor("#B8C0CB"));
                            }

                            // The new icon is checked only once concern is ruled out, so concern
                            // outranks new. Example: HOLDING_LIMIAT "2", IS_CONCERN "0" and
                            // IS_NEW_ENABLED "1" give an orange number and name with the home_sj
                            // icon.
                            if ("1".equals(mMap.get("IS_NEW_ENABLED"))) {// 新增
                                holder.tvStatus.setImageResource(R.mipmap.home_sj);
                                holder.tvStatus.setVisibility(View.VISIBLE);
                            } else {
                                // The icon is hidden rather than left alone so a recycled holder
                                // cannot keep another row's tag.
                                holder.tvStatus.setVisibility(View.GONE);
                            }
                        }
                    }else {//无关注信息，按持仓设置颜色，再判断是否新增
                        if ("1".equals(holding_limiat)){
                            holder.tvNumber.setTextColor(Color.parseColor("#FF6450"));
                            holder.tvName.setTextColor(Color.parseColor("#818D9A"));
                        }else if ("2".equals(holding_limiat)){
                            holder.tvNumber.setTextColor(Color.parseColor("#F7983F"));
                            holder.tvName.setTextColor(Color.parseColor("#F7983F"));
                        }else if ("3".equals(holding_limiat)){
                            holder.tvNumber.setTextColor(Color.parseColor("#B8C0CB"));
                            holder.tvName.setTextColor(Color.parseColor("#B8C0CB"));
                        }

                        if ("1".equals(mMap.get("IS_NEW_ENABLED"))) {// 新增
                            holder.tvStatus.setImageResource(R.mipmap.home_sj);
                            holder.tvStatus.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvStatus.setVisibility(View.GONE);
                        }

                    }
                }else {//无持仓信息，判断是否关注过

                    // Without a holding value, concern and new decide only the icon; every branch
                    // here uses the same fixed color pair.
                    if (mMap.containsKey("IS_CONCERN")){
                        if ("1".equals(mMap.get("IS_CONCERN"))) {// 如果用户关注过该平台，则显示关注标签
                            holder.tvNumber.setTextColor(Color.parseColor("#FF6450"));
                            holder.tvName.setTextColor(Color.parseColor("#818D9A"));
                            holder.tvStatus.setImageResource(R.mipmap.home_gz);
                            holder.tvStatus.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvNumber.setTextColor(Color.parseColor("#FF6450"));
                            holder.tvName.setTextColor(Color.parseColor("#818D9A"));
                            if ("1".equals(mMap.get("IS_NEW_ENABLED"))) {// 如果用户未关注，并且是新增的，则显示新增标签；否则不显示
                                holder.tvStatus.setImageResource(R.mipmap.home_sj);
                                holder.tvStatus.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvStatus.setVisibility(View.GONE);
                            }
                        }
                    }else {//无关注信息，判断是否是新增；否则不显示
                        holder.tvNumber.setTextColor(Color.parseColor("#FF6450"));
                        holder.tvName.setTextColor(Color.parseColor("#818D9A"));
                        if ("1".equals(mMap.get("IS_NEW_ENABLED"))) {// 如果是新增的，则显示新增标签；否则不显示
                            holder.tvStatus.setImageResource(R.mipmap.home_sj);
                            holder.tvStatus.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvStatus.setVisibility(View.GONE);
                        }
                    }

                }



            } else {
                holder.ll_nodate.setVisibility(View.VISIBLE);// 无数据
            }
        }

    }

    @Override
    public int getItemCount() {
        // Empty-map entries count as rows too, so each appears as a no-data row.
        return list.size();
    }


    /**
     * Non-static so its click listener can read the adapter's list and context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView tvNumber, tvName; //收益率，机构名称
        ImageView tvStatus;// 机构状态
        LinearLayout ll_nodate; // 无数据提示

        public MyViewHolder(View view) {
            super(view);

            // Views are looked up once per holder and reused on every bind.
            tvNumber = (TextView) view.findViewById(R.id.home_item_tv_number);
            tvName = (TextView) view.findViewById(R.id.home_item_tv_name);
            tvStatus = (ImageView) view.findViewById(R.id.home_item_iv_status);
            ll_nodate = (LinearLayout) view.findViewById(R.id.ll_nodate);

            // 设置点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击排名列表进入机构

                    Map<String, String> itemDate = list.get(getPosition());
                    // getPosition() gives the holder's position at click time and indexes the same
                    // list that was bound; an empty-map row does nothing on click.
                    if (itemDate.size() > 0) {
                        // The detail screen gets the row's ID as details_id and APP_PLACE "9"; the
                        // recommendation adapter opens the same activity with "8".
                        Intent it = new Intent(context, RankBankSharedActivity.class);

                        String details_id = itemDate.get("ID");
                        it.putExtra("details_id", details_id);
                        it.putExtra("APP_PLACE","9");
                        context.startActivity(it);
                        // Records the click through BehaviorImpl.f_10000, passing the ID as the
                        // second argument together with the fixed event code and label.
                        BehaviorImpl.f_10000("10", "" + details_id, "", "",
                                        "B000A006", "首页排名点击", "");
                    }
                }
            });
        }
    }
}
