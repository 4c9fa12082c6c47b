/*
 * Callback that receives the complete payment password as one string.
 */
package com.bs.finance.widgets.password.view;

/**
 * 获取到完整的密码回调
 */
public interface OnPwdViewListener {
    void onFinish(String payPwd);
}
