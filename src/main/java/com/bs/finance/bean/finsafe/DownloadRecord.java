package com.bs.finance.bean.finsafe;

/**
 * One APK download kept by DownloadManager, keyed by the app id. status uses the values of the
 * install buttons: 0 new, 1 waiting, 2 downloading, 3 paused, 4 downloaded, 5 failed, 6 connecting.
 */
public class DownloadRecord {

    private int appId;
    private String appName;
    private String packageName;
    private String url;
    private String filePath;
    private int status;
    private long total;
    private long current;
    /**
     * The progress text shown on the button while downloading, for example "42%".
     */
    private String percentage = "";

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}
