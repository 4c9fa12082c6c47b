package com.bs.finance.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The "publicParam" part of a tracking request.
 */

public class PublicParam {

    /**
     * Returns a new map on each call. A null argument is stored as a null value.
     */
    public static Map<String, Object> addParam(String app_place) {

        Map<String, Object> publicMap = new HashMap<>();
        publicMap.put("APP_PLACE", app_place);

        return publicMap;

    }
}
