package com.bs.finance.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Screen height in pixels less the status bar.
     */
    public static int getScreenHeightOutStatusBar(Activity activity) {
        return getScreenHeight() - BarUtils.getStatusBarHeight(activity);
    }
}
