/*
 * Splash screen that reports a daily-activity record, then after a 500 ms delay checks any stored
 * token and picks the next screen. A "sp_guides" flag keyed by app version chooses between the
 * local guide pages and the server open-screen advert. The advert response leads to
 * AdTabsActivity, AdTimeActivity or MainActivity. Each successful network callback copies
 * SESSION_ID from the response head into shared preferences and rebuilds
 * CalvovexApi.VERIFICATION_CODE_URL from it, so the last response to arrive sets the session.
 * Responses are parsed in two steps: first the body to a map, then its "head" or "data" string to
 * another map.
 */
package com.bs.finance.ui.common;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.home.MainActivity;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.SpUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_common_welcome)
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView() {
        // Fired without waiting; its callback only updates the session id and never changes
        // navigation.
        recordDayLive();

        // The Handler binds to the calling thread's Looper. Nothing waits for recordDayLive, so
        // its response may land before or after the calls below.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                String token = MyApplication.spUtils.getString("TOKEN", "");
                if (!TextUtils.isEmpty(token)) {
                    // Runs alongside the advert flow; at most it clears the stored token and does
                    // not decide which screen opens.
                    checkToken();
                }
                SpUtils sp = MyApplication.spUtils;
        /*判断是否是第一次开启应用*/
                String spKey = "sp_guides" + AppUtils.getAppVersionCode(WelcomeActivity.this);
                // Defaults to true when the key has never been written.
                boolean isFirstOpen = sp.getBoolean(spKey, true);

                // 如果是第一次启动，则跳转到引导页面
                if (isFirstOpen) {

                    // On a first open the server advert is not requested at all.
                    goLocalAd();
                } else {
                    getAd();
                    // 不是第一次启动，则获取开屏广告
                    sp.putBoolean(spKey, false);
                }


            }

        }, 500);
    }

    /**
     * 软件信息采集日志
     */
    private void recordDayLive() {
        // Error, cancel and finish callbacks are empty; startup does not depend on this call.
        CalvovexApi.RECORD_DAYLIVE_INFO(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A_AD", result);
                // The "head" field is itself a JSON string, so it is parsed a second time into its
                // own map.
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result)
                        .get("head"));
                String s = headMap.get("CODE");
                String session_id = headMap.get("SESSION_ID");
                MyApplication.spUtils.putString("SESSION_ID", session_id);
                // Later verification-code requests carry this session id as a query parameter.
                CalvovexApi.VERIFICATION_CODE_URL =
                        CalvovexApi.BASE_URL + "finsuitSafeCode?SESSION_ID=" + MyApplication.spUtils
                                .getString("SESSION_ID", "");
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
     * 启动本地广告页面
     */
    private void goLocalAd() {

        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here.
        Intent localAd = new Intent(mContext, AdLocalTabsActivity.class);
        startActivity(localAd);
        finish();
    }

    /**
     * 判断token是否有效
     */
    private void checkToken() {
        CalvovexApi.init_TOKEN_VALIDATE(new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("Token", result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result)
                        .get("head"));
                String session_id = headMap.get("SESSION_ID");
                MyApplication.spUtils.putString("SESSION_ID", session_id);
                CalvovexApi.VERIFICATION_CODE_URL =
                        CalvovexApi.BASE_URL + "finsuitSafeCode?SESSION_ID=" + MyApplication.spUtils
                                .getString("SESSION_ID", "");
                String code = headMap.get("CODE");
                // The token is cleared only when head CODE is "0" and data VALI_CODE is "2"; any
                // other outcome leaves it stored.
                if ("0".equals(code)) {
                    String vali_code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result)
                            .get("data")).get("VALI_CODE");
                    if ("2".equals(vali_code)) {
                        // 清空TOKEN
                        MyApplication.spUtils.putString("TOKEN", "");
                    }

                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void getAd() {

        // The empty first argument is passed straight to the API; the callback below decides the
        // next screen.
        CalvovexApi.home_GET_OPEN_ADV("", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A_AD", result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result)
                        .get("head"));
                String code = headMap.get("CODE");
                String session_id = headMap.get("SESSION_ID");
                MyApplication.spUtils.putString("SESSION_ID", session_id);
                CalvovexApi.VERIFICATION_CODE_URL =
                        CalvovexApi.BASE_URL + "finsuitSafeCode?SESSION_ID=" + MyApplication.spUtils
                                .getString("SESSION_ID", "");
                if ("0".equals(code)) {
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result)
                            .get("data"));
                    String adv_type = dataMap.get("ADV_TYPE");
                    List<Map<String, String>> retList =
                            JsonUtil.parseJsonStrToListmap(dataMap.get("retList"));
                    String spjg = dataMap.get("SPJG");
                    // An empty retList goes straight to MainActivity whatever ADV_TYPE says.
                    if (retList.size() <= 0) {
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    } else if ("1".equals(adv_type)) {
                        Intent ads = new Intent(mContext, AdTabsActivity.class);
                        ads.putExtra("retList", (Serializable) retList);
                        startActivity(ads);
                        finish();
                    } else if ("2".equals(adv_type)) {
                        // ADV_TYPE "2" sends SPJG plus, under the "retList" key, the whole data
                        // map rather than the list.
                        Intent adTime = new Intent(mContext, AdTimeActivity.class);
                        adTime.putExtra("SPJG", spjg);
                        adTime.putExtra("retList", (Serializable) dataMap);
                        startActivity(adTime);
                        finish();
                    }
                } else {
                    // A non-"0" CODE falls back to the home screen.
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed advert request also falls back to the home screen, so startup is not
                // blocked on it.
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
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

    }

    /**
     * Opens MainActivity one second after being called and closes the splash.
     */
    private void toNextPage() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();

            }

        }, 1 * 1000);
    }

}
