// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk), a sign-in and sharing service: a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
