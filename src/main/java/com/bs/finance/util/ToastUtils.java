package com.bs.finance.util;

import android.content.Context;

/**
 * Toasts of the WebView version, shown by the app's own ToastUtils (which uses the application
 * context, so the context adds nothing).
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        com.bs.finance.widgets.ToastUtils.showShortToast(msg);
    }
}
