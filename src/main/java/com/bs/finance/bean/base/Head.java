/*
 * Request header that can only be filled through setters; there are no getters, so its values
 * leave the object only through Gson's field-name serialization.
 */
package com.bs.finance.bean.base;

/**
 * 请求头，由 Gson 按字段名转成 JSON：{"TYPE", "TOKEN", "DEVICE_ID"}
 */
public class Head {

    private String TYPE;
    private String TOKEN;
    private String DEVICE_ID;

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public void setDEVICE_ID(String DEVICE_ID) {
        this.DEVICE_ID = DEVICE_ID;
    }
}
