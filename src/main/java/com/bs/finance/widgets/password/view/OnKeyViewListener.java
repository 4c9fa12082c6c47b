package com.bs.finance.widgets.password.view;

/**
 * 自定义键盘事件监听
 */
public interface OnKeyViewListener {
    /**
     * 输入
     * @param number 输入的值
     */
    void onInput(String number);

    /**
     * 删除
     */
    void onDelete();

    /**
     * 关闭
     */
    void onClose();
}
