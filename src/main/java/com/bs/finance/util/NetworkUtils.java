package com.bs.finance.util;

import android.content.Context;

/**
 * Network checks of the WebView version, served by the app's own NetworkUtils (which reads the
 * application's connectivity, so the context adds nothing).
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return com.bs.finance.utils.NetworkUtils.isConnected();
    }
}
