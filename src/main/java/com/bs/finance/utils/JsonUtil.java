package com.bs.finance.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析服务端返回的JSON：每一层只展开一级，嵌套的对象和数组以JSON文本交给调用者，
 * 数字、布尔值转成文本，null 保持 null
 */
public class JsonUtil {

    /**
     * One level of a JSON object, every value as text. Callers hold the result as
     * Map&lt;String, String&gt; or as Map&lt;String, Object&gt;, and read values straight off
     * the returned map as String, so the map type is raw with a String get.
     * A null or empty text gives null.
     */
    public static JsonMap parseJsonStr(String jsonStr) {
        if (jsonStr == null || jsonStr.trim().length() == 0) {
            return null;
        }
        JSONObject object = JSON.parseObject(jsonStr, Feature.OrderedField);
        return toMap(object);
    }

    /**
     * A JSON array of objects, each one level deep as in parseJsonStr. A null or empty text gives
     * null.
     */
    public static List<Map<String, String>> parseJsonStrToListmap(String jsonStr) {
        if (jsonStr == null || jsonStr.trim().length() == 0) {
            return null;
        }
        JSONArray array = JSON.parseArray(jsonStr);
        if (array == null) {
            return null;
        }
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toMap(array.getJSONObject(i)));
        }
        return list;
    }

    private static JsonMap toMap(JSONObject object) {
        if (object == null) {
            return null;
        }
        JsonMap map = new JsonMap();
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            map.put(entry.getKey(), toText(entry.getValue()));
        }
        return map;
    }

    private static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return JSON.toJSONString(value);
        }
        return value.toString();
    }

    /**
     * Keys in document order, every value a String (or null).
     */
    @SuppressWarnings("rawtypes")
    public static class JsonMap extends LinkedHashMap {

        @Override
        public String get(Object key) {
            return (String) super.get(key);
        }
    }
}
