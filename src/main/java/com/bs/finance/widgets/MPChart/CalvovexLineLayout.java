/*
 * Wraps a CalvovexLineView with a row of tab buttons, and each tab redraws the chart with a
 * different data series. Callers construct it and call initView once to inflate the tabs and chart
 * and register the click listener. They then call initData, which stores the ProChartData and
 * simulates a click on the first tab so the chart draws that data at once. onClick recolours the
 * tab texts and underlines to mark the chosen tab, then passes labels, x-axis strings and y-series
 * to showLineChat. Only the first tab reads the stored ProChartData; the other branches build
 * fixed lists in place. clearData empties the chart but keeps the stored data for the next click.
 */
package com.bs.finance.widgets.MPChart;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.bean.rank.ProChartData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself so one onClick serves every tab; initView registers it on
 * btn7day and btnWanFen only.
 */
public class CalvovexLineLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from whichever constructor ran, because initView needs it for LayoutInflater and runs
     * later, outside the constructors.
     */
    private Context context;
    /**
     * Null until initView runs; clearData and every onClick branch dereference it, so initView
     * must come first.
     */
    private CalvovexLineView calvovexLineView;

    private TextView btn7day;
    private TextView btnWanFen;
    private View line7day; //7日年化收益走势底部横线
    private View lineWanFen;//万份收益走势底部横线

    /**
     * Not assigned in this class, so the branches other than the first pass null as labels;
     * setLinesChartData then gives each series a null label.
     */
    private List<String> lables;
    /**
     * xString and yValues are rebuilt on each click of a fixed-data tab and read only within that
     * same branch, so no value carries between clicks.
     */
    private List<String> xString;
    private List<List<Float>> yValues;

    /**
     * Set by initData and read only by the btn_7day branch; it survives clearData, so a later
     * click redraws it.
     */
    ProChartData data;

    public CalvovexLineLayout(Context context) {
        // No constructor builds the child views; initView must be called separately before
        // initData or any click.
        super(context, null);
        this.context = context;
    }

    public CalvovexLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CalvovexLineLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CalvovexLineLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void initView() {
        // Inflating with a null root drops the layout root's own layout params, which is why
        // addView below supplies MATCH_PARENT width and WRAP_CONTENT height explicitly. Each call
        // inflates and adds another copy, so it should run once.
        View view = LayoutInflater.from(context).inflate(R.layout.view_line_char, null);
        calvovexLineView = (CalvovexLineView) view.findViewById(R.id.line_chat);
        btn7day = (TextView) view.findViewById(R.id.btn_7day);
        btnWanFen = (TextView) view.findViewById(R.id.btn_wanfen);
        line7day = view.findViewById(R.id.line_7day);
        lineWanFen = view.findViewById(R.id.line_wanfen);
        // Only these two views get this listener, so they are the only clicks this class routes
        // into onClick.
        btn7day.setOnClickListener(this);
        btnWanFen.setOnClickListener(this);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void initData(ProChartData data) {
        this.data = data;
        // performClick runs onClick synchronously with btn7day's id, so the first tab is styled as
        // selected and drawn before initData returns; data must be non-null because that branch
        // reads its fields.
        btn7day.performClick();
    }

    public void clearData() {
        // Clears only the chart; tab colours and the stored data stay as they were.
        calvovexLineView.clear();
    }

    @Override
    public void onClick(View v) {
        //mp 点击事件
        switch (v.getId()) {
            //7日年化收益走势
            case R.id.btn_7day:
                // The selected tab gets blue text and a blue underline, and the other tab grey
                // text and an underline of colour 0, which is fully transparent.
                btn7day.setTextColor(Color.parseColor("#508CEE"));
                btnWanFen.setTextColor(Color.parseColor("#999999"));
                line7day.setBackgroundColor(Color.parseColor("#508CEE"));
                lineWanFen.setBackgroundColor(0);
                // Set before showLineChat because the chart reads the flag only when it builds new
                // data sets inside that call.
                calvovexLineView.isShowHorizontalHighlightIndicator(false);
                // The three-argument showLineChat leaves the axis formatter and marker with
                // whatever type they had; only showLineChat(ProChartData) changes it.
                calvovexLineView.showLineChat(data.lables, data.xString, data.yValues);
                break;
            //万分收益走势
            case R.id.btn_wanfen:
                btn7day.setTextColor(Color.parseColor("#999999"));
                btnWanFen.setTextColor(Color.parseColor("#508CEE"));
                line7day.setBackgroundColor(0);
                lineWanFen.setBackgroundColor(Color.parseColor("#508CEE"));

                // Twelve x labels matched by twelve values in each of the two series, so every
                // point has a label; setLinesChartData shows 6 labels for these 12 points.
                xString = new ArrayList<>();
                xString.add("1日");
                xString.add("2日");
                xString.add("3日");
                xString.add("4日");
                xString.add("5日");
                xString.add("6日");
                xString.add("7日");
                xString.add("8日");
                xString.add("9日");
                xString.add("10日");
                xString.add("11日");
                xString.add("12日");
                List<Float> wanFenValue1 = new ArrayList<>();
                wanFenValue1.add(1.5130f);
                wanFenValue1.add(1.2f);
                wanFenValue1.add(1.4333f);
                wanFenValue1.add(1.2200f);
                wanFenValue1.add(0.9888f);
                wanFenValue1.add(1.4333f);
                wanFenValue1.add(1.5130f);
                wanFenValue1.add(1.2f);
                wanFenValue1.add(1.4333f);
                wanFenValue1.add(1.2200f);
                wanFenValue1.add(0.9888f);
                wanFenValue1.add(1.4333f);

                List<Float> wanFenValue2 = new ArrayList<>();
                wanFenValue2.add(2.2000f);
                wanFenValue2.add(2.4333f);
                wanFenValue2.add(2.2200f);
                wanFenValue2.add(0.8888f);
                wanFenValue2.add(2.4333f);
                wanFenValue2.add(3.5130f);
                wanFenValue2.add(2.2000f);
                wanFenValue2.add(2.4333f);
                wanFenValue2.add(2.2200f);
                wanFenValue2.add(1.6688f);
                wanFenValue2.add(2.4333f);
                wanFenValue2.add(2.5130f);


                // Two series give two lines coloured from LINE_COLORS entries 0 and 1.
                yValues = new ArrayList<>();
                yValues.add(wanFenValue1);
                yValues.add(wanFenValue2);

                // The horizontal highlight flag is not touched here, so it keeps whatever value
                // the 7-day branch last set.
                calvovexLineView.showLineChat(lables, xString, yValues);
                break;

            //近1月
            case R.id.btn_month:
                // This and the remaining branches leave the tab colours as they are and only swap
                // in fixed axis labels and series; label count and series length agree in each
                // (12, 4, 2 and 4).
                xString = new ArrayList<>();
                xString.add("1月");
                xString.add("2月");
                xString.add("3月");
                xString.add("4月");
                xString.add("5月");
                xString.add("6月");
                xString.add("7月");
                xString.add("8月");
                xString.add("9月");
                xString.add("10月");
                xString.add("11月");
                xString.add("12月");
                List<Float> wanFenValue11 = new ArrayList<>();
                wanFenValue11.add(1.5130f);
                wanFenValue11.add(1.2f);
                wanFenValue11.add(1.4333f);
                wanFenValue11.add(1.2200f);
                wanFenValue11.add(0.9888f);
                wanFenValue11.add(1.4333f);
                wanFenValue11.add(1.5130f);
                wanFenValue11.add(1.2f);
                wanFenValue11.add(1.4333f);
                wanFenValue11.add(1.2200f);
                wanFenValue11.add(0.9888f);
                wanFenValue11.add(1.4333f);
                List<Float> wanFenValue21 = new ArrayList<>();
                wanFenValue21.add(2.4333f);
                wanFenValue21.add(3.5130f);
                wanFenValue21.add(2.2f);
                wanFenValue21.add(2.4333f);
                wanFenValue21.add(2.2200f);
                wanFenValue21.add(1.6688f);
                wanFenValue21.add(2.2f);
                wanFenValue21.add(2.4333f);
                wanFenValue21.add(2.2200f);
                wanFenValue21.add(0.8888f);
                wanFenValue21.add(2.4333f);
                wanFenValue21.add(2.5130f);

                yValues = new ArrayList<>();
                yValues.add(wanFenValue11);
                yValues.add(wanFenValue21);
                calvovexLineView.showLineChat(lables, xString, yValues);
                break;

            //近3月
            case R.id.btn_3month:
                // Four labels make setLinesChartData request 4 - 1 = 3 x-axis labels.
                xString = new ArrayList<>();
                xString.add("第一季度");
                xString.add("第二季度");
                xString.add("第三季度");
                xString.add("第四季度");
                List<Float> month1 = new ArrayList<>();
                month1.add(1.5130f);
                month1.add(0.9888f);
                month1.add(1.4333f);
                month1.add(1.2200f);

                List<Float> month2 = new ArrayList<>();
                month2.add(2.4333f);
                month2.add(1.6688f);
                month2.add(2.2f);
                month2.add(2.4333f);
                yValues = new ArrayList<>();
                yValues.add(month1);
                yValues.add(month2);

                calvovexLineView.showLineChat(lables, xString, yValues);
                break;

            // 近半年
            case R.id.btn_6month:
                // With two points the x label count becomes 2 - 1 = 1.
                xString = new ArrayList<>();
                xString.add("01-06");
                xString.add("07-12");
                List<Float> month61 = new ArrayList<>();
                month61.add(1.4333f);
                month61.add(1.2200f);

                List<Float> month62 = new ArrayList<>();
                month62.add(2.4333f);
                month62.add(2.1f);
                yValues = new ArrayList<>();
                yValues.add(month61);
                yValues.add(month62);

                calvovexLineView.showLineChat(lables, xString, yValues);
                break;
            // 近1年
            case R.id.btn_year:
                xString = new ArrayList<>();
                xString.add("2014年");
                xString.add("2015年");
                xString.add("2016年");
                xString.add("2017年");
                List<Float> year1 = new ArrayList<>();
                year1.add(1.5130f);
                year1.add(0.9888f);
                year1.add(1.4333f);
                year1.add(1.2200f);

                List<Float> year2 = new ArrayList<>();
                year2.add(2.4333f);
                year2.add(1.6688f);
                year2.add(2.2f);
                year2.add(2.4333f);
                yValues = new ArrayList<>();
                yValues.add(year1);
                yValues.add(year2);

                calvovexLineView.showLineChat(lables, xString, yValues);
                break;

            // Any other id leaves the chart as it is.
            default:
        }
    }

}
