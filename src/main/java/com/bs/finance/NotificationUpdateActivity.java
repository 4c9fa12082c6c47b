package com.bs.finance;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bs.finance.utils.AppUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Downloads the update that the WebView version's MainActivity found (MyApplication's updateUrl)
 * and hands the APK to the installer. With showUpdateNotification the progress is also shown as
 * a notification. A forced update cannot be cancelled or left with the back key.
 */
public class NotificationUpdateActivity extends Activity {
    private static final int NOTIFICATION_ID = 1001;

    private TextView tvStatus;
    private ProgressBar progressBar;
    private TextView btnCancel;
    private Callback.Cancelable downloadTask;
    private NotificationManager notificationManager;
    private boolean forceUpdate;
    private boolean showNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = MyApplication.getInstance();
        forceUpdate = app.forceUpdate;
        showNotification = app.showUpdateNotification;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initView();
        download(app.updateUrl);
    }

    private void initView() {
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView tvTitle = new TextView(this);
        tvTitle.setText("版本更新");
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        root.addView(tvTitle);

        tvStatus = new TextView(this);
        tvStatus.setText("正在下载新版本...");
        tvStatus.setTextColor(Color.parseColor("#505050"));
        tvStatus.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(tvStatus);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btnCancel = new TextView(this);
        btnCancel.setText("取消");
        btnCancel.setTextSize(16);
        btnCancel.setTextColor(Color.parseColor("#F5451C"));
        btnCancel.setPadding(padding, padding / 2, padding, padding / 2);
        btnCancel.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
                finish();
            }
        });
        root.addView(btnCancel);
        setContentView(root);
    }

    private void download(String url) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/myapp/update.apk");
        params.setAutoRename(true);
        downloadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                notifyProgress(0, "正在下载新版本...");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    int progress = (int) (current * 100 / total);
                    progressBar.setProgress(progress);
                    tvStatus.setText("正在下载新版本..." + progress + "%");
                    notifyProgress(progress, "正在下载新版本..." + progress + "%");
                }
            }

            @Override
            public void onSuccess(File result) {
                if (result != null && result.length() > 0) {
                    progressBar.setProgress(100);
                    tvStatus.setText("下载完成");
                    notifyDone("下载完成");
                    AppUtils.installApk(result, NotificationUpdateActivity.this);
                } else {
                    failed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFICATION_ID);
                }
            }

            @Override
            public void onFinished() {
                downloadTask = null;
                // The screen of an optional update may be left once nothing is running.
                btnCancel.setText("关闭");
                btnCancel.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void failed() {
        tvStatus.setText("下载失败，请稍后重试");
        notifyDone("下载失败");
    }

    private void notifyProgress(int progress, String text) {
        if (!showNotification || notificationManager == null) {
            return;
        }
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("版本更新")
                .setContentText(text)
                .setProgress(100, progress, false)
                .setOngoing(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void notifyDone(String text) {
        if (!showNotification || notificationManager == null) {
            return;
        }
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("版本更新")
                .setContentText(text)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A forced update keeps the user on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && forceUpdate) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        super.onDestroy();
    }
}
