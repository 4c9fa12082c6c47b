/*
 * A dialog that cannot be cancelled, used to log in with a phone number for a given activity: it
 * loads an image captcha, requests an SMS code, then logs in and stores the returned token. The
 * captcha bitmap is downloaded on a background thread and handed to the UI through handler
 * messages. Requesting an SMS code needs a valid phone number and the typed captcha; it disables
 * the button and starts a 120-second countdown, and when that ends a new captcha is loaded. A
 * successful login or the close button reports type 3 to ItemsOnClick and dismisses the dialog,
 * and onCreate also fetches the activity's gift name for the header text.
 */
package com.bs.finance.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.utils.GetImgUtil;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.RegexUtils;

import org.xutils.common.Callback;

import java.util.Map;

public class RankBankLoginDailog extends Dialog implements View.OnClickListener {

    private EditText mEtPhone, mEtMsgCode, mEtCode;
    private Button mGetMsgCode;
    private ImageView mGetCode;
    private Bitmap codeBmp;
    private ItemsOnClick mItemsOnClick;
    /**
     * Countdown length in seconds for the SMS button; it is multiplied by 1000 when the timer is
     * created.
     */
    private int time = 120;
    /**
     * The running countdown, or null when none runs; onStop cancels it and clears this field.
     */
    private MyCount mc;
    /**
     * Fixed value sent with every login request together with ACTITY_ID.
     */
    String HD_CODE = "lijikaihu";
    String ACTITY_ID = "";
    private TextView tv_type;

    /**
     * Runs off the main thread because it downloads the captcha image; the bitmap goes into
     * codeBmp and is signalled with message 0, and any exception with message 1.
     */
    Runnable getPic = new Runnable() {
        @Override
        public void run() {
            String picturepath = CalvovexApi.VERIFICATION_CODE_URL;
            try {
                codeBmp = GetImgUtil.getImage(picturepath);
                sendMsg(0);
            } catch (Exception e) {
                sendMsg(1);
            }
        }
    };
    /**
     * Created on the thread that builds the dialog, so handleMessage runs there and may update
     * mGetCode; message 1 arrives but changes nothing.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mGetCode.setImageBitmap(codeBmp);
            } else if (msg.what == 1) {
            }
        }

    };

    public RankBankLoginDailog(Context context, String ACTITY_ID) {
        super(context, R.style.CommonLoadingDialogStyle);
        this.ACTITY_ID = ACTITY_ID;
        // Neither outside touches nor the back key close the dialog; only the close button or a
        // successful login dismiss it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rank_bank_new);
        findViewById(R.id.btn_prize_close).setOnClickListener(this);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        tv_type = (TextView) findViewById(R.id.tv_type);
        mEtMsgCode = (EditText) findViewById(R.id.et_msg_code);
        mEtCode = (EditText) findViewById(R.id.editText);
        mGetMsgCode = (Button) findViewById(R.id.get_msg_code);
        mGetMsgCode.setOnClickListener(this);
        mGetCode = (ImageView) findViewById(R.id.get_code);
        mGetCode.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // The first captcha load and the activity info request start only after the views are
        // bound, because both results are written into those views.
        new Thread(getPic).start();

        getActivityData();
    }

    private void sendMsg(int i) {
        Message msg = new Message();
        msg.what = i;
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String code = mEtCode.getText().toString();
                String msgCode = mEtMsgCode.getText().toString();
                String phone1 = mEtPhone.getText().toString();
                // Checks run in the order phone present, phone format, image captcha, SMS code;
                // only the first failure is shown as a toast, and login runs only when all of them
                // pass.
                if (!TextUtils.isEmpty(phone1)) {
                    if (RegexUtils.isMobileSimple(phone1)) {
                        if (!TextUtils.isEmpty(code)) {
                            if (!TextUtils.isEmpty(msgCode)) {

                                login(phone1, code, msgCode);
                            } else {
                                ToastUtils.showShortToast("请输入短信验证码");
                            }
                        } else {
                            ToastUtils.showShortToast("请输入动态验证码");
                        }
                    } else {
                        ToastUtils.showShortToast("手机号格式不对");
                    }
                } else {
                    ToastUtils.showShortToast("请输入手机号");
                }
                break;
            case R.id.btn_prize_close:
                // Closing reports type 3, the same value a successful login sends, and needs the
                // listener to be set.
                mItemsOnClick.itemsOnClick(3);
                dismiss();
                break;
            case R.id.get_code:
                // Tapping the image fetches a new captcha on a new thread.
                new Thread(getPic).start();
                break;
            case R.id.get_msg_code:
                String phone = mEtPhone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    if (RegexUtils.isMobileSimple(phone)) {
                        // Disabled before the request so repeated taps send nothing more;
                        // getMsgCode enables it again on a network error or a non-zero CODE.
                        mGetMsgCode.setClickable(false);
                        getMsgCode();
                    } else {
                        ToastUtils.showShortToast("手机号格式不对");
                    }
                } else {
                    ToastUtils.showShortToast("请输入手机号");
                }
                break;
        }
    }


    private void login(final String phone, String code, String msgCode) {
        try {
            ApplicationInfo appInfo = getContext().getPackageManager()
                                                  .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The reply carries a head object with CODE, MSG, TOKEN and SESSION_ID, and a CODE of "0"
        // means success.
        CalvovexApi.my_LOGIN(phone, code, msgCode, HD_CODE, ACTITY_ID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String, String> map = JsonUtil.parseJsonStr(result);
                String head = JsonUtil.parseJsonStr(map.get("head"))
                                      .get("CODE");
                String msg = JsonUtil.parseJsonStr(map.get("head"))
                                     .get("MSG");
                String token = JsonUtil.parseJsonStr(map.get("head"))
                                       .get("TOKEN");
                String s = JsonUtil.parseJsonStr(map.get("head"))
                                   .get("SESSION_ID");

                // "0".equals keeps a missing CODE on the failure path instead of throwing. On
                // success the token and phone are saved before the listener is told and the dialog
                // closes.
                if ("0".equals(head)) {
                    ToastUtils.showShortToast("登录成功");
                    MyApplication.spUtils.putString("TOKEN", token);
                    MyApplication.spUtils.putString("phone", phone);
                    mItemsOnClick.itemsOnClick(3);
                    dismiss();
                } else {
                    // Appending an empty string turns a missing MSG into the text "null" instead
                    // of throwing.
                    ToastUtils.showShortToast(msg + "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("登录失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void setmItemsOnClick(ItemsOnClick mItemsOnClick) {
        this.mItemsOnClick = mItemsOnClick;
    }

    /**
     * Stopping the dialog cancels any running countdown and enables the SMS button again, so the
     * next showing starts from a ready state.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mc != null) {
            mc.cancel();
            mc = null;
            mGetMsgCode.setText("重新获取");
            mGetMsgCode.setClickable(true);
        }
    }

    private void getMsgCode() {
        // The typed image captcha is sent together with the phone number.
        CalvovexApi.my_SEND_SMS(mEtPhone.getText()
                                       .toString(), mEtCode.getText()
                                                           .toString(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String, String> map = JsonUtil.parseJsonStr(result);
                String head = JsonUtil.parseJsonStr(map.get("head"))
                                      .get("CODE");
                String msg = JsonUtil.parseJsonStr(map.get("head"))
                                     .get("MSG");
                if ("0".equals(head)) {
                    ToastUtils.showShortToast("获取成功");

                    // 120 seconds at one-second ticks, that is 120000 ms and 1000 ms; the button
                    // stays disabled the whole time because onTick sets it unclickable again on
                    // every tick.
                    mc = new MyCount(time * 1000, 1000);
                    mc.start();
                } else {
                    mGetMsgCode.setClickable(true);
                    ToastUtils.showShortToast(msg + "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only makes the button clickable again, with no toast.
                mGetMsgCode.setClickable(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button works again, a new captcha is loaded and the old
            // captcha text is cleared, so the next SMS request needs the code from the new image.
            mGetMsgCode.setText("重新获取");
            mGetMsgCode.setClickable(true);
            new Thread(getPic).start();
            mEtCode.setText("");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining milliseconds; for example, 119400 / 1000 shows
            // "119s".
            mGetMsgCode.setText(millisUntilFinished / 1000 + "s");
            mGetMsgCode.setClickable(false);
        }
    }

    private void getActivityData() {
        CalvovexApi.rank_GET_ACTIVITY_PAGEINFO(ACTITY_ID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("De", result);
                Map<String, String> map = JsonUtil.parseJsonStr(result);
                String head = JsonUtil.parseJsonStr(map.get("head"))
                                      .get("CODE");
                if ("0".equals(head)) {
                    // Parses the result again and goes through data, then ActivityPage, to read
                    // GIFT_NAME for the header line.
                    Map<String, String> map2 = JsonUtil.parseJsonStr(result);
                    Map<String, String> map3 = JsonUtil.parseJsonStr(map2.get("data"));
                    Map<String, String> map4 = JsonUtil.parseJsonStr(map3.get("ActivityPage"));
                    String GIFT_NAME = map4.get("GIFT_NAME");
                    tv_type.setText("新用户注册即可获得" + GIFT_NAME + "奖励\n(限每天前100位)");
                } else {
                    // A non-zero CODE shows the server's MSG as a long toast and leaves the header
                    // text unchanged.
                    String msg = JsonUtil.parseJsonStr(map.get("head"))
                                         .get("MSG");
                    ToastUtils.showLongToast(msg + "");
                }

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

    /**
     * type is 3 both when the close button is tapped and after a successful login.
     */
    public interface ItemsOnClick {
        void itemsOnClick(int type);
    }

}
