package com.bs.finance.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class RegexUtils {

    /**
     * 1 followed by ten digits.
     */
    private static final String REGEX_MOBILE_SIMPLE = "^1\\d{10}$";

    /**
     * The number ranges the carriers hand out: 13x, 145/147/149, 15x but 154, 166, 17x, 18x, 19x.
     */
    private static final String REGEX_MOBILE_EXACT = "^((13[0-9])|(14[579])|(15[0-35-9])|(166)|(17[0-8])|(18[0-9])|(19[189]))\\d{8}$";

    /**
     * This app's own rule: 1, then 3 to 9, then nine digits.
     */
    private static final String REGEX_MOBILE_MY_DEFINITION = "^1[3-9]\\d{9}$";

    public static boolean isMobileSimple(CharSequence input) {
        return isMatch(REGEX_MOBILE_SIMPLE, input);
    }

    public static boolean isMobileExact(CharSequence input) {
        return isMatch(REGEX_MOBILE_EXACT, input);
    }

    public static boolean isMobileMyDefinition(CharSequence input) {
        return isMatch(REGEX_MOBILE_MY_DEFINITION, input);
    }

    private static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
