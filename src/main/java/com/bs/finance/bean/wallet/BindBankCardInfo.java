package com.bs.finance.bean.wallet;

import java.io.Serializable;

/**
 * @描述 绑定银行卡信息
 */
public class BindBankCardInfo implements Serializable
{
    /**
     * The version is kept fixed so serialized copies stay compatible when fields are added.
     */
    private static final long serialVersionUID = 1L;
    /** 身份证号 */
    public String personId;
    /** 姓名 */
    public String name;
    /** 银行名称 */
    public String bankName;
    /** 银行卡号 */
    public String cardId;
    /** 密码 */
    public String password;
    /** 手机号 */
    public String phoneNumber;
    /** 验证码 */
    public String checkNumber;
    /** 银行ID */
    public String bankId;
}
