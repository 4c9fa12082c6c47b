package com.calvovex.config;

/**
 * Addresses of the WebView version's server. baseUrl comes from the system property
 * finance.base_url when it is set; the other URLs are built from it when this class is first
 * used, so they must be rebuilt by hand after baseUrl changes.
 */
public class ServerConfig {
    public static String baseUrl = System.getProperty("finance.base_url", "http://203.0.113.11:8989/");
    /**
     * The portal page the main WebView opens.
     */
    public static String portalUrl = baseUrl + "portal/index";
    /**
     * Version check: posted with versionNo, it answers result, appPath, content and isUpdate.
     */
    public static String versionUrl = baseUrl + "portal/versionIsNew";
}
