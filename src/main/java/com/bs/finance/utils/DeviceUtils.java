package com.bs.finance.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * Settings.Secure.ANDROID_ID of this device and app.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        return Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The id sent as DEVICE_ID: the IMEI where the system hands it out, else the ANDROID_ID.
     */
    public static String getDeviceId() {
        String imei = getDeviceId2();
        if (StringUtils.isTrimEmpty(imei)) {
            return getAndroidID();
        }
        return imei;
    }

    /**
     * The IMEI, or "" where the system does not hand it out (no READ_PHONE_STATE grant, or
     * Android 10 and later).
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId2() {
        TelephonyManager tm = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        try {
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The MAC address that WifiInfo reports, "" without a Wi-Fi service.
     */
    @SuppressLint("HardwareIds")
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The Android release, e.g. "9".
     */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }
}
