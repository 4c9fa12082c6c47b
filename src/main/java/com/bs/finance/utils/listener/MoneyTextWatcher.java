/*
 * Same amount limiting as the focus-aware watcher: at most two decimals, and values over maxValue
 * roll back to beforeValue or fall to maxValue. There is no focus check, so changes made by code,
 * including this class's own setText calls, are tracked and checked just like typing.
 * beforeTextChanged records the old value and onTextChanged trims and enforces the ceiling through
 * subDotFor2.
 */
package com.bs.finance.utils.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入监听：最多保留两位小数，超过最大值时还原
 */
public class MoneyTextWatcher implements TextWatcher {
    /**
     * 默认最大值
     */
    private Double maxValue = 9999999.99;

    /**
     * 修改之前的内容
     */
    private Double beforeValue = 0.00d;
    private EditText et;

    public MoneyTextWatcher(EditText et) {
        this.et = et;
    }

    /**
     * 设置最大值
     */
    public void setMaxValue(String maxValue) {
        this.maxValue = Double.valueOf(maxValue);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Unparseable old text, such as ".", records 0, meaning no usable earlier value.
        if (null != s && !s.toString().equals("")) {
            try {
                beforeValue = Double.valueOf(s.toString());
            } catch (NumberFormatException e) {
                beforeValue = 0.00d;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (null != s && !s.toString().equals("")) {
            // The cursor moves to the end first, so a replaced value doesn't leave it in the
            // middle.
            et.setSelection(s.toString().length());//光标始终在最右侧,因为输入超过额度的话会还原成额度
            if (s.toString().equals(".")) {
                et.setText("");
            } else {
                // Example: with beforeValue 800 and maxValue 1000, typing to "8000" restores
                // "800". Starting from empty (beforeValue 0) gives "1000".
                Double value = Double.parseDouble(subDotFor2(s).toString());
                if (value > maxValue) {
                    if (beforeValue != 0.00d && beforeValue <= maxValue) {//如果输入之前的值低于最大值则还原 输入之前的值
                        value = beforeValue;
                    } else { //如果首次输入或者输入之前的值超过最大值 默认为最大值
                        value = maxValue;
                    }
                    // Whole values print without ".0", e.g. 800.0 prints as "800".
                    if (value == value.intValue()) {
                        et.setText(String.valueOf(value.intValue()));
                    } else {
                        et.setText(String.valueOf(value));
                    }
                }
            }
        } else {
            // Clearing the field resets beforeValue, so the next overflow falls back to the
            // ceiling.
            beforeValue = 0.00d;//最后删成空的时候需要重新置为0
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 小数点后超过两位时截掉多余部分
     */
    private CharSequence subDotFor2(CharSequence s) {
        int posDot = s.toString().indexOf(".");
        if (posDot > 0) {
            // Counts the digits after the dot: "3.1415" has 6-1-1=4, so it becomes "3.14" and is
            // written back.
            if (s.length() - posDot - 1 > 2) {
                s = s.subSequence(0, posDot + 3);
                et.setText(s);
            }
        }
        return s;
    }
}
