/*
 * Builds the series for a rate chart from a list of dated records. Each record gives one x label,
 * turned from "yyyy-MM-dd" into "MM.dd", and one float per series, so index i in xString lines up
 * with index i in every list in yValues. A constructor fills labels, x values, then y values, in
 * that order. A null or empty list leaves all three lists empty.
 */
package com.bs.finance.bean.rank;

import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ProChartData {

    //时间
    public List<String> xString = new ArrayList<>();
    //收益率
    public List<List<Float>> yValues = new ArrayList<>();
    /**
     * Always gets the same two legend entries when the list is non-empty, even when
     * setyValuesForSingle builds only one series.
     */
    public List<String> lables = new ArrayList<>();
    public static final int TYPE_1M = 1;//一个月
    public static final int TYPE_3M = 2;//三个月
    public static final int TYPE_6M = 3;//六个月
    public static final int TYPE_12M = 4;//一年
    public static final int TYPE_CUR_YEAR = 5;
    public static final int HB_TYPE_7DAY = 1;
    public static final int HB_TYPE_WANFEN = 2;
    /**
     * The groups reuse the same numbers, so HB_TYPE_7DAY and CZ_TYPE_WANFEN are both 1 and a value
     * alone does not tell which group it came from.
     */
    public static final int CZ_TYPE_WANFEN = 1;
    public static final int CZ_TYPE_7DAY = 2;
    public int type = 1;

    public ProChartData(List<ProChartResult.DataInfo> list, int type) {

        this.type = type;

        if (list != null && list.size() > 0) {
            setLables();
            setxString(list);
            setyValues(list);
        }
    }


    /**
     * gpyType 2 builds two series and 1 builds one. Any other value leaves yValues empty while
     * lables and xString are still filled.
     */
    public ProChartData(List<ProChartResult.DataInfo> list, int type, int gpyType) {

        this.type = type;

        if (list != null && list.size() > 0) {
            setLables();
            setxString(list);
            if (gpyType == 2) {
                setyValues(list);
            } else if (gpyType == 1) {
                setyValuesForSingle(list);
            }
        }
    }

    private void setLables() {
        lables.add("本产品");
        lables.add("余额宝");
    }


    private void setxString(List<ProChartResult.DataInfo> list) {
        for (ProChartResult.DataInfo info : list) {
            // For example, a CREATE_DATE holding the fifth day of March becomes "03.05".
            xString.add(TimeUtils.date2String(TimeUtils.string2Date(info.CREATE_DATE, "yyyy-MM-dd"), "MM.dd"));
        }
    }

    private void setyValues(List<ProChartResult.DataInfo> list) {
        List<Float> yList1 = new ArrayList<>();
        List<Float> yList2 = new ArrayList<>();
        for (ProChartResult.DataInfo info : list) {
            // An empty RATE is plotted as 0 rather than skipped, so the series keeps the same
            // length as xString. A non-numeric RATE makes Float.valueOf throw
            // NumberFormatException out of the constructor.
            if (StringUtils.isEmpty(info.RATE)) {
                yList1.add(0f);
            } else {
                yList1.add(Float.valueOf(info.RATE));
            }
            if (StringUtils.isEmpty(info.YEB_RATE)) {
                yList2.add(0f);
            } else {
                yList2.add(Float.valueOf(info.YEB_RATE));
            }
        }
        // The product series is added first and the YEB_RATE series second, matching the order of
        // the legend entries in lables.
        yValues.add(yList1);
        yValues.add(yList2);
    }

    private void setyValuesForSingle(List<ProChartResult.DataInfo> list) {
        List<Float> yList1 = new ArrayList<>();
        for (ProChartResult.DataInfo info : list) {
            if (StringUtils.isEmpty(info.RATE)) {
                yList1.add(0f);
            } else {
                yList1.add(Float.valueOf(info.RATE));
            }
        }
        yValues.add(yList1);
    }
}
