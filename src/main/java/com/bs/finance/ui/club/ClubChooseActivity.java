/*
 * Lets the user pick a date, a time slot and a quantity for one activity passed in through the
 * launching intent, shows the running total, and hands the choice on to ClubBuyActivity. The
 * intent's "dataMap" carries JSON strings: the activity info, and a date list whose entries each
 * embed their own JSON list of time slots. Tapping a date in a popup clears all slot-dependent
 * state and loads that date's slots for the time popup. Tapping a slot fills the unit price,
 * PARITY_ID, PRESENTER_NUM and the total. A TextWatcher on the total enables or disables the next
 * button, and next packs every chosen field into a SerializableMap for the purchase screen.
 */
package com.bs.finance.ui.club;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.club.ChooseDateAdapter;
import com.bs.finance.adapter.club.ChooseTimeAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.ToastUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_club_choose)
public class ClubChooseActivity extends BaseActivity implements View.OnClickListener{

    @Event(R.id.backLayout)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }

    @ViewInject(R.id.movienum_tv)
    private TextView movienum_tv; //赠送次数
    @ViewInject(R.id.choose_iv)
    private  ImageView choose_iv; //中间图片
    @ViewInject(R.id.nums_tv)
    private  TextView nums_tv; //数量
    @ViewInject(R.id.minus_tv)
    private  TextView minus_tv; //数量减
    @ViewInject(R.id.add_tv)
    private  TextView add_tv; //数量加
    @ViewInject(R.id.date_tv)
    private  TextView date_tv; //选择日期
    @ViewInject(R.id.time_tv)
    private  TextView time_tv; //选择时间
    @ViewInject(R.id.allprice_tv)
    private TextView allprice_tv;//总金额
    @ViewInject(R.id.name_tv)
    private  TextView name_tv; //电影名称
    @ViewInject(R.id.price_tv)
    private  TextView price_tv; //电影单价
    @ViewInject(R.id.next_tv)
    private  TextView next_tv; //下一步
    /**
     * Parsed once in initView; each entry supplies ACTIVITY_DATE for display and DATE_PARITY_LIST,
     * a JSON string holding that date's time slots.
     */
    private List<Map<String, String>> MOVIE_DATE_LIST;//日期列表
    /**
     * Slots of the currently selected date; stays null until a date is tapped and is replaced on
     * every later date tap.
     */
    private List<Map<String, String>> DATE_PARITY_LIST;
    private Map<String, String> getIntentMap;
    private String MOVIE_ID;//活动ID
    /**
     * Set together with PRESENTER_NUM when a time slot is tapped, and reset to null by each date
     * tap until a new slot is picked.
     */
    private String PARITY_ID; //差异化ID
    private String PRESENTER_NUM;
    /**
     * Created in initData and filled only by the next button, so repeated taps overwrite the same
     * keys.
     */
    private Map<String,String> resultListMap;
    int num = 0;


    @Override
    protected void initView() {
        // The quantity starts at 1, but the next button stays disabled until a slot sets a nonzero
        // total.
        nums_tv.setText("1");

        minus_tv.setOnClickListener(this);
        add_tv.setOnClickListener(this);
        date_tv.setOnClickListener(this);
        time_tv.setOnClickListener(this);
        next_tv.setOnClickListener(this);
        next_tv.setEnabled(false);

        SerializableMap serializableMap = (SerializableMap)getIntent().getExtras().get("dataMap");
        getIntentMap = serializableMap.getMap();
        movienum_tv.setText(getIntentMap.get("MEMBER_LEFT_PRESENTER_NUM"));//设置赠送数量
        Map<String, String> retList = JsonUtil.parseJsonStr(getIntentMap.get("MOVIE_INFO"));
        Log.e("retList>>",retList + "");
        MOVIE_DATE_LIST = JsonUtil.parseJsonStrToListmap(getIntentMap.get("MOVIE_DATE_LIST"));
        Log.e("MOVIE_DATE_LIST",JSON.toJSONString(MOVIE_DATE_LIST) + "");

        name_tv.setText(retList.get("NAME"));// 设置电影名称
        MOVIE_ID = retList.get("ID");//活动ID
        // Spaces are escaped and leading slashes stripped before the path is joined to
        // CLUB_IMG_URL, e.g. "/img/a b.png" becomes "img/a%20b.png", so the result never has a
        // doubled slash at the join.
        String getImage = retList.get("IMG_URL").replace(" ","%20");
        String url = CalvovexApi.CLUB_IMG_URL + getImage.replaceAll("^/+","");
        x.image().bind(choose_iv, url );//设置图片


        // Any change to the total re-evaluates the next button, so every path that sets a total,
        // including resets, also updates whether the user can continue.
        allprice_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The total is "¥" plus the exact product of quantity and unit price as a Double, so
                // it always ends in ".0" or more decimals, e.g. 2 × 35.0 gives "¥70.0". Only a zero
                // product matches "¥0.0" exactly.
                if (  !( allprice_tv.getText().toString().trim().equals("¥0.0") )  ){
                    next_tv.setEnabled(true);
                    next_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.club_button_selector));
                }else {
                    next_tv.setEnabled(false);
                    next_tv.setBackgroundColor(getResources().getColor(R.color.cccccc));
                }

            }
        });


    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initData() {
        resultListMap = new HashMap<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.minus_tv://数量减
                // The quantity never drops below 0; at 0 the total becomes "¥0.0", which disables
                // the next button through the watcher.
                int nowNum = Integer.parseInt(nums_tv.getText().toString());
                if (nowNum > 0) {
                    nums_tv.setText(nowNum-1+"");
                }
                // The total is only recomputed once a time slot has supplied the unit price.
                if (price_tv.getText().toString().trim().isEmpty()) {
                    break;
                }
                Double onePrice =Double.parseDouble(price_tv.getText().toString().trim());
                allprice_tv.setText(totalText(onePrice));
                break;
            case R.id.add_tv://数量加
                // There is no upper limit on the quantity.
                int nowNumAdd = Integer.parseInt(nums_tv.getText().toString());
                nums_tv.setText(nowNumAdd+1+"");
                if (price_tv.getText().toString().trim().isEmpty()) {
                    break;
                }
                Double onePrice1 =Double.parseDouble(price_tv.getText().toString().trim());
                allprice_tv.setText(totalText(onePrice1));
                break;
            case R.id.date_tv://日期
                 // The date popup is built on the first tap only; later taps dismiss the existing
                 // one and show it again, so its adapter and highlighted row persist.
                 getPopupWindowDate();
                 popupWindowDate.showAtLocation(v, Gravity.CENTER, 0 , 0);
                 darkenBackground(0.5f);
                 break;
            case R.id.time_tv://时间
                // The time popup exists only after a date tap has created it. It is then rebuilt
                // from scratch on every tap so it always lists the currently selected date's
                // slots. Because of the null check comes first, DATE_PARITY_LIST is read only once
                // a date has set it.
                if ( (popupWindowTime != null ) && (DATE_PARITY_LIST.size() > 0) ){
                    popupWindowTime = null;
                    initPopuptWindowTime(DATE_PARITY_LIST);
                    popupWindowTime.showAtLocation(time_tv, Gravity.CENTER, 0 , 0);
                    darkenBackground(0.5f);
                }else {
                   ToastUtils.showLongToast("请先选择日期");
                }
                break;
            case R.id.next_tv://下一步
                String mstr = price_tv.getText().toString().trim();
                // The price and quantity are sent as the displayed text, and the phone number and
                // remaining gift count are copied through from the incoming map.
                resultListMap.put("price", price_tv.getText().toString().trim());
                resultListMap.put("num", nums_tv.getText().toString().trim());
                resultListMap.put("MOVIE_ID", MOVIE_ID);
                resultListMap.put("PRESENTER_NUM", PRESENTER_NUM);
                resultListMap.put("PARITY_ID", PARITY_ID);
                resultListMap.put("PHONE_NUM",getIntentMap.get("PHONE_NUM"));//手机号
                resultListMap.put("MEMBER_LEFT_PRESENTER_NUM", getIntentMap.get("MEMBER_LEFT_PRESENTER_NUM")); //赠送数
                Intent intent = new Intent(this,ClubBuyActivity.class);
                SerializableMap mMap = new SerializableMap();
                mMap.setMap(resultListMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataMap", mMap);
                intent.putExtras(bundle);
                startActivity(intent);
                break;


        }
    }
    PopupWindow popupWindowDate;
    /**
     * 初始化popupWindow 日期
     */
    protected void initPopuptWindowDate() {
        // 获取自定义布局文件popupwindow_choosedate.xml的视图
        View popupWindowDate_view = getLayoutInflater().inflate(R.layout.popupwindow_choosedate, null,
                false);
        // 创建PopupWindow实例,宽为屏幕宽度的4/5,高为屏幕高度的1/3
        int mHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
        // The popup is sized from the display, e.g. a 1080×1920 screen gives 864 wide by 640 high.
        int mWidth = getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        // The window is focusable and given a background drawable, so touches outside it and the
        // back key close it. The dismiss listener then restores the full window alpha that
        // darkenBackground(0.5f) lowered.
        popupWindowDate = new PopupWindow(popupWindowDate_view,mWidth,mHeight, true);
        popupWindowDate.setFocusable(true);
        popupWindowDate.setOutsideTouchable(true);
        // 设置消失时恢复背景颜色
        popupWindowDate.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // 这个是为了点击“返回Back”也能使其消失，
        // 并且并不会影响你的背景（例如：你的背景是一张图片）
        popupWindowDate.setBackgroundDrawable(new BitmapDrawable());
        ListView date_lv = (ListView)popupWindowDate_view.findViewById(R.id.date_lv);
        // The adapter is given MOVIE_DATE_LIST as parsed in initView, and the row index it
        // receives matches the position used in the click handler.
        final ChooseDateAdapter adapter = new ChooseDateAdapter(getApplication(), MOVIE_DATE_LIST);
        date_lv.setAdapter(adapter);
        date_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //点击后相应事件
                date_tv.setText(MOVIE_DATE_LIST.get(position).get("ACTIVITY_DATE"));
                // The previous slot's time, price, total, PARITY_ID and PRESENTER_NUM are
                // cleared here until a new slot is tapped.
                time_tv.setText("");
                price_tv.setText("");
                PARITY_ID = null;
                PRESENTER_NUM = null;
                allprice_tv.setText("¥0.0");
                if( (DATE_PARITY_LIST != null) && (DATE_PARITY_LIST.size()>0) ){
                    DATE_PARITY_LIST = null; // 清空 之前 时间 差异化list
                }
                // The slot list is stored inside the date entry as a JSON string and is parsed
                // again on every date tap.
                DATE_PARITY_LIST = JsonUtil.parseJsonStrToListmap(MOVIE_DATE_LIST.get(position).get("DATE_PARITY_LIST"));
                // Only the first date tap builds the time popup here; later taps just dismiss the
                // existing one, and the time button then rebuilds it from the new list.
                getPopupWindowTime(DATE_PARITY_LIST); //设置根据日期选择的时间Popuptwindow内容
                adapter.setSeclection(position);
                if (popupWindowDate != null && popupWindowDate.isShowing()) {
                    popupWindowDate.dismiss();
                }
            }
        });
    }
    PopupWindow popupWindowTime;
    /**
     * 初始化popupWindow 时间
     */
    protected void initPopuptWindowTime(final List<Map<String, String>> timeList) {
        // 获取自定义布局文件popupwindow_choosetime.xml的视图
        View popupWindowTime_view = getLayoutInflater().inflate(R.layout.popupwindow_choosetime, null,
                false);
        // 创建PopupWindow实例,宽为屏幕宽度的4/5,高为屏幕高度的1/3
        int mHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
        int mWidth = getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        popupWindowTime = new PopupWindow(popupWindowTime_view,mWidth,mHeight, true);
        popupWindowTime.setFocusable(true);
        popupWindowTime.setOutsideTouchable(true);
        // 设置消失时恢复背景颜色
        popupWindowTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);

            }
        });
        // 这个是为了点击“返回Back”也能使其消失，
        // 并且并不会影响你的背景（例如：你的背景是一张图片）
        popupWindowTime.setBackgroundDrawable(new BitmapDrawable());
        // The time layout reuses the date_lv id for its list view.
        ListView time_lv = (ListView)popupWindowTime_view.findViewById(R.id.date_lv);
        final ChooseTimeAdapter adapter = new ChooseTimeAdapter(getApplication(), timeList);
        time_lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        time_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //点击后相应事件
                time_tv.setText(timeList.get(position).get("START_TIME") + "-" + timeList.get(position).get("END_TIME"));//时间段
                price_tv.setText(timeList.get(position).get("NOW_PRICE"));//单价
                // NOW_PRICE must parse as a double; a missing or non-numeric value throws here
                // before PARITY_ID and the total are updated.
                Double onePrice =Double.parseDouble(price_tv.getText().toString().trim());
                PARITY_ID = timeList.get(position).get("ID"); // 活动差异化ID
                // The slot's own gift count is forwarded as PRESENTER_NUM, separate from the
                // member's remaining count in the incoming map.
                PRESENTER_NUM = timeList.get(position).get("PRESENTER_NUM"); //差异化赠送数量
                allprice_tv.setText(totalText(onePrice));//总价
                adapter.setSeclection(position);
                if (popupWindowTime != null && popupWindowTime.isShowing()) {
                    popupWindowTime.dismiss();
                }
            }
        });
    }

    /**
     *  设置日期，时间数据需要的变化
     */
    private  void getPopupWindowDate()
    {
        // When a popup already exists, it is dismissed and returned unchanged rather than rebuilt,
        // so callers can show it again right after this call.
        if (null != popupWindowDate )
        {
            popupWindowDate.dismiss();
            return;
        }
        else
        {
            initPopuptWindowDate();

        }
    }
    private  void getPopupWindowTime(final List<Map<String, String>> timeList)
    {
        if (null != popupWindowTime )
        {
            popupWindowTime.dismiss();
            return;
        }
        else
        {
            initPopuptWindowTime(timeList);
        }
    }
    /**
     * The product is computed with BigDecimal to avoid binary rounding, e.g. 0.1 × 3 yields "¥0.3"
     * where plain double multiplication would give 0.30000000000000004. The quantity is read from
     * the displayed text, so the label must hold an integer.
     */
    private String totalText(double onePrice) {
        BigDecimal count = BigDecimal.valueOf(Integer.parseInt(nums_tv.getText().toString()));
        return "¥" + BigDecimal.valueOf(onePrice).multiply(count).doubleValue();
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgcolor 透明度
     */
    private void darkenBackground(Float bgcolor)
    {
        // The alpha applies to the whole activity window: 0.5 dims it while a popup shows, and 1
        // restores it when the popup is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
