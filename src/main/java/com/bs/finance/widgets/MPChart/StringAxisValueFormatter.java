/*
 * Maps an axis value to a label by truncating it to an int index into the stored list, and returns
 * an empty string outside the list.
 */
package com.bs.finance.widgets.MPChart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * Description ：MPChart字符串替代坐标轴字符
 */

public class StringAxisValueFormatter implements IAxisValueFormatter {

    private List<String> mStrs;

    public StringAxisValueFormatter(List<String> strs) {
        this.mStrs = strs;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero, so 2.7 reads label 2 and -0.5 reads label 0; with an
        // empty list every value gives "".
        if ((int) value < 0 || (int) value > mStrs.size() - 1) {
            return "";
        } else {
            return mStrs.get((int) value);
        }
    }

    public void setXString(List<String> strs){
        this.mStrs = strs;
    }
}
