/*
 * Shows one prize-win record handed in through the launching Intent and lets the user claim that
 * prize. initView reads the record map from the "date" extra, fills the text views and loads the
 * prize logo. It also disables the claim button unless the exchange status is "0". Tapping the
 * button opens a full-screen popup that collects a name, a phone number and, for prize type "2",
 * an address; valid input is stored in saveMap and sent by upData, which marks the button as
 * claimed on success. initData also posts a lottery-result query when the screen starts, and the
 * shared loading dialog stays up until each request finishes.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.ui.club.ClubSportsDetaliAct;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.RegexUtils;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_winning_record)
public class WinningRecordActivity extends BaseActivity {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_tit)
    private TextView tv_tit;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_date1)
    private TextView tv_date1;
    @ViewInject(R.id.tv_date2)
    private TextView tv_date2;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.btn_win)
    private Button btn_win;

    /**
     * Record id from the Intent map, sent later as LOTTERY_LOG_ID; ID and PRIZE_TYPE are set in
     * initView and read by showPop and upData, so initView must run first.
     */
    String ID;
    /**
     * Prize type string; "2" makes the address field visible and required in the popup.
     */
    String PRIZE_TYPE;
    /**
     * Shared by both requests: shown before each post and dismissed in that request's onFinished.
     */
    CommonLoadingDialog loadingDialog;
    /**
     * Filled by the popup's confirm button under the keys name, phone and address, then read by
     * upData to build the request.
     */
    Map<String, String> saveMap;


    @Override
    protected void setStatusBar() {
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initView() {
        saveMap = new HashMap<String, String>();
        loadingDialog = new CommonLoadingDialog(this);

        mTvTitle.setText("中奖记录");
        // The launching Intent must carry a SerializableMap under the "date" extra; every value
        // shown below is read from its string map.
        SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("date");
        Map<String, String> getMap = serializableMap.getMap();
        ID = getMap.get("ID");
        PRIZE_TYPE = getMap.get("PRIZE_TYPE");
        tv_tit.setText(getMap.get("PROGRAM_NAME"));
        tv_name.setText(getMap.get("PRIZE_NAME"));
        tv_date.setText(getMap.get("LOTTERY_TIME"));
        tv_date1.setText(getMap.get("EXTENDED_TIME"));
        tv_date2.setText(getMap.get("EXCHANGE_TIME"));
        tv_content.setText(getMap.get("PRIZE_DESCRIPTION"));
        //判断状态
        if (!getMap.get("EXCHANGE_STATUS").equals("0")) {
            if (getMap.get("EXCHANGE_STATUS").equals("2")) {
                btn_win.setText("已超期");
                btn_win.setBackgroundResource(R.color.cccccc);
                btn_win.setEnabled(false);
            } else {
                btn_win.setText("已兑换");
                btn_win.setBackgroundResource(R.color.cccccc);
                btn_win.setEnabled(false);
            }

        }
        // Center-crop scaling, with the same default icon used while the image loads and when
        // loading fails.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default).setFailureDrawableId(R.mipmap.icon_common_bank_default)
                .build();
        // The record's PRIZE_LOGO path is appended to the image base URL.
        x.image().bind(iv_head, CalvovexApi.CALVOVEX_IMG_URL + getMap.get("PRIZE_LOGO"), imageOptions);


    }

    @Override
    protected void initData() {
        firstPageData();

    }

    @Event(value = R.id.iv_back)
    private void backOnclick(View view) {
        // Closes this screen through AppManager rather than calling finish directly.
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(value = R.id.btn_win)
    private void winOnclick(View view) {
        showPop(view);
    }


    /**
     * Builds a new popup on each tap, so the fields start empty every time it opens.
     */
    public void showPop(View v) {

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_winning, null);
        ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        final EditText et_name = (EditText) contentView.findViewById(R.id.et_name);
        final EditText et_phone = (EditText) contentView.findViewById(R.id.et_phone);
        final EditText et_address = (EditText) contentView.findViewById(R.id.et_address);
        // The address field is shown only for prize type "2"; for other types it is hidden but
        // still read on confirm.
        if (!PRIZE_TYPE.equals("2")){
            et_address.setVisibility(View.GONE);
        }
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);

        // Full-screen and focusable so the edit fields can take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //popupwindow消失监听方法
        popupWindow.setOnDismissListener(new poponDismissListener());
        //设置背景透明度
        backgroundAlpha(0.5f);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Checks run in order: name non-empty, phone non-empty, phone passes
        // RegexUtils.isMobileSimple, then address when the type is "2". Each failure shows a toast
        // and keeps the popup open; for example, name "A" with an empty phone shows the
        // enter-phone toast and sends nothing.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_name.getText().toString().equals("")){
                    ToastUtils.showLongToast("请输入姓名");
                }else {
                    String phone = et_phone.getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        if (!RegexUtils.isMobileSimple(phone)) {
                            ToastUtils.showShortToast("手机号格式不对");
                        } else {
                            if (PRIZE_TYPE.equals("2")&&et_address.getText().toString().equals("")){
                                ToastUtils.showLongToast("请输入详细地址");
                            }else {
                                saveMap.put("name",et_name.getText().toString());
                                saveMap.put("phone",et_phone.getText().toString());
                                // The address is stored even when its field is hidden, so for
                                // other prize types it holds whatever that field contains.
                                saveMap.put("address",et_address.getText().toString());

                                // upData reads saveMap while building its request before
                                // returning, so dismissing the popup afterwards does not affect
                                // the values sent.
                                upData();
                                popupWindow.dismiss();
                            }
                        }

                    } else {
                        ToastUtils.showShortToast("请输入手机号");
                    }


                }
            }
        });

        // Centered over the activity window that holds the tapped view.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha is changed on a copy of the window attributes; setAttributes must be called
        // for it to take effect, and FLAG_DIM_BEHIND is added alongside it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //弹出的popWin关闭的事件，主要是为了将背景透明度改回来
    class poponDismissListener implements PopupWindow.OnDismissListener {


        @Override
        public void onDismiss() {
            // Sets alpha back to 1 to undo the 0.5 dim applied when the popup opened.
            backgroundAlpha(1f);
        }

    }


    /**
     * 首页 实现
     */
    private void firstPageData() {
        loadingDialog.show();
        String strUrl;

        strUrl = CalvovexApi.CALVOVEX_URL;

        // body 体
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("ID", "59");
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MYLOTTERYRESULT"));
        listMap.put("param", paramMap);

        RequestParams params = new RequestParams(strUrl);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("我的请求", "" + listMap);

        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("AZD", result);

                Map<String, String> mapJsonStr = JsonUtil.parseJsonStr(result);
                Map<String, String> jsonStr = JsonUtil.parseJsonStr(mapJsonStr.get("head"));
                String code = jsonStr.get("CODE");

                // The head's CODE must be "0" before the data section is read; any other code is
                // ignored here.
                if ("0".equals(code)) {
                    Map<String, String> mapDataStr = JsonUtil.parseJsonStr(mapJsonStr.get("data"));

                    // lottLogDetailList arrives as a JSON string nested inside data, so it is
                    // parsed in a second step.
                    JsonUtil.parseJsonStrToListmap(mapDataStr.get("lottLogDetailList"));

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // onFinished dismisses the loading dialog after success, error or cancel alike,
            // because the error and cancel handlers do nothing.
            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * 提交领奖信息 实现
     */
    private void upData( ) {
        loadingDialog.show();
        String strUrl;

        strUrl = CalvovexApi.CALVOVEX_URL;

        // body 体
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("LOTTERY_LOG_ID", ID);
        paramMap.put("RECEIVE_NAME", saveMap.get("name"));
        paramMap.put("RECEIVE_MOBILE", saveMap.get("phone"));
        paramMap.put("RECEIVE_ADDRESS", saveMap.get("address"));
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_SAVEPRIZERECEIVEINFO"));
        listMap.put("param", paramMap);

        RequestParams params = new RequestParams(strUrl);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("我的请求", "" + listMap);

        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AZDD", result);

                Map<String, String> mapJsonStr = JsonUtil.parseJsonStr(result);
                Map<String, String> jsonStr = JsonUtil.parseJsonStr(mapJsonStr.get("head"));
                String code = jsonStr.get("CODE");

                // CODE "0" means the claim succeeded; "1" shows the server's MSG text; any other
                // code shows a generic failure toast. Transport errors reach onError, which shows
                // the same failure toast.
                if ("0".equals(code)) {

                    Map<String, String> mapDataStr = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    // This local PRIZE_TYPE comes from the response and hides the field of the
                    // same name; a value of "3" opens ClubSportsDetaliAct before the success
                    // toast.
                    String PRIZE_TYPE = mapDataStr.get("PRIZE_TYPE");
                    if (PRIZE_TYPE.equals("3")){
                        Intent intent = new Intent(mContext,ClubSportsDetaliAct.class);
                        startActivity(intent);
                    }
                    ToastUtils.showLongToast("兑奖成功");
                    // Same disabled state that initView sets for already-claimed records, so the
                    // prize cannot be claimed again from this screen.
                    btn_win.setText("已兑换");
                    btn_win.setBackgroundResource(R.color.cccccc);
                    btn_win.setEnabled(false);
                } else if ("1".equals(code)){
                    String MSG = jsonStr.get("MSG");
                    ToastUtils.showLongToast(MSG);
                }
                else {
                    ToastUtils.showLongToast("兑奖失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showLongToast("兑奖失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Closes the loading dialog shown at the start of upData, whatever the outcome.
                loadingDialog.dismiss();
            }
        });
    }

}
