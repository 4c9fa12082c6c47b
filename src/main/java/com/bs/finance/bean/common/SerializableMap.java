/*
 * Wraps one string map as a Serializable extra, keeping the caller's map itself, which must be a
 * serializable type to write out.
 */
package com.bs.finance.bean.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 把一行数据（Map）装进 Bundle / Intent 传给下一个界面
 */
public class SerializableMap implements Serializable {

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
