package com.bs.finance.utils;

/**
 * 字符串判断
 */
public class StringUtils {

    /**
     * True for null or a text of length 0.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null or a text that is empty after trimming spaces.
     */
    public static boolean isTrimEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
