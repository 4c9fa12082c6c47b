/*
 * Runs the app's four-tab home screen. A CustomViewPager holds four fragments, and tab clicks or
 * an incoming intent extra set index, which setCurrentTab copies onto the pager, the icon
 * selection and the label colours; currentTabIndex records the tab shown before the switch.
 * initView also requests runtime permissions, checks for an app update on release builds,
 * schedules a delayed upload of location and network type, and asks for an unread red-packet tip
 * when a login token is stored. initData starts push and registers a local broadcast receiver,
 * which onDestroy unregisters. Exiting takes two back presses within two seconds.
 */
package com.bs.finance.ui.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.common.FragmentAdapter;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.FinsafeApi;
import com.bs.finance.base.BaseV4FragmentActivity;
import com.bs.finance.fragment.common.BankFragment;
import com.bs.finance.fragment.common.FindFragment;
import com.bs.finance.fragment.common.HomeFragment;
import com.bs.finance.fragment.common.MyFragment;
import com.bs.finance.service.BehaviorService;
import com.bs.finance.service.GeTuiPushService;
import com.bs.finance.service.MyIntentService;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.LocationManager;
import com.bs.finance.utils.ScreenUtils;
import com.bs.finance.utils.SpUtils;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.download.NetworkUtils;
import com.bs.finance.widgets.ErrorPopupWindow;
import com.bs.finance.widgets.HomeGuideDailog;
import com.bs.finance.widgets.HomeRedPacketTipDailog;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CustomViewPager;
import com.bs.finance.widgets.rank.ChargeHelp;
import com.bs.finance.widgets.versionUpdate.DialogVersionUpdate;
import com.bs.finance.widgets.versionUpdate.DialogVersionUpdateTips;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Also serves as the click callback for the red-packet tip dialog, through itemsOnClick, and
 * receives the permission result for request code 101.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseV4FragmentActivity implements Serializable, ActivityCompat.OnRequestPermissionsResultCallback, HomeRedPacketTipDailog.ItemsOnClick {
    /**
     * Filled by the ViewInject annotation from the layout, and initView relies on it being set.
     */
    @ViewInject(R.id.view_pager)
    private CustomViewPager customViewPager;

    private BroadcastReceiver broadcastReceiver;
    private ImageView[] mImgButtons;
    private TextView[] mTextViews;
    /**
     * index is the tab asked for and currentTabIndex is the tab highlighted now; setCurrentTab
     * compares the two and then makes them equal.
     */
    private int index;
    private int currentTabIndex;
    /**
     * True only during the two-second window after a first back press; a second press inside it
     * exits the app.
     */
    private boolean isExit = false;
    /**
     * The order of fragments here fixes page positions 0 to 3, which must match the img_, tv_ and
     * rl_ view ids used for the same index.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private HomeFragment homeFragment;
    private BankFragment bankFragment;
    private FindFragment homeFindFragment;
    private MyFragment myFragment;
    /**
     * Created lazily on the first login error and reused afterwards, keeping the click handler
     * attached when it was built.
     */
    private ErrorPopupWindow errorPopupWindow;

    @Override
    protected void setStatusBar() {
        // This is the same colour that setCurrentTab applies for every tab.
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    /**
     * The body is empty and does not call super, so nothing is written into outState for this
     * activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void initView() {
        // Each fragment's position in mFragments becomes its tab index in the adapter.
        homeFragment = HomeFragment.newInstance();
        mFragments.add(homeFragment);

        bankFragment = bankFragment.newInstance();
        mFragments.add(bankFragment);

        homeFindFragment = FindFragment.newInstance();
        mFragments.add(homeFindFragment);

        myFragment = MyFragment.newInstance();
        mFragments.add(myFragment);
        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);

        // A limit of 4 covers all the other pages, so switching tabs keeps every fragment alive
        // instead of rebuilding it.
        customViewPager.setOffscreenPageLimit(4);
        customViewPager.setAdapter(mAdapter);

        // Both view arrays are indexed by tab number, so img_N and tv_N belong to page N.
        mImgButtons = new ImageView[4];
        mImgButtons[0] = (ImageView) findViewById(R.id.img_0);
        mImgButtons[1] = (ImageView) findViewById(R.id.img_1);
        mImgButtons[2] = (ImageView) findViewById(R.id.img_2);
        mImgButtons[3] = (ImageView) findViewById(R.id.img_3);

        mTextViews = new TextView[4];
        mTextViews[0] = (TextView) findViewById(R.id.tv_0);
        mTextViews[1] = (TextView) findViewById(R.id.tv_1);
        mTextViews[2] = (TextView) findViewById(R.id.tv_2);
        mTextViews[3] = (TextView) findViewById(R.id.tv_3);

        // Sets the starting state by hand: tab 0 gets the blue highlight, and setCurrentTab later
        // turns it grey (0xFFB3B3B3) when index moves elsewhere.
        mImgButtons[0].setSelected(true);
        mTextViews[0].setTextColor(0xFF0071BC);
        index = 0;
        currentTabIndex = 0;
        customViewPager.setCurrentItem(0);
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);

        //请求定位、手机状态、存储、相机等权限
        AndPermission.with(this)
                .requestCode(101)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION,     //基于网络的定位
                        Manifest.permission.ACCESS_FINE_LOCATION,      //基于GPS的定位
                        Manifest.permission.READ_PHONE_STATE,    //获取手机状态
                        Manifest.permission.READ_EXTERNAL_STORAGE, //外部存储
                        Manifest.permission.CAMERA,     //使用摄像头
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,    //写外存权限
                        Manifest.permission.REQUEST_INSTALL_PACKAGES   //安装包权限
                ).send();

        // Only a base URL containing the release host marker triggers the update check, so other
        // builds never prompt.
        if (CalvovexApi.BASE_URL.contains("api.release.example")){
            versionUpdate();
        }
        // This upload is scheduled whether or not permissions are granted;
        // onRequestPermissionsResult schedules another once location has started.
        sendDeviceInfo();
        // An empty "TOKEN" value means no user is logged in, so the red-packet query is skipped.
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        if (!TextUtils.isEmpty(logionToken)) {
            getRedPacketTipData();
        }
    }

    /**
     * The key carries the app version code, so the guide shows once per version: with version 12
     * the key is "sp_my_guide12", it reads true by default the first time, and then false is
     * stored. Both branches write false.
     */
    private void initGuide() {
        SpUtils sp = MyApplication.spUtils;
        String spKey = "sp_my_guide" + AppUtils.getAppVersionCode(this);
        if (sp.getBoolean(spKey, true)) {
            initGuideDailog();
            sp.putBoolean(spKey, false);
        } else {
            sp.putBoolean(spKey, false);
        }
    }

    private void initGuideDailog() {
        // The dialog is sized to the full screen width and the height without the status bar, and
        // any click on it dismisses it.
        final HomeGuideDailog dailog = new HomeGuideDailog(this, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeightOutStatusBar(this), true);
        dailog.setmItemsOnClick(new HomeGuideDailog.ItemsOnClick() {
            @Override
            public void itemsOnClick() {
                dailog.dismiss();
            }
        });
        dailog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing extra falls back to 0, the home tab. Any value is used directly as an
            // array index in setCurrentTab, so it must be 0 to 3.
            int curr_indexes = intent.getIntExtra("curr_indexes", 0);
            index = curr_indexes;
            setCurrentTab();
        }
    }

    /**
     * 获取是否有未读的红包提醒
     */
    private void getRedPacketTipData() {
        // Asks the server whether a red-packet reminder is unread. Errors and cancellations are
        // ignored, so a failed request shows nothing.
        CalvovexApi.GET_GIFT_UNREAD(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("hbTip", result);
                // The response nests JSON: head.CODE "0" means success, and the data object
                // carries IS_READ, REMIND_IMG and ACTITY_ID as strings.
                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    String is_read = dataMap.get("IS_READ");
                    String remind_img = dataMap.get("REMIND_IMG");
                    String actity_id = dataMap.get("ACTITY_ID");
                    // The dialog opens only when IS_READ is "1" and an activity id is present; any
                    // other combination does nothing.
                    if ("1".equals(is_read)) {
                        if (!TextUtils.isEmpty(actity_id)) {
                            redPacketTipDialog(remind_img, actity_id);
                        }
                    }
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
     * The dialog reports clicks to this activity's itemsOnClick, which sends the read flag for
     * activityId.
     */
    private void redPacketTipDialog(String imgUrl, String activityId) {
        HomeRedPacketTipDailog dialog = new HomeRedPacketTipDailog(this, imgUrl, activityId);
        dialog.setmItemsOnClick(this);
        dialog.show();
        // The window is changed after show(): it is anchored to the bottom, its decor padding is
        // removed, and it is stretched to fill the parent in both directions.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
    }

    /**
     * 延迟上传
     */
    private void sendDeviceInfo() {
        //延时操作
        new Handler().postDelayed(new Runnable() {
            // Runs five seconds after scheduling, so it sends whatever longitude, latitude and
            // area code LocationManager holds at that moment. All server responses are ignored.
            @Override
            public void run() {
                Log.e("sendDeviceInfo", LocationManager.getInstance().getLongitude() + " " + LocationManager.getInstance().getLatitude() + " " + LocationManager.getInstance().getAdCode());
                CalvovexApi.home_RECORD_GEO_INFO(LocationManager.getInstance().getLongitude(), LocationManager.getInstance().getLatitude(), LocationManager.getInstance().getAdCode(), getNetWorkType(), new Callback.CommonCallback<String>() {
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
        }, 5 * 1000);
    }

    /**
     * Maps connectivity to the code the server expects: TYPE_MOBILE gives "1", TYPE_WIFI gives
     * "2", and any other status, such as no connection, gives "".
     */
    private String getNetWorkType() {
        int status = NetworkUtils.getConnectivityStatus(getApplicationContext());
        //1：移动网络 2：WIFI 其他：空
        return status == NetworkUtils.TYPE_MOBILE ? "1" : status == NetworkUtils.TYPE_WIFI ? "2" : "";
    }

    @Override
    protected void initData() {
        // Push is initialised first, and then the intent service that receives push messages is
        // registered with it.
        PushManager.getInstance().initialize(getApplicationContext(), GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), MyIntentService.class);
        // Both cached amounts are reset to empty each time this activity is created.
        MyApplication.spUtils.putString("cz_money", "");
        MyApplication.spUtils.putString("lc_money", "");
        registerLoginErrorReceiver();
        BehaviorImpl.sendBroadcast();
    }

    private void registerLoginErrorReceiver() {
        // Handles five local actions. "login" brings MainActivity forward from whatever activity
        // AppManager reports as current, then shows the error popup if errorMsg is non-empty.
        // "login_success" runs the local charge step. "log_upload" starts BehaviorService.
        // "new_msg" and "logout_success" both make the home fragment refresh.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("login".equals(intent.getAction())) {
                    AppManager.getAppManager().currentActivity().startActivity(new Intent(AppManager.getAppManager().currentActivity(), MainActivity.class));
                    if (!StringUtils.isEmpty(intent.getStringExtra("errorMsg"))) {
                        showErrorLoginPopWindow(intent.getStringExtra("errorMsg"));
                    }
                } else if ("login_success".equals(intent.getAction())) {
                    ChargeHelp.chargeLoacal(MainActivity.this);
                } else if ("log_upload".equals(intent.getAction())) {
                    MainActivity.this.startService(new Intent(MainActivity.this, BehaviorService.class));
                } else if ("new_msg".equals(intent.getAction())) {
                    if (homeFragment != null) {
                        homeFragment.processNewInfor();
                    }
                } else if ("logout_success".equals(intent.getAction())) {
                    if (homeFragment != null) {
                        homeFragment.processNewInfor();
                    }
                }
            }
        };
        // Each action handled in onReceive needs its own addAction here, or the receiver never
        // sees it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("login");
        filter.addAction("login_success");
        filter.addAction("logout_success");
        filter.addAction("log_upload");
        filter.addAction("new_msg");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Each rl_ id sets its tab index and records its own behaviour event, and tab 3 may also show
     * the one-time guide. An unlisted id leaves index unchanged, so setCurrentTab simply reapplies
     * the current tab.
     */
    public void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.rl_0:
                index = 0;
                BehaviorImpl.f_15();
                break;
            case R.id.rl_1:
                index = 1;
                BehaviorImpl.f_10000("10", "", "", "", "M000A008", "银行银行底部", "");
                break;
            case R.id.rl_2:
                index = 2;
                BehaviorImpl.f_23();
                break;
            case R.id.rl_3:
                index = 3;
                BehaviorImpl.f_33();
                initGuide();
                break;
        }
        setCurrentTab();
    }

    /**
     * Example: with currentTabIndex 0 and index 2, the pager moves to page 2, img_0 is deselected
     * and img_2 selected, tv_0 turns grey and tv_2 blue, and then currentTabIndex becomes 2. If
     * the two are already equal, deselect runs before select, so the tab stays highlighted.
     */
    private void setCurrentTab() {
        if (currentTabIndex != index) {
            customViewPager.setCurrentItem(index);
        }
        mImgButtons[currentTabIndex].setSelected(false);
        mImgButtons[index].setSelected(true);
        mTextViews[currentTabIndex].setTextColor(0xFFB3B3B3);
        mTextViews[index].setTextColor(0xFF0071BC);
        currentTabIndex = index;

        // All four cases currently set the same colour.
        switch (index) {
            case 0:
                StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
                break;
            case 1:
                StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
                break;
            case 2:
                StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
                break;
            case 3:
                StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 with data shows the "login_result" text. requestCode is not checked,
        // so any activity that returns this code triggers the toast.
        if (1 == resultCode && data != null) {
            ToastUtils.showShortToast(data.getStringExtra("login_result"));
        }
    }


    /**
     * Fetches the latest version record and uses the first entry of data. An update is offered
     * only when code is "0" and VERSION_CODE is a higher integer than the installed code: a server
     * value of 15 against an installed 14 prompts, while 14 does not. IF_FORCE_UPD "Y" marks the
     * update as forced.
     */
    private void versionUpdate() {
        FinsafeApi.getVersionUpdate(
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("AA", result);
                        String code = JsonUtil.parseJsonStr(result).get("code");
                        List<Map<String, String>> dataList = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(result).get("data"));
                        String isForce = dataList.get(0).get("IF_FORCE_UPD");
                        String newNo = dataList.get(0).get("VERSION_CODE");
                        String versionName = dataList.get(0).get("VERSION_NAME");
                        String downPath = dataList.get(0).get("APK_FILE");
                        String appId = dataList.get(0).get("ID");

                        if ("0".equals(code)) {
                            if (Integer.valueOf(newNo) > AppUtils.getAppVersionCode(mContext)) {
                                versionUpdateMsg(isForce.equals("Y"), appId, versionName, downPath);
                            }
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
                }
        );
    }

    /**
     * A second request fetches UPGRADE_REMARK for the record's ID and uses it as the dialog
     * message. The tips dialog opens only when that response's code is "0".
     */
    private void versionUpdateMsg(final boolean isForce, String appId, final String versionName, final String downPath) {
        FinsafeApi.getApkRemark(appId,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("AA", result);
                        String code = JsonUtil.parseJsonStr(result).get("code");
                        String msg = (String) ((Map) JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(result).get("data")).get(0)).get("UPGRADE_REMARK");

                        if ("0".equals(code)) {
                            VersionUpdateTipsDailog(isForce, versionName, msg, downPath);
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
                }
        );
    }

    /**
     * The title wraps versionName, so "2.1" gives "本应用2.1版本更新". Button 0 dismisses the dialog.
     * Button 1 opens the download dialog with downPath appended as the path query parameter, but
     * only if write-storage permission is held; otherwise a toast appears and the tips dialog
     * stays open.
     */
    void VersionUpdateTipsDailog(final boolean isForce, String versionName, String msg, final String downPath) {
        String titie = "本应用" + versionName + "版本更新";
        final DialogVersionUpdateTips tips = new DialogVersionUpdateTips(this, isForce, titie, msg);
        tips.setmItemsOnClick(new DialogVersionUpdateTips.ItemsOnClick() {
            @Override
            public void itemsOnClick(int i) {
                switch (i) {
                    case 0://取消
                        tips.dismiss();
                        break;
                    case 1://立即更新
                        Boolean isHas = AndPermission.hasPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (isHas) {
                            DialogVersionUpdate down = new DialogVersionUpdate(MainActivity.this, "https://download.example:8989/downFromPhone?path=" + downPath);
                            down.show();
                            tips.dismiss();
                        } else {
                            ToastUtils.showLongToast("你未开启手机存储权限！");
                        }
                        break;
                }
            }
        });
        tips.show();
    }

    /**
     * The back key is always consumed and goes to the two-press exit, while every other key goes
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * The first press sets isExit, shows a toast and clears the flag 2000 ms later. A press inside
     * that window sends the behaviour broadcast, tells analytics the process is ending, and exits
     * through AppManager.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出本应用", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            BehaviorImpl.sendBroadcast();
            MobclickAgent.onKillProcess(mContext);
            AppManager.getAppManager().AppExit();

        }
    }

    /**
     * Stops location updates and removes the receiver registered in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationManager.getInstance().stopLocation();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Unlike initView, each resume re-queries only when a token exists and
     * MyApplication.isRedPackageTip is also true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String logionToken = MyApplication.spUtils.getString("TOKEN", "");
        if (!TextUtils.isEmpty(logionToken) && MyApplication.isRedPackageTip) {
            getRedPacketTipData();
        }
    }

    /**
     * BehaviorService is started every time this activity leaves the foreground, in addition to
     * starting on the "log_upload" broadcast.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.startService(new Intent(this, BehaviorService.class));
    }

    /**
     * Request code 101 matches the AndPermission request in initView. Location starts whatever
     * grantResults contains, and a second delayed upload is scheduled after it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            LocationManager.getInstance().startLocation();//开始定位
            sendDeviceInfo();//延迟上传
        }
    }

    // 错误提示弹窗
    private void showErrorLoginPopWindow(String title) {
        // Built once on the first error. Later calls pass the new title to show(), and nothing
        // happens while the popup is already visible, so repeated login broadcasts do not stack
        // popups.
        if (errorPopupWindow == null) {
            errorPopupWindow = new ErrorPopupWindow(this, title);
            errorPopupWindow.setmItemsOnClick(new ErrorPopupWindow.ItemsOnClick() {
                @Override
                public void itemsOnClick() {
                    goLogin();
                }
            });
        }
        if (!errorPopupWindow.isShowing()) {
            errorPopupWindow.show(title);
        }
    }

    /**
     * Request code 2 is passed both as the "request_code" extra and as the startActivityForResult
     * code.
     */
    private void goLogin() {
        Intent it = new Intent(this, MyLoginActivity.class);
        it.putExtra("request_code", 2);
        startActivityForResult(it, 2);
    }

    // 点击红包
    @Override
    public void itemsOnClick(String actvityId) {
        // Tells the server the clicked activity's reminder has been read. The head CODE is parsed,
        // but success and failure both lead to nothing further here.
        CalvovexApi.UPDATE_GIFT_READFLAG(actvityId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Map<String, String> headMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                Log.e("red", result);
                String code = headMap.get("CODE");
                if ("0".equals(code)) {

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

}
