// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk), a sign-in and sharing service: the API to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
