/*
 * Shows a bottom-sheet dialog with two wheels: one picks a year, the other picks a month within
 * that year. Each year's months come from listYearMonth, keyed by the year string. onCreate builds
 * the view and calls refreshWheelView, which selects positionYear and loads that year's months.
 * Turning the year wheel swaps listMonth and rebuilds the month adapter. Confirming reports both
 * indices and the joined text to OkListener; cancelling logs a behaviour event and dismisses.
 * showMe widens the window to the display width after showing.
 */
package com.bs.finance.widgets.wallet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.wangchenlong.datescroller.widget.adapters.AbstractWheelTextAdapter;
import org.wangchenlong.datescroller.widget.config.ScrollerConfig;
import org.wangchenlong.datescroller.widget.wheel.OnWheelChangedListener;
import org.wangchenlong.datescroller.widget.wheel.WheelView;

public class DateYearAndMonthDialog extends Dialog implements View.OnClickListener {

    private List<String> listYear;
    private List<String> listMonth;
    private WheelView mYearView;
    private WheelView mMonthView;
    /**
     * Every string in listYear is looked up here, and the month list found is used directly as
     * listMonth.
     */
    private Map<String, List<String>> listYearMonth;

    private int positionYear;

    /**
     * This is the requested month index. updateMonths drops it to 0 when the current year has
     * fewer months, and that 0 then carries over to later year changes.
     */
    private int positionMonth;

    private OkListener okListener;

    MonthAdapter monthAdapter;

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public DateYearAndMonthDialog(@NonNull Context context, List<String> listYear, Map<String, List<String>> listYearMonth, int positionYear, int positionMonth, OkListener okListener) {
        super(context, R.style.Dialog_NoTitle);
        this.listYear = listYear;
        this.listYearMonth = listYearMonth;
        this.positionYear = positionYear;
        this.positionMonth = positionMonth;

        setOkListener(okListener);
    }

    /**
     * The width is set after show because show triggers onCreate, whose setLayout would otherwise
     * decide the width. The width is the display's pixel width.
     */
    public void showMe() {
        show();
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth(); //宽度设置为屏幕
        getWindow().setAttributes(p);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        // The platform requires window features to be requested before any content is added, so
        // this call comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(initView());
        // refreshWheelView needs mYearView and mMonthView, which only exist after initView has run
        // inside setContentView's argument.
        refreshWheelView();
    }

    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.year_month, null);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);
        TextView sure = view.findViewById(R.id.tv_sure);
        sure.setOnClickListener(this);
        mYearView = view.findViewById(R.id.year);
        mMonthView = view.findViewById(R.id.month);
        mYearView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the new year index. For example, moving from index 0 to 1 loads
                // listYearMonth.get(listYear.get(1)) before the month adapter is rebuilt.
                listMonth = listYearMonth.get(listYear.get(newValue));
                updateMonths();
                Log.e("positionMonth","--------");
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            BehaviorImpl.f_10000("10", "", "",
                    "", "B000A071",
                    "我的收益明细详情页-日历-取消点击", "");
            dismiss();
        } else if (i == R.id.tv_sure) {
            onSureClicked();
        }
    }

    private void onSureClicked() {
        if (okListener != null) {
            // The indices are read from the wheels at confirmation and stored back into the
            // fields. The reported text joins the two entries with no separator, so any separator
            // must already be part of the entries.
            positionYear = mYearView.getCurrentItem();
            positionMonth = mMonthView.getCurrentItem();
            okListener.ok(positionYear, positionMonth, listYear.get(positionYear) + listMonth.get(positionMonth));
            Log.e("dialog",positionYear+"=="+positionMonth);
        }
        // The dialog is dismissed even when no listener is set.
        dismiss();
    }

    private void refreshWheelView() {
        // A null year list is replaced with an empty one so that YearAdapter reports zero items.
        if (listYear == null) {
            listYear = new ArrayList<>();
        }
        YearAdapter adapter = new YearAdapter(getContext());
        ScrollerConfig config = new ScrollerConfig();
        config.mWheelTVSize = 20;
        adapter.setConfig(config);
        mYearView.setViewAdapter(adapter);
        mYearView.setCurrentItem(positionYear);
        listMonth = listYearMonth.get(listYear.get(positionYear));
        updateMonths();

    }

    private void updateMonths() {
        // When the month wheel is GONE, its adapter and selection are left untouched.
        if (mMonthView.getVisibility() != View.GONE) {
            ScrollerConfig config = new ScrollerConfig();
            config.mWheelTVSize = 20;
            monthAdapter = new MonthAdapter(getContext());
            monthAdapter.setConfig(config);
            mMonthView.setViewAdapter(monthAdapter);
            // Example: positionMonth 11 and a year with 6 months gives 6 <= 11, so item 0 is
            // selected and positionMonth becomes 0.
            if (listMonth.size() <= positionMonth) {
                mMonthView.setCurrentItem(0, false);
                positionMonth = 0;
            } else {
                mMonthView.setCurrentItem(positionMonth, false);
            }
        }
    }

    public interface OkListener {

        void ok(int positionYear, int positionMonth, String text);
    }

    class YearAdapter extends AbstractWheelTextAdapter {
        protected YearAdapter(Context context) {
            super(context, -1);
        }

        @Override
        public int getItemsCount() {
            return listYear != null ? listYear.size() : 0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return formatMapBankCard(listYear.get(index));
        }
    }

    class MonthAdapter extends AbstractWheelTextAdapter {
        protected MonthAdapter(Context context) {
            super(context, -1);
        }

        @Override
        public int getItemsCount() {
            return listMonth != null ? listMonth.size() : 0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return formatMapBankCard(listMonth.get(index));
        }
    }

    /**
     * This maps null to an empty string so that the wheel shows a blank item instead of the word
     * "null".
     */
    public static String formatMapBankCard(String text) {
        if (text == null) {
            return "";
        }
        return text;
    }
}
