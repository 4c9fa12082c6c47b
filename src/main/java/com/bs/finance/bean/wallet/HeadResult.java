package com.bs.finance.bean.wallet;

/**
 * @描述 封装返回公共报文
 */
public class HeadResult
{
    /** 自定义消息类型 */
    public String TYPE;
    /** 错误码 */
    public String CODE;
    /** 错误信息 */
    public String MSG;
    /** 设备号 */
    public String DEVICE_ID;
    /** 应答日期 */
    public String RESPONSE_DATE;
    /** 应答时间 */
    public String RESPONSE_TIME;
    /** 会话号 */
    public String SESSION_ID;
    /** Token验证码 */
    public String TOKEN;
    /** 验证码Token */
    public String CHK_STATUS;
}
