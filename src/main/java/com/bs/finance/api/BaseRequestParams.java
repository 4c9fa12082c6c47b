/*
 * Builds an xUtils RequestParams whose "head" query parameter is a Gson-serialized Head carrying
 * the method name, a fixed "token" string and the Android device ID.
 */
package com.bs.finance.api;

import com.bs.finance.bean.base.Head;
import com.bs.finance.utils.DeviceUtils;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

public class BaseRequestParams {
    private RequestParams params;

    public RequestParams getMyParams() {
        return params;
    }

    public BaseRequestParams(String methodName) {
        createInstance(methodName);
    }

    /**
     * Each call replaces the held params with a fresh object, so earlier parameters are dropped;
     * getMyParams returns whatever the latest call built.
     */
    public RequestParams createInstance(String methodName) {
        params = new RequestParams();
        Head head = new Head();
        head.setTYPE(methodName);
        head.setTOKEN("token");
        head.setDEVICE_ID(DeviceUtils.getAndroidID());
        Gson gson = new Gson();
        String headResult = gson.toJson(head);
        params.addQueryStringParameter("head", headResult);
        return params;
    }
}
