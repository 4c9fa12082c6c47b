package com.bs.finance.utils.download;

import android.content.Context;

import com.bs.finance.api.CalvovexApi;
import com.bs.finance.bean.finsafe.ApkDetail;
import com.bs.finance.bean.finsafe.DownloadRecord;
import com.bs.finance.bean.finsafe.RecommendApkInfo;

import java.io.File;

/**
 * Turns a listed app into a DownloadRecord and hands it to DownloadManager. The APK path from the
 * server (APK_FILE) is relative to CalvovexApi.CALVOVEX_IMG_URL, like the logos, and the file is
 * saved as apk/&lt;app id&gt;.apk in the app's own external files folder (internal files folder when
 * there is no external storage).
 */
public class DownloadHelper {

    private Context context;

    public DownloadHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startDownload(RecommendApkInfo info) {
        start(info.AP_APP_ID, info.APP_NAME, info.APP_PACKAGE, info.APK_FILE);
    }

    public void startDownload(ApkDetail detail) {
        start(detail.getID(), detail.getAPP_NAME(), detail.getAPP_PACKAGE(), detail.getAPK_FILE());
    }

    private void start(int appId, String appName, String packageName, String apkFile) {
        DownloadRecord record = new DownloadRecord();
        record.setAppId(appId);
        record.setAppName(appName);
        record.setPackageName(packageName);
        record.setUrl(CalvovexApi.CALVOVEX_IMG_URL + apkFile);
        record.setFilePath(new File(getSaveDir(), appId + ".apk").getAbsolutePath());
        DownloadManager.getInstance().download(record);
    }

    private File getSaveDir() {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
