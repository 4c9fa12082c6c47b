/*
 * Shows the tooltip for a highlighted point. refreshContent fills one text view with the x label
 * from the chart's x-axis formatter, and the others with the y values of the first and, if
 * present, the second data set at that x, adding "%" when type is 1. getOffsetForDrawingAtPoint
 * places the marker above and left of the point, then shifts it back inside the chart's left, top
 * and bottom edges.
 */
package com.bs.finance.widgets.MPChart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * Description ：MPChart 自定义标记
 */

public class MPChartMarkerView extends MarkerView {

    private TextView  value_0;
    private TextView  value_1;
    private TextView  value_2;
    private View      llMarkTip1;
    private LineChart lineChart;
    /** 显示类型 为 1 时数值后加 % */
    private int type = 1;

    private MPPointF mOffset;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     * @param lineChartView the chart the marker belongs to
     */
    public MPChartMarkerView(Context context, int layoutResource,LineChart lineChartView) {
        super(context, layoutResource);
        lineChart = lineChartView;
        value_0 =  findViewById(R.id.value_0);
        value_1 =  findViewById(R.id.value_1);
        value_2 =  findViewById(R.id.value_2);
        llMarkTip1 = findViewById(R.id.mark_ll_tip1);
    }


    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The axis argument is null; StringAxisValueFormatter, which showLineChat installs, does
        // not use it.
        String sDate = lineChart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), null);
        value_0.setText(sDate);
        // Each data set needs an entry at the highlighted x, because the first match is read
        // without a check.
        String sValue_1 = "本产品:" + double2String(lineChart.getData().getDataSetByIndex(0).getEntriesForXValue(e.getX())
                .get(0).getY());
        if(type == 1){
            value_1.setText(sValue_1 + "%");
        }else{
            value_1.setText(sValue_1);
        }

        // The second row is hidden when the chart has a single line.
        if(lineChart.getData().getDataSetCount() > 1) {
            String sValue_2 =  "余额宝:" + double2String(lineChart.getData().getDataSetByIndex(1).getEntriesForXValue(e.getX())
                    .get(0).getY());
            llMarkTip1.setVisibility(View.VISIBLE);
            if(type == 1){
                value_2.setText(sValue_2 + "%");
            }else{
                value_2.setText(sValue_2);
            }

        }else{
            llMarkTip1.setVisibility(View.GONE);
        }

        super.refreshContent(e, highlight);
    }

    private String double2String(double i){
        // The pattern "#.0000" forces four decimals but no integer digit, so 0.5 formats as
        // ".5000" and -0.5 as "-.5000"; the branches below restore the zero to give "0.5000" and
        // "-0.5000", while 12.3 stays "12.3000".
        DecimalFormat df=new DecimalFormat("#.0000");
        df.format(i);
        String value=df.format(i).toString();
        if(value.indexOf(".") == 0){
            value = "0" + value;
        }else if(value.startsWith("-.")){
            value = "-0" + value.substring(1);
        }

        return value;
    }

    @Override
    public MPPointF getOffset() {
        if(mOffset == null) {
            // place the marker above and to the left of the point
            return new MPPointF(-(getWidth()), -getHeight());
        }else{
            return mOffset;
        }
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        // mOffset2 is the point inherited from MarkerView, reused and overwritten on every call.
        mOffset2.x = offset.x;
        mOffset2.y = offset.y;

        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        // A marker that would cross the left edge moves right of the point, e.g. posX 30 and width
        // 100 give -70, so x becomes 0.
        if (mOffset2.x + posX < 0) {
            mOffset2.x = 0;
        }

        // Top overflow pins the marker's top at 0; otherwise bottom overflow moves it up so its
        // bottom sits on the chart's height.
        if (mOffset2.y + posY < 0) {
            // top
            mOffset2.y = -posY;
        } else if (chart != null && posY + height + mOffset2.y > chart.getHeight()) {
            // bottom
            mOffset2.y = chart.getHeight() - posY - height;
        }

        return mOffset2;
    }

    /**
     * 1 appends "%" to both values; any other value shows bare numbers.
     */
    public void setType(int type){
        this.type = type;
    }
}
