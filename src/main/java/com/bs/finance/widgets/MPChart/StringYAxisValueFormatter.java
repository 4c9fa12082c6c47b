/*
 * Formats y-axis values to four decimals with a leading zero, adding "%" when type is 1; setType
 * can change this after construction.
 */
package com.bs.finance.widgets.MPChart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Description ：MPChart Y轴格式化
 */

public class StringYAxisValueFormatter implements IAxisValueFormatter {

    private int type = 1;

    public StringYAxisValueFormatter(int type) {
        this.type = type;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return double2String((double) value);
    }

    private String double2String(double i){
        DecimalFormat df=new DecimalFormat("#.0000");
        String value=df.format(i);
        if(value.indexOf(".") == 0){
            value = "0" + value;
        }
        // "-.5000" becomes "-0.5000"; replace changes every "-", but a formatted number has only
        // the leading one.
        if(value.indexOf("-.") == 0){
            value = value.replace("-","-0");
        }
        if(type == 1){
            value = value + "%";
        }
        return value;
    }

    public void setType(int type){
        this.type = type;
    }
}
