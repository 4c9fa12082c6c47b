package com.bs.finance.bean.finsafe;

import java.util.List;

/**
 * Gson form of the GET_SAFE_APP_LIST and GET_RECOMMEND_SAFE_APP_LIST answers:
 * {"head": {"CODE", "MSG", ...}, "data": {"MEMBER_APP_LIST": [...]}}.
 */
public class FinsafeRecommendResult {

    public Data data;

    public static class Data {
        public List<RecommendApkInfo> MEMBER_APP_LIST;
    }

    /**
     * Updates each app's install and download state in place and hands back the same list, so
     * adapters that hold the list see the change. It asks the PackageManager once per app, so
     * callers run it off the main thread.
     */
    public static List<RecommendApkInfo> getChangeData(List<RecommendApkInfo> list) {
        if (list != null) {
            for (RecommendApkInfo info : list) {
                info.changeInstallState();
            }
        }
        return list;
    }
}
