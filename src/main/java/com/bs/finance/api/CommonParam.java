/*
 * Builds the shared request header map from the method name, the saved TOKEN and SESSION_ID, the
 * device id, the fixed "android" type, the app version and the market channel.
 */
package com.bs.finance.api;

import com.bs.finance.MyApplication;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * desc:公用请求参数类
 */

public class CommonParam {

    public static Map<String, Object> headParam(String methodName) {
        Map<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("TYPE", methodName);
        // Missing preference values fall back to "", so a logged-out client sends an empty TOKEN
        // instead of leaving the key out.
        headMap.put("TOKEN", MyApplication.spUtils.getString("TOKEN", ""));
        headMap.put("SESSION_ID", MyApplication.spUtils.getString("SESSION_ID", ""));
        headMap.put("DEVICE_ID", DeviceUtils.getDeviceId());
        headMap.put("SYSTEM_TYPE", "android");
        headMap.put("VERSION", AppUtils.getAppVersionName(MyApplication.getAppContext()));
        headMap.put("CHANNEL", MyApplication.appMarketCode);
        return headMap;
    }

}
