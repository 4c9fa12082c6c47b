package com.bs.finance.api;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Request builders for the finance-safety screens and the version check. Each one fills "head"
 * from CommonParam.headParam with the request name and "param" with the call's fields, and posts
 * the whole map as JSON in the form field "param_key" to CalvovexApi.CALVOVEX_URL, the same way
 * CalvovexApi does.
 */
public class FinsafeApi {

    /**
     * One page of the app ranking.
     *
     * @param listType    "recommend" or "renqi" (popularity)
     * @param key         search text, "" for all apps
     * @param currentPage page number as text, from "1"
     */
    public static void rankingList(String listType, String key, String currentPage, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("LIST_TYPE", listType);
        paramMap.put("QUERY_TEXT", key);
        paramMap.put("currentPage", currentPage);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("RANKING_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CalvovexApi.CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        CalvovexApi.sendPostRequest(params, callback);
    }

    /**
     * The whole list of known APKs, used to match installed packages.
     */
    public static void getApkList(Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_APK_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CalvovexApi.CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        CalvovexApi.sendPostRequest(params, callback);
    }

    /**
     * The newest released version of this app.
     */
    public static void getVersionUpdate(Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_VERSION_UPDATE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CalvovexApi.CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        CalvovexApi.sendPostRequest(params, callback);
    }

    /**
     * The upgrade notes of the version whose ID getVersionUpdate returned.
     */
    public static void getApkRemark(String appId, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("ID", appId);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_APK_REMARK"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CalvovexApi.CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        CalvovexApi.sendPostRequest(params, callback);
    }
}
