package com.bs.finance.bean.finsafe;

/**
 * A member app from MEMBER_APP_LIST that is installed on this device. All values are kept as text;
 * appIsOpenAccount is the IS_SAFE_OPENED flag, "1" opened and "2" not opened.
 */
public class AppV2Info {

    private String appId;
    private String packageName;
    private String appName;
    private String appOrgName;
    private String appIconUrl;
    private String appIsOpenAccount;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppOrgName() {
        return appOrgName;
    }

    public void setAppOrgName(String appOrgName) {
        this.appOrgName = appOrgName;
    }

    /**
     * Relative to CalvovexApi.CALVOVEX_IMG_URL.
     */
    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getAppIsOpenAccount() {
        return appIsOpenAccount;
    }

    public void setAppIsOpenAccount(String appIsOpenAccount) {
        this.appIsOpenAccount = appIsOpenAccount;
    }
}
