package com.calvovex.social;

import android.content.Context;

import com.bs.finance.utils.AppUtils;

/**
 * Whether the QQ and WeChat apps are installed on the device.
 */
public class AppInstallChecker {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isQqInstalled(Context context) {
        return AppUtils.isInstallApp(context, QQ_PACKAGE);
    }

    public static boolean isWeChatInstalled(Context context) {
        return AppUtils.isInstallApp(context, WECHAT_PACKAGE);
    }
}
