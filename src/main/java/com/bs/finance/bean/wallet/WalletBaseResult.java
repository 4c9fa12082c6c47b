/*
 * Response wrapper shared by several wallet calls: the shared head plus a STATUS code and its
 * STATUS_MSG text.
 */
package com.bs.finance.bean.wallet;

/**
 * @描述 封装绑定银行卡、提现、设置密码、修改密码、绑定第一张银行卡
 */
public class WalletBaseResult
{
    public HeadResult head;
    public BaseInfo data;

    public class BaseInfo
    {
        public String STATUS;
        /** "成功","失败" */
        public String STATUS_MSG;
    }
}
