package com.bs.finance.adapter.finsafe;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.api.CalvovexApi;
import com.bs.finance.bean.finsafe.DownloadRecord;
import com.bs.finance.bean.finsafe.RecommendApkInfo;

import java.util.List;

import org.xutils.x;

/**
 * Search results of recommended apps, one row per app with a download/install button. Rows are
 * redrawn when DownloadManager reports progress or a status change.
 */
public class FinsafeV2AppRecommendActivityAdapter extends AppDownloadAdapter<RecommendApkInfo> {

    public FinsafeV2AppRecommendActivityAdapter(Context ctx, List<RecommendApkInfo> list) {
        super(ctx, list);
    }

    @Override
    protected void showApp(RecommendApkInfo item, ImageView icon, TextView name, TextView des) {
        x.image().bind(icon, CalvovexApi.CALVOVEX_IMG_URL + item.LOGO_URL, imageOptions);
        name.setText(item.APP_NAME);
        des.setText(item.ORD_DES);
    }

    @Override
    protected boolean isContains(RecommendApkInfo item) {
        return item.isContains;
    }

    /**
     * "已开户" when the member has opened an account in the app (IS_SAFE_OPENED 1).
     */
    @Override
    protected String installedText(RecommendApkInfo item) {
        return item.IS_SAFE_OPENED == 1 ? "已开户" : "已安装";
    }

    @Override
    protected int status(RecommendApkInfo item) {
        return item.statusTemp;
    }

    @Override
    protected String percentage(RecommendApkInfo item) {
        return item.percentage;
    }

    @Override
    protected int appId(RecommendApkInfo item) {
        return item.AP_APP_ID;
    }

    @Override
    protected void startDownload(RecommendApkInfo item) {
        helper.startDownload(item);
    }

    @Override
    protected void changeInstallState(RecommendApkInfo item) {
        item.changeInstallState();
    }

    /**
     * Only the state is taken from the record itself.
     */
    @Override
    protected void update(RecommendApkInfo item, DownloadRecord record) {
        item.statusTemp = record.getStatus();
        item.percentage = record.getPercentage();
    }
}
