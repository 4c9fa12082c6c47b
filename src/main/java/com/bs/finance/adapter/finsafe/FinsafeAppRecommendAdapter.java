/*
 * Supplies the AppDownloadAdapter hooks for ApkDetail items and reads install state, status,
 * progress and ID straight from the item's getters. Downloads go through the shared
 * DownloadHelper. Both a full refresh and a DownloadManager report make the item re-read its own
 * state.
 */
package com.bs.finance.adapter.finsafe;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.api.CalvovexApi;
import com.bs.finance.bean.finsafe.ApkDetail;
import com.bs.finance.bean.finsafe.DownloadRecord;

import java.util.List;

import org.xutils.x;

/**
 * Ranking list of apps (recommended or popular), one row per app with a download/install button
 * that follows DownloadManager while the adapter observes it.
 */
public class FinsafeAppRecommendAdapter extends AppDownloadAdapter<ApkDetail> {

    public FinsafeAppRecommendAdapter(Context ctx, List<ApkDetail> list) {
        super(ctx, list);
    }

    @Override
    protected void showApp(ApkDetail item, ImageView icon, TextView name, TextView des) {
        // The logo path is appended to the image base URL and loaded with the base class's image
        // options.
        x.image().bind(icon, CalvovexApi.CALVOVEX_IMG_URL + item.getLOGO_URL(), imageOptions);
        name.setText(item.getAPP_NAME());
        des.setText(item.getAPP_DES());
    }

    @Override
    protected boolean isContains(ApkDetail item) {
        return item.isContains();
    }

    @Override
    protected int status(ApkDetail item) {
        // The temporary status field drives both the button label and the click action in the base
        // class.
        return item.getStatusTemp();
    }

    @Override
    protected String percentage(ApkDetail item) {
        return item.getPercentage();
    }

    @Override
    protected int appId(ApkDetail item) {
        return item.getID();
    }

    @Override
    protected void startDownload(ApkDetail item) {
        helper.startDownload(item);
    }

    @Override
    protected void changeInstallState(ApkDetail item) {
        item.changeInstallState();
    }

    /**
     * The app's install and download state are read again.
     */
    @Override
    protected void update(ApkDetail item, DownloadRecord record) {
        item.changeInstallState();
    }
}
