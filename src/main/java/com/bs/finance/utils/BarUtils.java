package com.bs.finance.utils;

import android.content.Context;

/**
 * 系统栏尺寸
 */
public class BarUtils {

    /**
     * Height of the status bar in pixels, from the system dimension status_bar_height.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
