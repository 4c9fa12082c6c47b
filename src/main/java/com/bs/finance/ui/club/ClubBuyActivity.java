/*
 * Order confirmation screen for buying a number of items at a unit price, with an option to use
 * some free items. initView reads the "dataMap" extra, shows price, count, face total and phone,
 * and binds a spinner to num_yhq; httpPost then sends REQ_TYPE_GO_ORDER_CONFIRM. The response's
 * MEMBER_LEFT_PRESENTER_NUM fills the spinner with whole numbers from 0 up to the smaller of that
 * value and num. Choosing one stores the payable amount in getIntentMap as REAL_TOTAL_AMT, and the
 * next button passes the same map on to AliPayWebViewActivity.
 */
package com.bs.finance.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.club.NumAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_club_buy)
public class ClubBuyActivity extends BaseActivity{

    @ViewInject(R.id.price_tv)
    private TextView price_tv;
    @ViewInject(R.id.all_tv)
    private TextView all_tv;
    @ViewInject(R.id.allprice_tv)
    private TextView allprice_tv;
    @ViewInject(R.id.phone_tv)
    private TextView phone_tv;
    @ViewInject(R.id.nums_tv)
    private TextView nums_tv;
    @ViewInject(R.id.next_tv)
    private TextView next_tv;
    @ViewInject(R.id.spinner)
    private Spinner spinner;

    /**
     * Count, price and ids are kept as strings copied from the map and are parsed at each use.
     */
    private String num;
    private String price;
    private String MOVIE_ID;
    private String PARITY_ID;

    NumAdapter adapter;
    /**
     * Map received from the caller and handed on to the payment screen. REAL_TOTAL_AMT is in it
     * only after onItemSelected has run.
     */
    private Map<String, String> getIntentMap;



    @Event(value = {R.id.ll_back})
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }
    @Override
    protected void setStatusBar() {

    }

    /**
     * Spinner choices as strings of whole numbers. The list starts empty and is filled only by the
     * confirmation response.
     */
    List<String> num_yhq=new ArrayList<String>();

    @Event(value = {R.id.next_tv})
    private void nextOnclick(View view) {
        Intent intent = new Intent(mContext, AliPayWebViewActivity.class);

        // Bundle needs a Serializable, so the map is wrapped. The payment screen reads it back
        // under the same "dataMap" key.
        SerializableMap mMap = new SerializableMap();
        mMap.setMap(getIntentMap);
        Bundle bd = new Bundle();
        bd.putSerializable("dataMap", mMap);
        intent.putExtras(bd);
        startActivity(intent);

    }

    @Override
    protected void initView() {
        SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("dataMap");
        getIntentMap = serializableMap.getMap();

        price = getIntentMap.get("price");
        num = getIntentMap.get("num");
        MOVIE_ID = getIntentMap.get("MOVIE_ID");
        PARITY_ID = getIntentMap.get("PARITY_ID");

        price_tv.setText(price);
        nums_tv.setText(num);
        // A count of "0" disables the next button and greys it out.
        if(num.equals("0")){
            next_tv.setEnabled(false);
            next_tv.setBackgroundResource(R.color.cccccc);
        }
        // A double times an int prints with a decimal: price "20" and num "3" show "60.0".
        all_tv.setText(""+Double.parseDouble(price) * Integer.parseInt(num));
        phone_tv.setText("手机号："+getIntentMap.get("PHONE_NUM"));

        adapter=new NumAdapter(num_yhq,mContext);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Payable count is the bought count minus the chosen free items. For num "3" with
                // "1" selected this gives 2, and with price "20" the shown and stored amount is
                // "40.0".
                int pp = Integer.parseInt(num) - Integer.parseInt(num_yhq.get(position));
                allprice_tv.setText("支付总金额¥"+pp * Double.parseDouble(price));
                getIntentMap.put("REAL_TOTAL_AMT" , "" + pp * Double.parseDouble(price));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        httpPost();
    }

    @Override
    protected void initData() {
    }
    private void httpPost() {
        String url = CalvovexApi.CALVOVEX_CLUB_URL;

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("TYPE" , "REQ_TYPE_GO_ORDER_CONFIRM");
        paramMap.put("FACE_TOTAL_AMT" , ""+Double.parseDouble(price) * Integer.parseInt(num));
        paramMap.put("TOTAL_NUM" , num);
        // MOVIE_ID is sent as an integer while PARITY_ID stays a string, so a non-numeric MOVIE_ID
        // throws here.
        paramMap.put("MOVIE_ID" , Integer.parseInt(MOVIE_ID));
        paramMap.put("PARITY_ID", PARITY_ID);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("REQ_TYPE_GO_ORDER_CONFIRM"));
        listMap.put("param", paramMap);
        Log.e("BUY传参详情",JSON.toJSONString(listMap));

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("BUY传参详情详情 --",""+params.toString());
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("BUY result详情",""+result);
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    // A missing or empty value is handled the same way as 0: the spinner is
                    // disabled and its only choice is "0".
                    if (resultListMap.get("MEMBER_LEFT_PRESENTER_NUM") != null
                            && !"".equals(resultListMap.get("MEMBER_LEFT_PRESENTER_NUM")) ){
                        int maxNum = Integer.parseInt(resultListMap.get("MEMBER_LEFT_PRESENTER_NUM"));
                        if(maxNum == 0){
                            spinner.setEnabled(false);
                            num_yhq.add("0");
                        }else {
                            spinner.setEnabled(true);
                            // Adds 0 through maxNum but skips values above num, so no choice
                            // exceeds the bought count. For example, maxNum 5 with num "2" gives
                            // "0", "1", "2".
                            for(int i = 0;i <= maxNum;i++){
                                if(Integer.parseInt(num)>=i){
                                    num_yhq.add(""+i);
                                }
                            }
                        }
                    } else {
                        spinner.setEnabled(false);
                        num_yhq.add("0");
                    }
                    // Lets the spinner pick up the items just added to num_yhq.
                    adapter.notifyDataSetChanged();
                } else {
                    // Any CODE other than "0" disables and greys out the next button, so the order
                    // cannot go on to payment.
                    next_tv.setEnabled(false);
                    next_tv.setBackgroundResource(R.color.cccccc);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showLongToast(getResources().getString(R.string.error_network));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    }
