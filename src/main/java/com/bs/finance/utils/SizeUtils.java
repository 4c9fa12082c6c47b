/*
 * Converts dp and sp to whole pixels by the system display density.
 */
package com.bs.finance.utils;

import android.content.res.Resources;

/**
 * 尺寸换算，按屏幕密度
 */
public class SizeUtils {

    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // E.g. 10dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dpValue * scale);
    }

    public static int sp2px(float spValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return Math.round(spValue * fontScale);
    }
}
