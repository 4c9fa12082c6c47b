package com.calvovex.util;

/**
 * String checks of the WebView version, served by the app's own StringUtils.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return com.bs.finance.utils.StringUtils.isEmpty(s);
    }
}
