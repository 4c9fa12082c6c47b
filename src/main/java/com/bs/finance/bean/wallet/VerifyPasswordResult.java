/*
 * Response wrapper whose data carries only a STATUS string besides the shared head.
 */
package com.bs.finance.bean.wallet;

/**
 * @描述 验证密码
 */
public class VerifyPasswordResult
{
    public HeadResult head;
    public VerifyPassword data;

    public class VerifyPassword
    {
        public String STATUS;
    }
}
