package com.calvovex.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.bs.finance.api.SharedImpl;
import com.tencent.tauth.Tencent;

/**
 * QQ sharing for the WebView version's JavaScript bridge, done by the app's SharedImpl. The
 * picture argument is not sent: a text share carries the name, profile and URL.
 */
public class QQShareHelper {
    private SharedImpl sharedImpl;

    public QQShareHelper(Activity context, Handler handler) {
        this.sharedImpl = new SharedImpl(context);
    }

    public void shareToFriend(String name, String profile, String url, String picturePath) {
        sharedImpl.doShareToQQ(name, profile, url);
    }

    public void shareToZone(String name, String profile, String url, String picturePath) {
        sharedImpl.doShareToQzone(name, profile, url);
    }

    /**
     * Hands the QQ app's answer to the SDK, which tells the share listener how the share ended.
     */
    public void handleShareResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, sharedImpl.qqShareListener);
    }
}
