/*
 * Keeps an amount typed into an EditText to at most two decimal places and at or under maxValue,
 * and reacts only while the field has focus. beforeTextChanged parses the old text into
 * beforeValue. onTextChanged then trims extra decimals through subDotFor2 and, if the number is
 * over maxValue, writes back either beforeValue or maxValue. Each setText here fires the callbacks
 * again, so the rewritten text passes through the same checks.
 */
package com.bs.finance.utils.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入监听：最多保留两位小数，超过最大值时还原
 */
public class MoneyTextQianWatcher implements TextWatcher {
    /**
     * 默认最大值
     */
    private Double maxValue = 9999999.99;

    /**
     * 修改之前的内容
     */
    private Double beforeValue = 0.00d;
    private EditText et;

    public MoneyTextQianWatcher(EditText et) {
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
        // Text changed while the field lacks focus leaves beforeValue alone. Text that won't
        // parse, such as a lone ".", records 0, which onTextChanged treats as "no earlier value".
        if (et.hasFocus() && null != s && !s.toString().equals("")) {
            try {
                beforeValue = Double.valueOf(s.toString());
            } catch (NumberFormatException e) {
                beforeValue = 0.00d;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (et.hasFocus()) {
            if (null != s && !s.toString().equals("")) {
                // The cursor moves to the end before any rewrite, because a replaced value would
                // otherwise leave it at a stale position.
                et.setSelection(s.toString().length());//光标始终在最右侧,因为输入超过额度的话会还原成额度

                if (s.toString().equals(".")) {
                    et.setText("");
                } else {
                    // Example with the default ceiling: typing "10000000" gives 1.0E7, which is
                    // over 9999999.99, so the field goes back to the earlier value, say 1000000.
                    // If there was none, it gets the ceiling.
                    Double value = Double.parseDouble(subDotFor2(s).toString());

                    if (value > maxValue) {
                        if (beforeValue != 0.00d && beforeValue <= maxValue) {//如果输入之前的值低于最大值则还原 输入之前的值
                            value = beforeValue;
                        } else { //如果首次输入或者输入之前的值超过最大值 默认为最大值
                            value = maxValue;
                        }

                        Double finalValue = value;
                        // Whole numbers are written without ".0": a restored 500.0 becomes "500",
                        // while 9999999.99 keeps its decimals.
                        if (finalValue == finalValue.intValue()) {
                            et.setText(String.valueOf(finalValue.intValue()));
                        } else {
                            et.setText(String.valueOf(finalValue));
                        }
                    }

                }
            } else {
                beforeValue = 0.00d;//最后删成空的时候需要重新置为0
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 小数点后超过两位时截掉多余部分
     */
    private CharSequence subDotFor2(CharSequence s) {
        // A dot at index 0 is left as is. For "12.345" there are 6-2-1=3 digits after the dot, so
        // the text is cut to subSequence(0,5), "12.34", written back, and returned for parsing.
        int posDot = s.toString().indexOf(".");
        if (posDot > 0) {
            if (s.length() - posDot - 1 > 2) {
                s = s.subSequence(0, posDot + 3);
                et.setText(s);
            }
        }
        return s;
    }

}
