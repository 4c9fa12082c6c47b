/*
 * Builds a new HashMap of FROM_TYPE and FROM_ID request parameters; null arguments are stored as
 * null values.
 */
package com.bs.finance.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 传递的参数
 */

public class AddParam {

    public static Map<String,Object> addParam(String from_type,String from_id){

        Map<String, Object> addMap = new HashMap<>();
        addMap.put("FROM_TYPE",from_type);
        addMap.put("FROM_ID",from_id);

        return addMap;

    }
}
