/*
 * Wraps another xUtils string callback and screens each successful response before passing it on.
 * onSuccess parses the JSON "head", stores its CHK_STATUS in preferences, and for codes "-2" or
 * "-3" clears TOKEN and broadcasts a local "login" intent carrying MSG. Errors, cancellation and
 * finish are forwarded unchanged.
 */
package com.bs.finance.api;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bs.finance.MyApplication;
import com.bs.finance.utils.JsonUtil;

import java.util.Map;

import org.xutils.common.Callback;

public class CalvovexNetCallBack implements Callback.CommonCallback<String> {

    private Callback.CommonCallback<String> callback;

    public CalvovexNetCallBack(Callback.CommonCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {

        Map<String, String> root = JsonUtil.parseJsonStr(result);
        String head = root.get("head");
        Map<String, String> headMap = JsonUtil.parseJsonStr(head);
        String code = headMap.get("CODE");
        String msg = headMap.get("MSG");
        // 记录CHK_STATUS
        MyApplication.spUtils.putString("CHK_STATUS", headMap.get("CHK_STATUS"));
        // For these two codes the wrapped callback's onSuccess is skipped, so it never sees the
        // response body.
        if ("-3".equals(code) || "-2".equals(code)) {
            // 清空TOKEN
            MyApplication.spUtils.putString("TOKEN", "");
            // 重新登陆
            Intent intent = new Intent();
            intent.setAction("login");
            intent.putExtra("errorMsg", msg);
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
        } else {

            callback.onSuccess(result);

        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

        callback.onError(ex, isOnCallback);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

        callback.onCancelled(cex);
    }

    @Override
    public void onFinished() {

        callback.onFinished();
    }
}
