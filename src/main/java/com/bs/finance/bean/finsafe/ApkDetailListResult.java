package com.bs.finance.bean.finsafe;

import java.util.List;

/**
 * Gson form of the finance-safety APK list answer: {"code": "0", "data": [...]}.
 */
public class ApkDetailListResult {

    private String code;
    private List<ApkDetail> data;

    public String getCode() {
        return code;
    }

    public List<ApkDetail> getData() {
        return data;
    }

    /**
     * Updates each app's install and download state in place and returns the same list.
     */
    public static List<ApkDetail> getChangeData(List<ApkDetail> list) {
        if (list != null) {
            for (ApkDetail detail : list) {
                detail.changeInstallState();
            }
        }
        return list;
    }
}
