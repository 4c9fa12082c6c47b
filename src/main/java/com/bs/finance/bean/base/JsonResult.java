package com.bs.finance.bean.base;

/**
 * 通用返回结构，由 Gson 填充：{"code", "msg", "data"}，data 的类型由 T 给出
 */
public class JsonResult<T> {

    private String code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }
}
