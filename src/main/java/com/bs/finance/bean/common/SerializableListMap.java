/*
 * Wraps a list of string maps as one Serializable extra; writing it out works only when the
 * supplied list and its maps are serializable types.
 */
package com.bs.finance.bean.common;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 把多行数据（List&lt;Map&gt;）装进 Bundle / Intent 传给下一个界面
 */
public class SerializableListMap implements Serializable {

    private List<Map<String, String>> listMap;

    public List<Map<String, String>> getListMap() {
        return listMap;
    }

    public void setListMap(List<Map<String, String>> listMap) {
        this.listMap = listMap;
    }
}
