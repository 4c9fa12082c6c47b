/*
 * Extends the MPAndroidChart LineChart with fixed styling and turns plain lists into filled,
 * curved line series. Both constructors run initView, which sets up axes, grid, a marker view, a
 * y-axis value formatter and an 800 ms x animation. Each showLineChat overload clears the chart
 * and hands labels, x strings and y lists to setLinesChartData. That method installs an x-axis
 * formatter over the x strings, sizes the label count and builds one LineDataSet per y list
 * through getLineDataSet. updateLineChat instead swaps values into the sets already present. The
 * horizontal highlight flag must be set before a showLineChat call to reach the new sets.
 */
package com.bs.finance.widgets.MPChart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.bs.finance.R;
import com.bs.finance.bean.rank.ProChartData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class CalvovexLineView extends LineChart {

    /**
     * Default line and circle colours, picked by series index modulo 3, so a fourth series reuses
     * the first colour.
     */
    public static final int[] LINE_COLORS = {
            Color.parseColor("#4A90E2"), Color.parseColor("#FF8B21"), Color.rgb(233, 197, 23)
    };
    /**
     * Read only in getLineDataSet, so a change affects sets built afterwards, not those already on
     * the chart.
     */
    private boolean showHorizontalHighlightIndicator = false;

    /**
     * This constructor runs initView, so the styling, the marker and the
     * StringYAxisValueFormatter are present. showLineChat(ProChartData) casts both of the latter.
     */
    public CalvovexLineView(Context context) {
        super(context, null);
        initView();
    }

    public CalvovexLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        getDescription().setEnabled(false);
        setPinchZoom(false);

        setDragEnabled(true);
        setScaleEnabled(false);
        //点击某个点，自定义显示数据
        MPChartMarkerView mv = new MPChartMarkerView(getContext(), R.layout.custom_marker_view, this);
        setMarker(mv);
        // 获取x轴的显示
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true); //垂直网格线
        xAxis.setGridColor(Color.parseColor("#999999")); //网格线颜色
        xAxis.setGridLineWidth(0.5f); //网格线宽度
        // Starting value only; setLinesChartData resets it on every data load from the number of x
        // strings.
        xAxis.setLabelCount(6, false); //设置x轴坐标点的个数
        xAxis.setAxisLineColor(Color.parseColor("#999999"));
        xAxis.setTextColor(Color.parseColor("#999999")); // 设置坐标轴字体颜色
        // 获取左边的Y 轴----参照
        YAxis leftAxis = getAxisLeft();
        leftAxis.setEnabled(true); //保留y轴
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); //Y 轴刻度线轴显示到外部
        leftAxis.setDrawGridLines(true); //水平网格线
        leftAxis.setGridColor(Color.parseColor("#999999")); //网格线颜色
        leftAxis.setGridLineWidth(0.5f); //网格线宽度
        leftAxis.setLabelCount(5, false); //设置y轴坐标点的个数
        leftAxis.setDrawLabels(true); //是否显示y坐标值
        leftAxis.setAxisLineColor(Color.parseColor("#00000000"));
        leftAxis.setTextColor(Color.parseColor("#999999")); // 设置坐标轴字体颜色
        leftAxis.setAxisLineWidth(1f); //设置y轴粗细
        leftAxis.setSpaceMax(20); //坐标轴最大值空缺
        leftAxis.setSpaceMin(20); //坐标轴最小值空缺

        StringYAxisValueFormatter yFormatter = new StringYAxisValueFormatter(1);
        leftAxis.setValueFormatter(yFormatter);

        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);//禁用右边的Y 轴

        Legend legend = getLegend();
        legend.setEnabled(false);// 不显示图例

        setExtraOffsets(10f, 10f, 20f, 10f);//设置左侧、顶部、右侧、底部与视图内容之间的间距。
        animateX(800);//动画显示 数据

        // A single space keeps the empty chart from showing the library's default no-data message.
        setNoDataText(" "); //没有数据文字：
    }

    /**
     * 显示 折线图
     */
    public void showLineChat(List<String> lables, List<String> xValue, List<List<Float>> yValue, int[] lineColor) {
        // clear() drops the current chart data, so setLinesChartData takes its branch that builds
        // new data sets and applies lineColor.
        clear();
        setLinesChartData(lables, xValue, yValue, lineColor);
    }

    public void showLineChat(List<String> lables, List<String> xValue, List<List<Float>> yValue) {
        clear();
        // A null colour array makes setLinesChartData fall back to LINE_COLORS.
        setLinesChartData(lables, xValue, yValue, null);
    }

    public void showLineChat(ProChartData data) {
        // The type reaches the formatter and marker before the new data is set, so the first
        // drawing of this data already uses it.
        StringYAxisValueFormatter yFormatter = (StringYAxisValueFormatter)getAxisLeft().getValueFormatter();
        yFormatter.setType(data.type);
        MPChartMarkerView mv = (MPChartMarkerView)getMarker();
        mv.setType(data.type);
        clear();
        setLinesChartData(data.lables, data.xString, data.yValues, null);
    }

    public void updateLineChat(List<List<Float>> yValue) {
        // Rebuilds entries with each point's index as x, the same mapping setLinesChartData uses,
        // so the x strings installed earlier still line up.
        List<List<Entry>> yVals = new ArrayList<>();
        for (int i = 0; i < yValue.size(); i++) {
            ArrayList<Entry> values = new ArrayList<>();
            int s = yValue.get(i).size();
            for (int j = 0; j < s; j++) {
                values.add(new Entry(j, yValue.get(i).get(j)));
            }
            yVals.add(values);
        }
        // Each existing set takes the list at its own index, so yValue needs at least as many
        // lists as the chart has sets; extra lists are ignored, and nothing happens if the chart
        // holds no data.
        if (getData() != null && getData().getDataSetCount() > 0) {
            for (int i = 0; i < getData().getDataSetCount(); i++) {
                LineDataSet set1 = (LineDataSet) getData().getDataSetByIndex(i);
                set1.setValues(yVals.get(i));
            }
            // The data and the axes take their new minimum and maximum before the redraw.
            getData().notifyDataChanged();
            notifyDataSetChanged();
            invalidate();
        }
    }

    /**
     * 设置 折线图数据
     */
    private void setLinesChartData(List<String> labels, List<String> xValues, List<List<Float>> yValues, int[] lineColor) {
        // Label count: one x string gives 1, fewer than seven gives size minus one (5 strings give
        // 4), and seven or more gives 6 (12 strings give 6).
        StringAxisValueFormatter xAxisFormatter = new StringAxisValueFormatter(xValues);
        getXAxis().setValueFormatter(xAxisFormatter);
        if (xValues.size() == 1) {
            getXAxis().setLabelCount(1, false);
        } else if (xValues.size() < 7) {
            getXAxis().setLabelCount(xValues.size() - 1, false);
        } else {
            getXAxis().setLabelCount(6, false);
        }
        List<List<Entry>> yVals = new ArrayList<>();
        // Entry x is the position j within its series, so point j pairs with xValues index j
        // through the formatter.
        for (int i = 0; i < yValues.size(); i++) {
            ArrayList<Entry> values = new ArrayList<>();
            int s = yValues.get(i).size();
            for (int j = 0; j < s; j++) {
                values.add(new Entry(j, yValues.get(i).get(j)));
            }
            yVals.add(values);
        }

        // Updates sets in place when data is present; this needs non-null labels with one entry
        // per set, and the showLineChat overloads do not reach it because they clear first.
        if (getData() != null && getData().getDataSetCount() > 0) {
            for (int i = 0; i < getData().getDataSetCount(); i++) {
                LineDataSet set = (LineDataSet) getData().getDataSetByIndex(i);
                set.setValues(yVals.get(i));
                set.setLabel(labels.get(i));
            }
            invalidate();
        } else {
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            for (int i = 0; i < yVals.size(); i++) {
                LineDataSet set1;
                // 没有标签时以空标签显示
                set1 = getLineDataSet(yVals.get(i), labels != null ? labels.get(i) : null);

                if (lineColor != null) {
                    // Custom colours wrap by the number of series, not the array length: with two
                    // series and a three-colour array only colours 0 and 1 are used, and the array
                    // needs at least as many entries as series.
                    set1.setColor(lineColor[i % yVals.size()]);
                    set1.setCircleColor(lineColor[i % yVals.size()]);
                } else {
                    set1.setColor(LINE_COLORS[i % LINE_COLORS.length]);
                    set1.setCircleColor(LINE_COLORS[i % LINE_COLORS.length]);
                }
                // Checks only the first series: when it has a single point there is no segment to
                // draw, so small circles make each set's point visible.
                if (yVals.get(0).size() == 1) {
                    set1.setDrawCircles(true);
                    set1.setCircleRadius(2f);

                }
                set1.setDrawFilled(true);
                // Replaces the white fill colour that getLineDataSet set.
                set1.setFillColor(Color.parseColor("#551495EB"));
                dataSets.add(set1); // add the datasets
            }
            LineData data = new LineData(dataSets);

            // set data
            data.setDrawValues(false);
            // setData installs the new sets and has the chart recompute its axis ranges.
            setData(data);
        }
    }

    /**
     * Common styling for every new set: left axis, line width 2, no circles, horizontal Bezier
     * curve, and the horizontal highlight line on or off from the current flag.
     */
    private LineDataSet getLineDataSet(List<Entry> values, String label) {
        LineDataSet set1;
        set1 = new LineDataSet(values, label);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setLineWidth(2f);
        set1.setHighLightColor(Color.parseColor("#4A90E2")); // high light 点击时，高亮线
        set1.setDrawCircles(false);
        set1.setFillAlpha(40); // 填充背景的透明度
        set1.setDrawFilled(true);
        set1.setFillColor(Color.WHITE);
        set1.setDrawCircleHole(false);
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawHorizontalHighlightIndicator(showHorizontalHighlightIndicator);
        return set1;
    }

    /**
     * A setter, not a query; the value applies only to sets built by the next showLineChat.
     */
    public void isShowHorizontalHighlightIndicator(boolean show) {
        showHorizontalHighlightIndicator = show;
    }
}
