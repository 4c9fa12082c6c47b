package com.bs.finance;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.a.a.c_2;
import com.bs.finance.utils.SpUtils;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 全局Application：初始化xUtils、本地存储和行为日志数据库
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    public static SpUtils spUtils;
    public static DbManager db;
    /**
     * 渠道号，取自清单的 UMENG_CHANNEL
     */
    public static String appMarketCode = "";
    public static boolean isRedPackageTip = false;
    public static boolean isPrizeDialogShow = true;
    public static Fragment fragment;

    /**
     * 推送消息：what 0 透传内容（广播 new_msg，新消息），what 1 clientid
     */
    private static Handler handler;

    public c_2 httpClient = new c_2();
    public String updateUrl;
    public boolean showUpdateNotification = false;
    public boolean forceUpdate = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        spUtils = new SpUtils(this, "finance");
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.d("MyApplication", (msg.what == 0 ? "payload: " : "clientid: ") + msg.obj);
                if (msg.what == 0) {
                    LocalBroadcastManager.getInstance(instance).sendBroadcast(new Intent("new_msg"));
                }
            }
        };
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                appMarketCode = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MyApplication", "channel", e);
        }
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("finance.db")
                .setDbVersion(1);
        db = x.getDb(daoConfig);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }
}
