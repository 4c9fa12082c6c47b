package com.bs.finance.bean.finsafe;

import com.bs.finance.utils.download.DownloadManager;

import org.xutils.x;

/**
 * One app of the finance-safety APK list, filled by Gson from the upper-case JSON keys. The
 * transient fields are local install and download state, kept out of Gson.
 */
public class ApkDetail {

    private int ID;
    private String APP_NAME;
    private String APP_PACKAGE;
    /**
     * Short description shown under the name.
     */
    private String APP_DES;
    /**
     * Relative to CalvovexApi.CALVOVEX_IMG_URL.
     */
    private String LOGO_URL;
    /**
     * Path of the APK, relative to CalvovexApi.CALVOVEX_IMG_URL.
     */
    private String APK_FILE;

    private transient boolean isContains;
    private transient int statusTemp;
    private transient String percentage = "";

    public int getID() {
        return ID;
    }

    public String getAPP_NAME() {
        return APP_NAME;
    }

    public String getAPP_PACKAGE() {
        return APP_PACKAGE;
    }

    public String getAPP_DES() {
        return APP_DES;
    }

    public String getLOGO_URL() {
        return LOGO_URL;
    }

    public String getAPK_FILE() {
        return APK_FILE;
    }

    public boolean isContains() {
        return isContains;
    }

    public int getStatusTemp() {
        return statusTemp;
    }

    public String getPercentage() {
        return percentage;
    }

    /**
     * Reads again whether the package is installed and where its download stands.
     */
    public void changeInstallState() {
        isContains = DownloadManager.isInstalled(x.app(), APP_PACKAGE);
        DownloadRecord record = DownloadManager.getInstance().getRecord(ID);
        if (record == null) {
            statusTemp = DownloadManager.STATUS_NEW;
            percentage = "";
        } else {
            statusTemp = record.getStatus();
            percentage = record.getPercentage();
        }
    }
}
