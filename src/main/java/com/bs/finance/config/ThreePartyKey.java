/*
 * Holds the WX app ID and secret and the QQ app ID as compile-time string constants.
 */
package com.bs.finance.config;

public class ThreePartyKey {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
}
