package com.bs.finance.utils.download;

import android.content.Context;

import com.bs.finance.bean.finsafe.DownloadRecord;
import com.bs.finance.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Downloads APKs over HTTP with xUtils and keeps one DownloadRecord per app id for this process.
 * Registered observers hear of every progress step and every status change. xUtils delivers its
 * callbacks on the main thread, so observers are called there.
 */
public class DownloadManager {

    public static final int STATUS_NEW = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_DOWNLOADED = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_CONNECTING = 6;

    private static DownloadManager instance;

    private final Map<Integer, DownloadRecord> records = new HashMap<>();
    private final Map<Integer, Callback.Cancelable> tasks = new HashMap<>();
    private final List<DownloadObserver> observers = new ArrayList<>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Registering the same observer twice keeps one entry, so paired start/stop calls stay balanced.
     */
    public synchronized void registerObserver(DownloadObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unRegisterObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    /**
     * The record of this app's download, or null when it was never started in this process.
     */
    public synchronized DownloadRecord getRecord(int appId) {
        return records.get(appId);
    }

    /**
     * Starts the download of record.getUrl() into record.getFilePath(). A download already running
     * for the same app is left alone.
     */
    public void download(final DownloadRecord record) {
        synchronized (this) {
            if (tasks.containsKey(record.getAppId())) {
                return;
            }
            records.put(record.getAppId(), record);
        }
        record.setStatus(STATUS_WAITING);
        notifyStateChanged(record);

        RequestParams params = new RequestParams(record.getUrl());
        params.setSaveFilePath(record.getFilePath());
        // A paused or failed download continues from the bytes already saved.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setCancelFast(true);
        Callback.Cancelable cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                record.setStatus(STATUS_WAITING);
                notifyStateChanged(record);
            }

            @Override
            public void onStarted() {
                record.setStatus(STATUS_CONNECTING);
                notifyStateChanged(record);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (!isDownloading) {
                    return;
                }
                record.setTotal(total);
                record.setCurrent(current);
                if (total > 0) {
                    record.setPercentage(current * 100 / total + "%");
                }
                if (record.getStatus() != STATUS_DOWNLOADING) {
                    record.setStatus(STATUS_DOWNLOADING);
                    notifyStateChanged(record);
                } else {
                    notifyProgress(record);
                }
            }

            @Override
            public void onSuccess(File result) {
                record.setFilePath(result.getAbsolutePath());
                record.setPercentage("100%");
                record.setStatus(STATUS_DOWNLOADED);
                finishTask(record);
                notifyStateChanged(record);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                record.setStatus(STATUS_FAILED);
                finishTask(record);
                notifyStateChanged(record);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                record.setStatus(STATUS_PAUSED);
                finishTask(record);
                notifyStateChanged(record);
            }

            @Override
            public void onFinished() {
                finishTask(record);
            }
        });
        synchronized (this) {
            // onSuccess or onError may already have run if the request ended at once.
            if (record.getStatus() != STATUS_DOWNLOADED && record.getStatus() != STATUS_FAILED
                    && record.getStatus() != STATUS_PAUSED) {
                tasks.put(record.getAppId(), cancelable);
            }
        }
    }

    /**
     * Opens the system installer for the downloaded APK of this app. Nothing happens when the app
     * has no finished download.
     */
    public void install(int appId) {
        DownloadRecord record = getRecord(appId);
        if (record == null || record.getStatus() != STATUS_DOWNLOADED || record.getFilePath() == null) {
            return;
        }
        File apk = new File(record.getFilePath());
        if (!apk.exists()) {
            return;
        }
        AppUtils.installApk(apk, x.app());
    }

    /**
     * True when a package of this name is installed on the device.
     */
    public static boolean isInstalled(Context context, String packageName) {
        return AppUtils.isInstallApp(context, packageName);
    }

    private synchronized void finishTask(DownloadRecord record) {
        tasks.remove(record.getAppId());
    }

    private void notifyProgress(DownloadRecord record) {
        for (DownloadObserver observer : copyObservers()) {
            observer.onDownloadProAndSpeedChange(record);
        }
    }

    private void notifyStateChanged(DownloadRecord record) {
        for (DownloadObserver observer : copyObservers()) {
            observer.onDownloadStateChanged(record);
        }
    }

    /**
     * Observers may unregister while being told, so a copy is walked.
     */
    private synchronized List<DownloadObserver> copyObservers() {
        return new ArrayList<>(observers);
    }

    public interface DownloadObserver {
        /**
         * Called for each progress step while downloading.
         */
        void onDownloadProAndSpeedChange(DownloadRecord record);

        /**
         * Called when the status changes; status 4 means the APK is ready to install.
         */
        void onDownloadStateChanged(DownloadRecord record);
    }
}
