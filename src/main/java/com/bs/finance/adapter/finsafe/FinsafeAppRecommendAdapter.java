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
import com.bs.finance.bean.finsafe.ApkDetail;
import com.bs.finance.bean.finsafe.DownloadRecord;
import com.bs.finance.utils.download.DownloadHelper;
import com.bs.finance.utils.download.DownloadManager;
import com.bs.finance.widgets.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Ranking list of apps (recommended or popular), one row per app with a download/install button
 * that follows DownloadManager while the adapter observes it.
 */
public class FinsafeAppRecommendAdapter extends BaseAdapter implements DownloadManager.DownloadObserver {

    private Context context;
    private List<ApkDetail> datas;
    private DownloadHelper helper;
    private LayoutInflater layoutInflater;
    private ImageOptions imageOptions;
    private Handler handler = new Handler(Looper.getMainLooper());

    public FinsafeAppRecommendAdapter(Context ctx, List<ApkDetail> list) {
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
            holder.itemAppDes = (TextView) convertView.findViewById(R.id.item_app_from);
            holder.btnInstall = (TextView) convertView.findViewById(R.id.btn_install);
            holder.lineView = convertView.findViewById(R.id.finsafe_recommend_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ApkDetail item = datas.get(position);
        x.image().bind(holder.itemIcon, CalvovexApi.CALVOVEX_IMG_URL + item.getLOGO_URL(), imageOptions);
        holder.itemAppName.setText(item.getAPP_NAME());
        holder.itemAppDes.setText(item.getAPP_DES());
        setBtnState(item, holder.btnInstall);
        holder.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isContains()) {
                    return;
                }
                int status = item.getStatusTemp();
                if (status == 0 || status == 3 || status == 5) {
                    if (!AndPermission.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                        ToastUtils.showLongToast("你未开启手机存储权限！");
                    } else {
                        helper.startDownload(item);
                    }
                } else if (status == 4) {
                    DownloadManager.getInstance().install(item.getID());
                }
            }
        });
        holder.lineView.setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Installed apps show grey "已安装"; others show their download status in blue.
     */
    private void setBtnState(ApkDetail item, TextView btnInstall) {
        if (item.isContains()) {
            btnInstall.setText("已安装");
            btnInstall.setClickable(false);
            btnInstall.setTextColor(context.getResources().getColor(R.color._999999));
            return;
        }
        btnInstall.setTextColor(context.getResources().getColor(R.color._0071bc));
        btnInstall.setClickable(true);
        switch (item.getStatusTemp()) {
            case 1:
                btnInstall.setText("等待");
                break;
            case 2:
                btnInstall.setText(item.getPercentage());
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
                ApkDetail[] items = datas.toArray(new ApkDetail[0]);
                for (ApkDetail item : items) {
                    item.changeInstallState();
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

    private void updateSingle(DownloadRecord record) {
        for (ApkDetail item : datas) {
            if (item.getID() == record.getAppId()) {
                item.changeInstallState();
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
