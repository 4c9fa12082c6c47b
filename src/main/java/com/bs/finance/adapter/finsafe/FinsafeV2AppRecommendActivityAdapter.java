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
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.bean.finsafe.DownloadRecord;
import com.bs.finance.bean.finsafe.RecommendApkInfo;
import com.bs.finance.utils.download.DownloadHelper;
import com.bs.finance.utils.download.DownloadManager;
import com.bs.finance.widgets.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Search results of recommended apps, one row per app with a download/install button. Rows are
 * redrawn when DownloadManager reports progress or a status change.
 */
public class FinsafeV2AppRecommendActivityAdapter extends BaseAdapter implements DownloadManager.DownloadObserver {

    private Context context;
    private List<RecommendApkInfo> datas;
    private DownloadHelper helper;
    private LayoutInflater layoutInflater;
    private ImageOptions imageOptions;
    private Handler handler = new Handler(Looper.getMainLooper());

    public FinsafeV2AppRecommendActivityAdapter(Context ctx, List<RecommendApkInfo> list) {
        this.context = ctx;
        this.datas = list;
        helper = new DownloadHelper(ctx);
        layoutInflater = LayoutInflater.from(ctx);
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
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
            holder.itemAppfrom = (TextView) convertView.findViewById(R.id.item_app_from);
            holder.btnInstall = (TextView) convertView.findViewById(R.id.btn_install);
            holder.lineView = convertView.findViewById(R.id.finsafe_recommend_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RecommendApkInfo item = datas.get(position);
        x.image().bind(holder.itemIcon, CalvovexApi.CALVOVEX_IMG_URL + item.LOGO_URL, imageOptions);
        holder.itemAppName.setText(item.APP_NAME);
        holder.itemAppfrom.setText(item.ORD_DES);
        setBtnState(item, holder.btnInstall);
        holder.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installed apps never start a download. New, paused and failed ones download when
                // storage may be read; a finished download opens the installer.
                if (item.isContains) {
                    return;
                }
                if (item.statusTemp == 0 || item.statusTemp == 3 || item.statusTemp == 5) {
                    if (!AndPermission.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                        ToastUtils.showLongToast("你未开启手机存储权限！");
                    } else {
                        helper.startDownload(item);
                    }
                } else if (item.statusTemp == 4) {
                    DownloadManager.getInstance().install(item.AP_APP_ID);
                }
            }
        });
        // The divider under the last row is hidden.
        holder.lineView.setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Installed apps show grey "已开户" (IS_SAFE_OPENED 1) or "已安装". Others show their download
     * status in blue: 0 下载, 1 等待, 2 the percentage, 3 暂停, 4 安装, 5 重试, 6 连接中.
     */
    private void setBtnState(RecommendApkInfo info, TextView btnInstall) {
        if (info.isContains) {
            btnInstall.setText(info.IS_SAFE_OPENED == 1 ? "已开户" : "已安装");
            btnInstall.setClickable(false);
            btnInstall.setTextColor(context.getResources().getColor(R.color._999999));
            return;
        }
        btnInstall.setTextColor(context.getResources().getColor(R.color._0071bc));
        btnInstall.setClickable(true);
        switch (info.statusTemp) {
            case 1:
                btnInstall.setText("等待");
                break;
            case 2:
                btnInstall.setText(info.percentage);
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
        if (datas == null || datas.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecommendApkInfo[] items = datas.toArray(new RecommendApkInfo[0]);
                for (RecommendApkInfo info : items) {
                    info.changeInstallState();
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
     * Only the row of the reported app is updated; the state is read from the record itself.
     */
    private void updateSingle(DownloadRecord record) {
        for (RecommendApkInfo info : datas) {
            if (info.AP_APP_ID == record.getAppId()) {
                info.statusTemp = record.getStatus();
                info.percentage = record.getPercentage();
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
        updateSingle(record);
        // A finished download opens the installer at once.
        if (record.getStatus() == 4) {
            DownloadManager.getInstance().install(record.getAppId());
        }
    }

    static class ViewHolder {
        ImageView itemIcon;
        TextView itemAppName;
        TextView itemAppfrom;
        TextView btnInstall;
        View lineView;
    }
}
