/*
 * Builds its layout in code and starts the download from onCreate, so showing the dialog is what
 * starts the download. The bar and percentage label are created in onCreate and then updated by
 * the xUtils progress callback. A non-empty downloaded file is handed to AppUtils.installApk.
 * Success, error and cancel all end in onFinished, which dismisses the dialog. Back presses and
 * outside taps are disabled, so that callback is where the dialog closes.
 */
package com.bs.finance.widgets.versionUpdate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.SizeUtils;
import com.bs.finance.widgets.ToastUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Downloads the new APK from the given URL when shown, with a progress bar, then hands the file
 * to the installer. It cannot be closed while downloading, since the update may be forced.
 */
public class DialogVersionUpdate extends Dialog {

    private Context mContext;
    private String downUrl;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;

    public DialogVersionUpdate(Context context, String downUrl) {
        super(context);
        this.mContext = context;
        this.downUrl = downUrl;
        // Together with the next line, this stops both an outside tap and the Back key from
        // closing the dialog while the download runs.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 20 dp converted to pixels is used as the padding on every side; half of it becomes the
        // bar's top margin.
        int padding = SizeUtils.dp2px(20);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("正在下载新版本");
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        root.addView(tvTitle);

        // The horizontal style gives a determinate bar that follows setProgress, unlike the
        // default spinner. A maximum of 100 lets the percentage be set directly.
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding / 2;
        root.addView(mProgressBar, barParams);

        mTvProgress = new TextView(mContext);
        mTvProgress.setGravity(Gravity.END);
        mTvProgress.setTextColor(Color.parseColor("#999999"));
        mTvProgress.setText("0%");
        root.addView(mTvProgress);

        // The width is fixed at 280 dp and the height wraps the three views.
        setContentView(root, new ViewGroup.LayoutParams(SizeUtils.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The download begins only after the views exist, because the callbacks write to
        // mProgressBar and mTvProgress.
        startDownload();
    }

    private void startDownload() {
        RequestParams params = new RequestParams(downUrl);
        // The APK is saved under the external storage root, in the myapp folder, as update.apk.
        params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/myapp/update.apk");
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A total of zero or less means the length is not known yet; skipping that case
                // avoids dividing by zero. Example: current 3,500,000 of total 7,000,000 gives
                // 350,000,000 / 7,000,000 = 50. Multiplying in long before dividing keeps the
                // value from truncating to 0.
                if (total > 0) {
                    int progress = (int) (current * 100 / total);
                    mProgressBar.setProgress(progress);
                    mTvProgress.setText(progress + "%");
                }
            }

            @Override
            public void onSuccess(File result) {
                // A missing or zero-length file counts as a failure: the user sees a toast and no
                // install starts.
                if (result != null && result.length() > 0) {
                    // The bar is forced to 100 because the last onLoading call may have reported
                    // less.
                    mProgressBar.setProgress(100);
                    mTvProgress.setText("100%");
                    AppUtils.installApk(result, mContext);
                } else {
                    ToastUtils.showShortToast("下载失败请重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("下载失败请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the dialog closes in
                // every case, including after a failure toast.
                dismiss();
            }
        });
    }
}
