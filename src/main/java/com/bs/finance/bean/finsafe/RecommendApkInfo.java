package com.bs.finance.bean.finsafe;

import com.bs.finance.utils.download.DownloadManager;

import org.xutils.x;

/**
 * One app of MEMBER_APP_LIST, filled by Gson from the upper-case JSON keys. The transient fields
 * are local state that Gson neither reads nor writes: the row type (0 app, 1 letter header),
 * whether the package is installed, and the download status and progress text of its button.
 */
public class RecommendApkInfo {

    public int AP_APP_ID;
    public String APP_NAME;
    public String APP_PACKAGE;
    /**
     * The app's organisation, shown under the name.
     */
    public String ORD_DES;
    /**
     * Relative to CalvovexApi.CALVOVEX_IMG_URL.
     */
    public String LOGO_URL;
    /**
     * Path of the APK, relative to CalvovexApi.CALVOVEX_IMG_URL.
     */
    public String APK_FILE;
    /**
     * 1 when the member has opened an account in this app.
     */
    public int IS_SAFE_OPENED;
    public String APP_NAME_FIRST_LETTER;

    public transient int type;
    public transient boolean isContains;
    public transient int statusTemp;
    public transient String percentage = "";

    /**
     * Reads again whether the package is installed and where its download stands. Apps without a
     * download in this process are back at status 0.
     */
    public void changeInstallState() {
        isContains = DownloadManager.isInstalled(x.app(), APP_PACKAGE);
        DownloadRecord record = DownloadManager.getInstance().getRecord(AP_APP_ID);
        if (record == null) {
            statusTemp = DownloadManager.STATUS_NEW;
            percentage = "";
        } else {
            statusTemp = record.getStatus();
            percentage = record.getPercentage();
        }
    }
}
