/*
 * Binds a list of downloadable apps to rows whose button follows each app's install and download
 * state, and leaves reading that state from the item type to the abstract hooks. getView asks
 * isContains and status for the label and the click action. A click either starts a download
 * through startDownload or asks DownloadManager to install. Between startObserver and
 * stopObserver, DownloadManager's callbacks go to updateSingle, which lets the subclass take in
 * the record and then redraws the list. notifyDataSetChangedAll re-reads every item's state on a
 * worker thread and redraws on the main thread.
 */
package com.bs.finance.adapter.finsafe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.bean.finsafe.DownloadRecord;
import com.bs.finance.utils.download.DownloadHelper;
import com.bs.finance.utils.download.DownloadManager;
import com.bs.finance.widgets.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * One row per app with a download/install button that follows DownloadManager while the adapter
 * observes it. The subclasses say how their app type shows and keeps its state.
 */
public abstract class AppDownloadAdapter<T> extends BaseAdapter implements DownloadManager.DownloadObserver {

    protected Context context;
    private List<T> datas;
    /**
     * Shared with subclasses, whose startDownload passes the item to it.
     */
    protected DownloadHelper helper;
    private LayoutInflater layoutInflater;
    /**
     * Used by subclasses when they bind logos: center-cropped, with the default bank icon while
     * loading and after a failed load.
     */
    protected ImageOptions imageOptions;
    /**
     * Bound to the main looper so that notifyDataSetChangedAll can pass the redraw from its worker
     * thread back to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    protected AppDownloadAdapter(Context ctx, List<T> list) {
        this.context = ctx;
        this.datas = list;
        helper = new DownloadHelper(ctx);
        layoutInflater = LayoutInflater.from(ctx);
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
    }

    /** Shows the app's logo, name and the line under the name. */
    protected abstract void showApp(T item, ImageView icon, TextView name, TextView des);

    /**
     * True when the app is already on the device; such rows show installedText and a click on them
     * does nothing.
     */
    protected abstract boolean isContains(T item);

    /**
     * The download status code, with values 0 to 6 as listed on setBtnState. setBtnState reads it
     * for the label and the click handler reads it for the action.
     */
    protected abstract int status(T item);

    /**
     * The label text shown while the status is 2.
     */
    protected abstract String percentage(T item);

    /**
     * The key that updateSingle matches against DownloadRecord.getAppId and that is passed to
     * DownloadManager.install.
     */
    protected abstract int appId(T item);

    /**
     * Called only from a click on status 0, 3 or 5, after the storage permission check passes.
     */
    protected abstract void startDownload(T item);

    /**
     * Runs on a worker thread during notifyDataSetChangedAll, once per item, before the list is
     * redrawn.
     */
    protected abstract void changeInstallState(T item);

    /** Takes in the reported download of this app. */
    protected abstract void update(T item, DownloadRecord record);

    /** The grey label of an installed app. */
    protected String installedText(T item) {
        return "已安装";
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.finsafe_v2_recommend_apk_item, null);
            holder = new ViewHolder();
            holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.itemAppName = (TextView) convertView.findViewById(R.id.item_app_name);
            holder.itemAppDes = (TextView) convertView.findViewById(R.id.item_app_from);
            holder.btnInstall = (TextView) convertView.findViewById(R.id.btn_install);
            holder.lineView = convertView.findViewById(R.id.finsafe_recommend_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The click listener captures this item, so a recycled button acts on the row it was last
        // bound to.
        final T item = datas.get(position);
        showApp(item, holder.itemIcon, holder.itemAppName, holder.itemAppDes);
        setBtnState(item, holder.btnInstall);
        holder.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installed apps never start a download. New, paused and failed ones download when
                // storage may be read; a finished download opens the installer.
                if (isContains(item)) {
                    return;
                }
                // Statuses 1, 2 and 6 match neither branch, so a click in those states does
                // nothing.
                int status = status(item);
                if (status == 0 || status == 3 || status == 5) {
                    if (!AndPermission.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        ToastUtils.showLongToast("你未开启手机存储权限！");
                    } else {
                        startDownload(item);
                    }
                } else if (status == 4) {
                    DownloadManager.getInstance().install(appId(item));
                }
            }
        });
        // The divider under the last row is hidden.
        holder.lineView.setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Installed apps show their grey installedText. Others show their download status in blue:
     * 0 下载, 1 等待, 2 the percentage, 3 暂停, 4 安装, 5 重试, 6 连接中.
     */
    private void setBtnState(T item, TextView btnInstall) {
        if (isContains(item)) {
            btnInstall.setText(installedText(item));
            btnInstall.setClickable(false);
            btnInstall.setTextColor(context.getResources().getColor(R.color._999999));
            return;
        }
        // Colour and clickability are set on every bind, because a recycled button may come from
        // an installed row.
        btnInstall.setTextColor(context.getResources().getColor(R.color._0071bc));
        btnInstall.setClickable(true);
        // Any status outside 1 to 6, including 0, falls to the default 下载 label.
        switch (status(item)) {
            case 1:
                btnInstall.setText("等待");
                break;
            case 2:
                btnInstall.setText(percentage(item));
                break;
            case 3:
                btnInstall.setText("暂停");
                break;
            case 4:
                btnInstall.setText("安装");
                break;
            case 5:
                btnInstall.setText("重试");
                break;
            case 6:
                btnInstall.setText("连接中");
                break;
            default:
                btnInstall.setText("下载");
                break;
        }
    }

    /**
     * Progress and status changes reach the rows only between this call and stopObserver.
     */
    public void startObserver() {
        DownloadManager.getInstance().registerObserver(this);
    }

    public void stopObserver() {
        DownloadManager.getInstance().unRegisterObserver(this);
    }

    /**
     * Reads every app's install and download state again off the main thread, then redraws.
     */
    public void notifyDataSetChangedAll() {
        // With nothing to refresh, no thread is started and the list is only redrawn.
        if (datas == null || datas.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy, so the loop does not walk datas itself while the UI thread may
                // change it.
                for (T item : new ArrayList<>(datas)) {
                    changeInstallState(item);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Every item whose appId equals the record's is updated, so duplicates all change. For
     * example, a record for app 7 updates both rows of app 7 and no other row. The whole list is
     * redrawn even when nothing matched.
     */
    private void updateSingle(DownloadRecord record) {
        for (T item : datas) {
            if (appId(item) == record.getAppId()) {
                update(item, record);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onDownloadProAndSpeedChange(DownloadRecord record) {
        updateSingle(record);
    }

    @Override
    public void onDownloadStateChanged(DownloadRecord record) {
        // The rows are updated before the installer is started.
        updateSingle(record);
        // A finished download opens the installer at once.
        if (record.getStatus() == 4) {
            DownloadManager.getInstance().install(record.getAppId());
        }
    }

    static class ViewHolder {
        ImageView itemIcon;
        TextView itemAppName;
        TextView itemAppDes;
        TextView btnInstall;
        View lineView;
    }
}
