/*
 * Logs in with phone number, image captcha and SMS code. initData reads the caller's request code
 * and loads the captcha image on a worker thread. A Handler then puts that bitmap on the ImageView
 * on the UI thread. Asking for an SMS code disables its button and, on success, starts a
 * 120-second MyCount countdown. When the countdown ends the button is re-enabled, the captcha
 * reloads and its field is cleared. A successful login stores TOKEN and phone, returns
 * "login_result" to the caller and sends a local "login_success" broadcast. It closes the screen
 * after 100 ms and separately fetches and stores MEMBER_ID.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.DeviceUtils;
import com.bs.finance.utils.GetImgUtil;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.KeyboardUtils;
import com.bs.finance.utils.RegexUtils;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.ToastUtils;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_login)
public class MyLoginActivity extends BaseActivity{
    /**
     * Read from the "request_code" extra in initData, -1 when absent, and later passed to
     * setResult as the result code.
     */
    private int requestCode;
    @Event(R.id.tv_close)
    private  void closeOnclick(View view){
        KeyboardUtils.hideSoftInput(this);
        // The keyboard is hidden first and the finish is delayed 100 ms, giving the hide a moment
        // before the activity closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppManager.getAppManager().finishActivity(MyLoginActivity.this);
            }
        },100);
    }
    @ViewInject(R.id.et_phone)
    private EditText mEtPhone;
    @ViewInject(R.id.et_code)
    private EditText mEtCode;
    @ViewInject(R.id.et_msg_code)
    private EditText mEtMsgCode;
    @ViewInject(R.id.get_code)
    private ImageView mGetCode;
    @ViewInject(R.id.get_msg_code)
    private Button mGetMsgCode;
    private MyCount mc;
    /**
     * Countdown length in seconds; getMsgCode multiplies it by 1000, so the timer runs 120000 ms
     * in 1000 ms ticks.
     */
    private int time = 120;
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }
    @Event(value = {R.id.get_msg_code},type = View.OnClickListener.class)
    private void getMsgCodeOnclick(View view){
        String phone = mEtPhone.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            // This check uses isMobileMyDefinition, while loginOnclick uses isMobileSimple, so the
            // two buttons may accept different numbers.
            if (!RegexUtils.isMobileMyDefinition(phone)) {
                ToastUtils.showShortToast("手机号格式不对");
            } else {
                // Disabled before the request so repeated taps cannot send several SMS requests;
                // getMsgCode re-enables it on failure.
                mGetMsgCode.setClickable(false);
                getMsgCode();
            }
        } else {
            ToastUtils.showShortToast("请输入手机号");
        }
    }
    @Event(value = {R.id.get_code},type = View.OnClickListener.class)
    private void getCodeOnclick(View view){
        // A tap on the captcha image fetches a new one off the UI thread; the result comes back
        // through handler.
        new Thread(getPic).start();
    }
    @Event(value = {R.id.login},type = View.OnClickListener.class)
    private void loginOnclick(View view){
        String phone = mEtPhone.getText().toString();
        String code = mEtCode.getText().toString();
        String msgCode = mEtMsgCode.getText().toString();

        if (!TextUtils.isEmpty(phone)){
            // Checks run in order: phone format, then captcha, then SMS code, and only the first
            // failure is shown.
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShortToast("手机号格式不对");
            }else if (TextUtils.isEmpty(code)){
                ToastUtils.showShortToast("请输入动态验证码");
            }else if (TextUtils.isEmpty(msgCode)){
                ToastUtils.showShortToast("请输入短信验证码");
            }else {
                login(phone,code,msgCode);
            }
        }else {
            ToastUtils.showShortToast("请输入手机号");
        }
    }
    private void login(String phone,String code,String msgCode) {
        // The two empty strings are passed unchanged to CalvovexApi.my_LOGIN.
        CalvovexApi.my_LOGIN(phone, code, msgCode,"","" ,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String,String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = headMap.get("CODE");
                String msg = headMap.get("MSG");
                String token = headMap.get("TOKEN");
                String s = headMap.get("SESSION_ID");
                if ("0".equals(code)) {
                    ToastUtils.showShortToast("登录成功");
                    // TOKEN and phone are saved before the result is set, so callers that read
                    // them once this screen returns see the new values.
                    MyApplication.spUtils.putString("TOKEN",token);
                    MyApplication.spUtils.putString("phone",phone);
                    Intent intent = new Intent();
                    intent.putExtra("login_result","0");
                    // The caller receives "login_result" = "0"; the result code is the request
                    // code this screen was started with.
                    setResult(requestCode, intent);
                    KeyboardUtils.hideSoftInput(MyLoginActivity.this);
                    // The broadcast and finish wait 100 ms so the keyboard hide above can take
                    // effect first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LocalBroadcastManager.getInstance(MyLoginActivity.this).sendBroadcast(new Intent("login_success"));
                            AppManager.getAppManager().finishActivity(MyLoginActivity.this);
                        }
                    },100);

                    // Runs at once, not in the delayed block, so MEMBER_ID may be stored after the
                    // screen has closed and after "login_success" was sent.
                    getMemberId();

                } else {
                    ToastUtils.showShortToast(""+msg);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("网络错误，请稍后重试");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    private void getMemberId(){
        CalvovexApi.GET_PSON_INFO(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("logo_info",result);
                String code =  JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)){

                    Map<String,String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result)
                            .get("data"));
                    // MEMBER_ID is stored only when "data" parsed to a map; if CODE is not "0" or
                    // the request fails, the stored value is left as it was.
                    if (dataMap != null){
                        String member_id = dataMap.get("MEMBER_ID");
                        MyApplication.spUtils.putString("MEMBER_ID",member_id);
                    }
                }
            }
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
    }


    private Bitmap codeBmp;
    @Override
    protected void initView() {
    }
    /**
     * Runs on a new Thread because GetImgUtil.getImage does network I/O; what 0 means the bitmap
     * is ready and what 1 means the fetch threw.
     */
    Runnable getPic = new Runnable() {
        @Override
        public void run() {
            String picturepath = CalvovexApi.VERIFICATION_CODE_URL;
            try {
                codeBmp = GetImgUtil
                        .getImage(picturepath);
                sendMsg(0);
            } catch (Exception e) {
                sendMsg(1);
            }
        }
    };
    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * mGetCode even though getPic runs elsewhere.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                mGetCode.setImageBitmap(codeBmp);
            } else if(msg.what == 1){

            }
        }
    };
    private void sendMsg(int i ){
        Message msg = new Message();
        msg.what = i;
        handler.sendMessage(msg);
    }
    private void getMsgCode(){
        CalvovexApi.my_SEND_SMS(mEtPhone.getText().toString(), mEtCode.getText().toString(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String,String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = headMap.get("CODE");
                String msg = headMap.get("MSG");

                if ("0".equals(code)) { // 成功
                    ToastUtils.showShortToast("获取成功");
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button enabled for retry.
                    mc = new MyCount(time * 1000, 1000);
                    mc.start();
                } else {
                    // Re-enabling here and in onError undoes the lock set in getMsgCodeOnclick.
                    mGetMsgCode.setClickable(true);
                    ToastUtils.showShortToast(""+msg);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mGetMsgCode.setClickable(true);
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    private void callbackData(String phone){
        String mac = DeviceUtils.getLocalMacAddressFromWifiInfo(this);
        String imei = DeviceUtils.getDeviceId2();
        String android_id = DeviceUtils.getAndroidID();
        String url = "http://203.0.113.10:8088/adv/advAppTraceActivated?appType=0&accountId="+phone+"&appMac="+mac+"&androidImei="+imei+"&androidId="+android_id;
        Log.e("url",url);
        RequestParams params = new RequestParams(url);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Override
    protected void initData() {
        Intent it = getIntent();
        // getIntExtra returns -1 when the caller did not pass "request_code".
        if (it != null){
            requestCode = it.getIntExtra("request_code", -1);
        }
        // The first captcha loads with the screen, so the user sees one without tapping.
        new Thread(getPic).start();

        // Watches the captcha field to move focus to the SMS field once enough characters are
        // typed.
        mEtCode.addTextChangedListener(new MyTextWatcher());
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching this screen's views after it is
        // destroyed.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        /**
         * 计时过程
         *
         * @param l
         */
        @Override
        public void onTick(long l) {
            // l is the time left in ms, shown as whole seconds by integer division, for example
            // 119999 / 1000 gives "119s".
            mGetMsgCode.setText(l / 1000 + "s");
            mGetMsgCode.setClickable(false);
        }
        /**
         * 计时完毕的方法
         */
        @Override
        public void onFinish() {
            mGetMsgCode.setText("重新获取");
            mGetMsgCode.setClickable(true);
            // The old captcha is replaced when the countdown ends, and its field is cleared so the
            // user types the new one.
            new Thread(getPic).start();
            mEtCode.setText("");
        }
    }

    class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // At four or more characters focus jumps to the SMS code field; typing more keeps
            // requesting the same focus.
            if (s.length() >= 4){
                mEtCode.clearFocus();
                mEtMsgCode.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
