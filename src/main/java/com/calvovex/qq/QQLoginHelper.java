package com.calvovex.qq;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bs.finance.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in for the WebView version. login() asks the QQ app to sign in (request code 10100);
 * the screen passes the answer to handleLoginResult. Only an answer carrying an openid counts as
 * a sign-in: it is sent to the handler as message 110 with the openid, which the page receives
 * through loginSuccess.
 */
public class QQLoginHelper {
    private static final String TAG = "QQLoginHelper";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QQ_LOGIN_ACTIVITY = "com.tencent.open.agent.AgentActivity";
    private static final String QQ_APP_ID = "QQ_APP_ID";
    private static final int REQUEST_QQ = 10100;
    private static final int MSG_LOGIN_SUCCESS = 110;

    private Activity context;
    private Handler handler;

    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            String openid = response instanceof JSONObject ? ((JSONObject) response).optString("openid") : "";
            if (openid.isEmpty()) {
                ToastUtils.showToast(context, "QQ登录失败");
                return;
            }
            handler.obtainMessage(MSG_LOGIN_SUCCESS, openid).sendToTarget();
        }

        @Override
        public void onError(UiError error) {
            Log.e(TAG, "QQ login error " + error.errorCode + ": " + error.errorMessage);
            ToastUtils.showToast(context, "QQ登录失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(context, "QQ登录已取消");
        }
    };

    public QQLoginHelper(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void login() {
        Intent intent = new Intent();
        intent.setClassName(QQ_PACKAGE, QQ_LOGIN_ACTIVITY);
        Bundle params = new Bundle();
        params.putString("client_id", QQ_APP_ID);
        params.putString("scope", "all");
        intent.putExtra("key_action", "action_login");
        intent.putExtra("key_params", params);
        try {
            context.startActivityForResult(intent, REQUEST_QQ);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "你未安装QQ客户端");
        }
    }

    public void handleLoginResult(Intent data) {
        Tencent.handleResultData(data, loginListener);
    }
}
