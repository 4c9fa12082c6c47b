/*
 * Maps an ad or message type code to an Intent for the screen it should open, filling extras from
 * the id, url, title and source arguments. The caller gets the Intent back and starts it itself.
 * Null means there is nothing to open, either because the type has no target or because a needed
 * url or id is empty. A url containing __with_login__=1 is handled differently: the method
 * requests the activity button list, opens the first button's page from the callback, and returns
 * null at once.
 */
package com.bs.finance.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bs.finance.MyApplication;
import com.bs.finance.ui.bank.BankActivity;
import com.bs.finance.ui.home.HomeFestivalUrlActivity;
import com.bs.finance.ui.home.HomeFinancialCircleDetailsSharedActivity;
import com.bs.finance.ui.msg.MsgUrlShowActivity;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.ui.rank.RankBankDetailActivity;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.ui.rank.RankMarketingActivity;
import com.bs.finance.ui.rank.RankMemberActivity;
import com.bs.finance.utils.JsonUtil;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * MSG、首页点击详情的跳转
 */

public class AdPageJump {

    /**
     * ad_type is compared as a string, so a null or unknown type falls through every branch and
     * returns null.
     */
    public static Intent Jump(final Context context, String ad_type, String prdIndexId, String url, String title, String from_type, String app_place, String from_id){
        Intent it = null;
        if("0".equals(ad_type)){ //无操作
        }else if("1".equals(ad_type)){ //H5
            // This branch leaves it null, so the caller gets nothing to start. The page opened
            // later uses the button's ACT_URL, not the url argument, and carries no APP_PLACE.
            if (!TextUtils.isEmpty(url) && url.contains("__with_login__=1")) {
                CalvovexApi.GET_ACTIVITY_BUTTON_LIST("", new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {

                        Log.e("zills", result);
                        Map<String, Object> rspMap = JsonUtil.parseJsonStr(result);

                        // The head field is itself a JSON string, so it is parsed a second time to
                        // read CODE; only CODE "0" goes on.
                        String code = JsonUtil.parseJsonStr((String)(rspMap.get("head"))).get("CODE");
                        if("0".equals(code)){
                            //返回信息
                            Map<String, Object> retMap = JsonUtil.parseJsonStr((String)rspMap.get("data"));
                            //按钮列表
                            List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap((String)retMap.get("ACT_BUTTON_LIST"));
                            // Only the first button is used; a missing or empty list opens
                            // nothing.
                            if(retList != null && retList.size() > 0){
                                Map<String, String> item = retList.get(0);
                                String imgUrl = CalvovexApi.CALVOVEX_IMG_URL + item.get("ACT_IMG_URL");
                                String actUrl = item.get("ACT_URL");
                                String actWord = item.get("ACT_WORD");
                                String actWordColor = item.get("ACT_WORD_COLOR");
                                String actTitle = item.get("ACT_TITLE");
                                String actDesc = item.get("ACT_MEMO");

                                Intent it = new Intent(context,HomeFestivalUrlActivity.class);
                                it.putExtra("url",actUrl);
                                it.putExtra("title",actTitle);
                                it.putExtra("content",actDesc);
                                // NEW_TASK is needed because context is used from a network
                                // callback and need not be an Activity.
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(it);
                            }
                        }

                    }

                    // Errors and cancellation are ignored, so the tap silently does nothing.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {
                // The intent is built first and then dropped if url is empty.
                it = new Intent(context, MsgUrlShowActivity.class);
                // Concatenating with "" turns a null title into the text "null" rather than a null
                // extra.
                it.putExtra("title", "" + title);
                it.putExtra("from_type",from_type);
                it.putExtra("from_id",from_id);
                if(TextUtils.isEmpty(url)){
                    it = null;
                }else{
                    it.putExtra("url","" + url);
                }
            }
        }else if("2".equals(ad_type)){ //原生社圈详情
            it = new Intent(context, HomeFinancialCircleDetailsSharedActivity.class);
            if(TextUtils.isEmpty(prdIndexId)){
                it = null;
            }else{
                it.putExtra("details_id",prdIndexId);
            }
        }else if("3".equals(ad_type)){  //登录

            // Type 3 opens login only when no TOKEN is stored; a user who has a token gets null.
            String logionToken = MyApplication.spUtils.getString("TOKEN", "");
            if(TextUtils.isEmpty(logionToken)){
                it = new Intent(context, MyLoginActivity.class);
            }

        }else if("4".equals(ad_type)){ //原生分享榜单
            // Types 4, 5 and 12 build the same shared-ranking intent and need a non-empty
            // prdIndexId.
            it = new Intent(context,RankBankSharedActivity.class);
            it.putExtra("from_type",from_type);
            it.putExtra("from_id",from_id);
            if(TextUtils.isEmpty(prdIndexId)){
                it = null;
            }else{
                it.putExtra("details_id",prdIndexId);
            }
        }else if("5".equals(ad_type)){ //原生热点榜单
            it = new Intent(context,RankBankSharedActivity.class);
            it.putExtra("from_type",from_type);
            it.putExtra("from_id",from_id);
            if(TextUtils.isEmpty(prdIndexId)){
                it = null;
            }else{
                it.putExtra("details_id",prdIndexId);
            }
        }else if("6".equals(ad_type)){  //原生积分商城
        }else if("7".equals(ad_type)){  //原生推广排行
        }else if("8".equals(ad_type)){ //原生机构排行
            it = new Intent(context,BankActivity.class);
        }else if("9".equals(ad_type)){ //原生营销榜单
            it = new Intent(context,RankMarketingActivity.class);
            // curr_indexes is 2 here and 0 for the member ranking below; the target screen reads
            // it.
            it.putExtra("curr_indexes",2);
        }else if("10".equals(ad_type)){ //原生会员榜单
            it = new Intent(context,RankMemberActivity.class);
            it.putExtra("curr_indexes",0);
        }else if("11".equals(ad_type)){ //机构排行页的分享榜单
        }else if("12".equals(ad_type)){ //原生分享榜单
            it = new Intent(context,RankBankSharedActivity.class);
            it.putExtra("from_type",from_type);
            it.putExtra("from_id",from_id);
            if(TextUtils.isEmpty(prdIndexId)){
                it = null;
            }else{
                it.putExtra("details_id",prdIndexId);
            }
        }else if("13".equals(ad_type)){ //原生官方银行详情
            it = new Intent(context,RankBankDetailActivity.class);
            if(TextUtils.isEmpty(prdIndexId)){
                it = null;
            }else{
                // The bank detail screen takes the id under org_id, not details_id.
                it.putExtra("org_id",prdIndexId);
            }
        }

        // Applied last so every branch that produced an Intent carries APP_PLACE.
        if(it != null){
            it.putExtra("APP_PLACE",app_place);
        }
        return it;
    }
}
