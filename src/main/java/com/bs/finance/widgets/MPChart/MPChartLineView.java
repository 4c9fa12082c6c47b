/*
 * Wraps MPAndroidChart's LineChart as a styled multi-line chart with white axes and grid on the
 * left and bottom, no legend, description or right axis, and an MPChartMarkerView bound to this
 * chart. showLineChat installs a StringAxisValueFormatter that maps each x index to a label, drops
 * the current data, and hands the y lists to setLinesChartData, which turns each list into one
 * filled cubic line. updateLineChat later swaps new y values into the existing lines without
 * rebuilding them.
 */
package com.bs.finance.widgets.MPChart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.bs.finance.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：折线图
 */

public class MPChartLineView extends LineChart {

    //    判断是否显示水平高亮线
    private boolean showHorizontalHighlightIndicator = true;
    // 线的默认样式颜色三种
    public static final int[] LINE_COLORS = {
            Color.rgb(140, 210, 118), Color.rgb(159, 143, 186), Color.rgb(233, 197, 23)
    };

    public MPChartLineView(Context context) {
        super(context, null);
    }

    public MPChartLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        this.getDescription().setEnabled(false);
        //不可以缩放
        this.setPinchZoom(false);

        //touch
        this.setDragEnabled(true);
        // Dragging stays on while all scaling is off, so touch can drag but never zoom.
        this.setScaleEnabled(false);

        // The marker gets this chart so it can read this view's x formatter and data sets when a
        // point is highlighted.
        this.setMarker(new MPChartMarkerView(this.getContext(), R.layout.custom_marker_view, this));


//        x轴
        XAxis xAxis = this.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴显示的位置
        xAxis.setDrawGridLines(true); //X轴设置显示格子
        xAxis.setGridColor(Color.WHITE); // x轴网格线为白色
        xAxis.setGridLineWidth(2.0f); // x轴网格线宽度
        // Asks for about 8 labels; false lets the axis pick rounder positions instead of forcing
        // exactly 8.
        xAxis.setLabelCount(8, false);//标签的个数
        xAxis.setAxisLineColor(Color.WHITE);//X轴线为白色
        xAxis.setAxisLineWidth(2.0f); // x轴线宽度
        xAxis.setTextColor(Color.WHITE); // 文字颜色

        //y轴
        YAxis yAxis = this.getAxisLeft();
        yAxis.setEnabled(true);//显示左边的Y轴
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//设置y轴显示的位置
        yAxis.setDrawGridLines(true);//y轴设置显示格子
        yAxis.setGridColor(Color.WHITE);// y轴网格线为白色
        yAxis.setGridLineWidth(2.0f);// y轴网格线宽度
        yAxis.setLabelCount(8, false);
        yAxis.setDrawLabels(true);
        yAxis.setAxisLineColor(Color.WHITE);
        yAxis.setTextColor(Color.WHITE);
        yAxis.setAxisLineWidth(2.0f);// y轴线宽度

        //y轴都右边不显示
        this.getAxisRight().setEnabled(false);

        //图例
        Legend legend = this.getLegend();
        // The legend is disabled, so the placement settings below have no visible effect unless it
        // is enabled again.
        legend.setEnabled(false);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);//显示位置 居中下方
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例横向摆放
        legend.setDrawInside(false);//是否绘制在图表里面
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);//图例从左到右排列
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(12f);//显示字体的大小
        legend.setTextColor(Color.WHITE);//字体颜色
        // Extra space around the plot, in the order left, top, right, bottom.
        this.setExtraOffsets(10f, 30f, 20f, 10f);

        // Draws the lines in along x over 800 ms; this call runs during construction, before any
        // data is set.
        this.animateX(800);//执行动画
    }

    /**
     * 开启双折线图
     *
     * @param xvalue_0 每条线的名称
     * @param xvalue_1 X 轴
     * @param yvalue_0 Y 轴
     * @param LINE_COLORS 线的颜色
     */
    public void showLineChat(List<String> xvalue_0, List<String> xvalue_1, List<List<Float>> yvalue_0, int[] LINE_COLORS) {
        //设置x轴的说明
        StringAxisValueFormatter formatter = new StringAxisValueFormatter(xvalue_1);
        // Label k is shown for x value k, which matches the Entry x positions 0, 1, 2 ... made in
        // setLinesChartData.
        XAxis xAxis = getXAxis();
        xAxis.setValueFormatter(formatter);
        // clear() drops the current LineData, so setLinesChartData builds new data sets with the
        // given colors instead of reusing old ones.
        clear();
        setLinesChartData(xvalue_0, yvalue_0, LINE_COLORS);
    }

    /**
     * 开启双折线图
     *
     * @param xvalue_0 每条线的名称
     * @param xvalue_1 X 轴
     * @param yvalue_0 Y 轴
     */
    public void showLineChat(List<String> xvalue_0, List<String> xvalue_1, List<List<Float>> yvalue_0) {
//设置x轴的说明
        StringAxisValueFormatter formatter = new StringAxisValueFormatter(xvalue_1);
        XAxis xAxis = MPChartLineView.this.getXAxis();
        xAxis.setValueFormatter(formatter);
        this.clear();
        setLinesChartData(xvalue_0, yvalue_0, null);
    }

    /**
     * 刷新双折线图
     *
     * @param yvalue_0 Y 轴两组
     */
    public void updateLineChat(List<List<Float>> yvalue_0) {

        List<List<Entry>> allYList = new ArrayList<>();
        int length = 0;
        for (int i = 0; i < yvalue_0.size(); i++) {
            List<Entry> yvalues = new ArrayList<Entry>();
            length = yvalue_0.get(i).size();
            for (int j = 0; j < length; j++) {
                yvalues.add(new Entry(j, yvalue_0.get(i).get(j)));
            }
            allYList.add(yvalues);
        }


        // Without existing data nothing happens, so showLineChat must run first. Data set i takes
        // list i, so yvalue_0 needs at least as many lists as there are lines; extra lists are
        // ignored.
        if (this.getData() != null && this.getData().getDataSetCount() > 0) {
            for (int i = 0; i < this.getData().getDataSetCount(); i++) {
                LineDataSet lineDataSet = (LineDataSet) this.getData().getDataSetByIndex(i);
                lineDataSet.setValues(allYList.get(i));
            }
            // The data and the axes take their new minimum and maximum before the redraw.
            this.getData().notifyDataChanged();
            this.notifyDataSetChanged();
            this.invalidate();
        }

    }

    /**
     * 初始化数据
     *
     * @param xvalue 每条线的名称
     * @param yvalue Y轴对应坐标
     */
    private void setLinesChartData(List<String> xvalue, List<List<Float>> yvalue, int[] LINE_COLORS) {

        List<List<Entry>> allYList = new ArrayList<>();
        int length = 0;
        for (int i = 0; i < yvalue.size(); i++) {
            List<Entry> yvalues = new ArrayList<Entry>();
            length = yvalue.get(i).size();
            for (int j = 0; j < length; j++) {
                yvalues.add(new Entry(j, yvalue.get(i).get(j)));
            }
            allYList.add(yvalues);
        }


        // With existing data, line i keeps its style and color and only takes new values and the
        // name xvalue.get(i).
        if (this.getData() != null && this.getData().getDataSetCount() > 0) {
            for (int i = 0; i < this.getData().getDataSetCount(); i++) {
                LineDataSet lineDataSet = (LineDataSet) this.getData().getDataSetByIndex(i);
                lineDataSet.setValues(allYList.get(i));
                lineDataSet.setLabel(xvalue.get(i));
            }
            this.invalidate();
        } else {
            // xvalue needs a name for every y list, since name i labels line i.
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            for (int i = 0; i < allYList.size(); i++) {
                LineDataSet lineDataSet = getLineDataSet(allYList.get(i), xvalue.get(i));
                if (LINE_COLORS != null) {
                    // Colors cycle through the given array: with 4 lines and 2 colors, the lines
                    // get colors 0, 1, 0, 1. A non-null array must hold at least one color, since
                    // i % 0 throws ArithmeticException.
                    lineDataSet.setColor(LINE_COLORS[i % LINE_COLORS.length]);
                    lineDataSet.setCircleColor(LINE_COLORS[i % LINE_COLORS.length]);
                } else {
                    // The parameter hides the static palette, so the class name is needed to reach
                    // the defaults; line i uses default color i % 3.
                    lineDataSet.setColor(MPChartLineView.LINE_COLORS[i % 3]);
                    lineDataSet.setCircleColor(MPChartLineView.LINE_COLORS[i % 3]);
                }
                dataSets.add(lineDataSet);
            }

            LineData data = new LineData(dataSets);
            data.setDrawValues(false);
            this.setData(data);

        }
    }

    /**
     * 折线图设置
     *
     * @param yvalues yvalues
     * @param xvalue  xvalue
     * @return lineDataSet
     */
    private LineDataSet getLineDataSet(List<Entry> yvalues, String xvalue) {
        LineDataSet lineDataSet = new LineDataSet(yvalues, xvalue);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setLineWidth(2.0f);
        lineDataSet.setHighLightColor(Color.YELLOW);
        // Circles are off, so the circle radius, the hole and the circle color set by the caller
        // only show if circles are turned on later.
        lineDataSet.setDrawCircles(false);
        lineDataSet.setCircleRadius(2.0f);
        // A fill alpha of 40 out of 255 gives a faint white area under the line.
        lineDataSet.setFillAlpha(40);
            lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(Color.WHITE);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // The flag is copied when the line is built, so isShowHorizontalHighlightIndicator only
        // affects lines created after it is called.
        lineDataSet.setDrawHorizontalHighlightIndicator(showHorizontalHighlightIndicator);
        return lineDataSet;
    }

    /**
     * 是否打开水平高亮线
     *
     * @param flag 是否显示
     */
    public void isShowHorizontalHighlightIndicator(boolean flag) {
        showHorizontalHighlightIndicator = flag;
    }

}
