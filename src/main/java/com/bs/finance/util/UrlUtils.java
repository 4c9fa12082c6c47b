package com.bs.finance.util;

import android.util.Patterns;

/**
 * URL checks of the WebView version.
 */
public class UrlUtils {

    /**
     * Whether url is a web address (http or https, or a bare host) that a browser can open.
     */
    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }
}
