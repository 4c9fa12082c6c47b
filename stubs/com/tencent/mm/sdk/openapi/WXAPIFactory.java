// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk), a sign-in and sharing service: makes the API object. No WeChat app is reached: requests are not sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    private static class Api implements IWXAPI {
        private String appId;

        Api(String appId) {
            this.appId = appId;
        }

        /** Keeps the app id. */
        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        /** False: nothing was sent, so no sign-in or share follows. */
        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
