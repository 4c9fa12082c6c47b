/*
 * Reports whether the active network is Wi-Fi, mobile or neither, as TYPE_WIFI, TYPE_MOBILE or 0,
 * using the system connectivity service.
 */
package com.bs.finance.utils.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前连接类型
 */
public class NetworkUtils {

    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * TYPE_WIFI, TYPE_MOBILE, or 0 when there is no connection or it is of another kind.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both leave info null, which falls through to 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            // Any other connected type falls through to 0.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }
        return 0;
    }
}
