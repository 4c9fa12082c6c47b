package com.bs.finance.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.bs.finance.utils.AppUtils;
import com.bs.finance.widgets.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Shares a link (title, description, URL) to WeChat friends or Moments, QQ friends or QQ zone,
 * by handing a text share to the installed WeChat or QQ app. QQ shares are started for a result
 * with the QQ request code, and the screen passes that result to the SDK with qqShareListener,
 * which says "done" only when the QQ app answered with a completed share. WeChat gives no result
 * back, so nothing is reported for it.
 */
public class SharedImpl {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * The QQ SDK's request code; the screens' onActivityResult hands its results to Tencent.
     */
    private static final int REQUEST_QQ = 10100;

    private Activity mActivity;

    /**
     * Told how a QQ share ended, through Tencent.onActivityResultData / handleResultData.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastUtils.showShortToast("分享成功");
        }

        @Override
        public void onError(UiError error) {
            ToastUtils.showShortToast("分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.showShortToast("分享已取消");
        }
    };

    public SharedImpl(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 微信好友
     */
    public void doShareToFriends(String title, String content, String url) {
        if (!AppUtils.isInstallApp(mActivity, WECHAT_PACKAGE)) {
            ToastUtils.showShortToast("你未安装微信客户端");
            return;
        }
        Intent intent = shareIntent(title, content, url);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"));
        start(intent, false);
    }

    /**
     * 微信朋友圈
     */
    public void doShareToCirlce(String title, String content, String url) {
        if (!AppUtils.isInstallApp(mActivity, WECHAT_PACKAGE)) {
            ToastUtils.showShortToast("你未安装微信客户端");
            return;
        }
        Intent intent = shareIntent(title, content, url);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.putExtra("Kdescription", shareText(title, content, url));
        start(intent, false);
    }

    /**
     * QQ好友
     */
    public void doShareToQQ(String title, String content, String url) {
        shareToQQApp(title, content, url);
    }

    /**
     * QQ空间: the QQ app offers its zone among the share targets.
     */
    public void doShareToQzone(String title, String content, String url) {
        shareToQQApp(title, content, url);
    }

    private void shareToQQApp(String title, String content, String url) {
        if (!AppUtils.isInstallApp(mActivity, QQ_PACKAGE)) {
            ToastUtils.showShortToast("你未安装QQ客户端");
            return;
        }
        Intent intent = shareIntent(title, content, url);
        intent.setPackage(QQ_PACKAGE);
        start(intent, true);
    }

    private Intent shareIntent(String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, shareText(title, content, url));
        return intent;
    }

    private String shareText(String title, String content, String url) {
        StringBuilder sb = new StringBuilder();
        if (title != null) {
            sb.append(title).append('\n');
        }
        if (content != null) {
            sb.append(content).append('\n');
        }
        if (url != null) {
            sb.append(url);
        }
        return sb.toString();
    }

    private void start(Intent intent, boolean forResult) {
        try {
            if (forResult) {
                mActivity.startActivityForResult(intent, REQUEST_QQ);
            } else {
                mActivity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast("分享失败");
        }
    }
}
