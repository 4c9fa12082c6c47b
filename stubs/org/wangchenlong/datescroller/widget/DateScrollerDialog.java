// Stand-in for the org.wangchenlong.datescroller library: a working year/month/day date dialog.
package org.wangchenlong.datescroller.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.wangchenlong.datescroller.widget.adapters.AbstractWheelTextAdapter;
import org.wangchenlong.datescroller.widget.data.Type;
import org.wangchenlong.datescroller.widget.listener.OnDateSetListener;
import org.wangchenlong.datescroller.widget.wheel.OnWheelChangedListener;
import org.wangchenlong.datescroller.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * A bottom dialog with a title, a cancel and an OK button, and wheels for year, month and day.
 * The wheels only offer dates from the minimum to the maximum; the OK button hands the chosen
 * date (at the time of day of the starting date, kept inside the bounds) to the callback.
 */
public class DateScrollerDialog extends DialogFragment {

    private Type mType = Type.YEAR_MONTH_DAY;
    private String mTitle = "";
    private long mMinMillis;
    private long mMaxMillis;
    private long mCurMillis;
    private OnDateSetListener mCallback;

    private final Calendar mMin = Calendar.getInstance();
    private final Calendar mMax = Calendar.getInstance();
    private WheelView mYearView;
    private WheelView mMonthView;
    private WheelView mDayView;
    private RangeAdapter mYearAdapter;
    private RangeAdapter mMonthAdapter;
    private RangeAdapter mDayAdapter;

    public static class Builder {
        private Type type = Type.YEAR_MONTH_DAY;
        private String title = "";
        private long minMillis;
        private long maxMillis = Long.MAX_VALUE;
        private long curMillis = System.currentTimeMillis();
        private OnDateSetListener callback;

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setMinMilliseconds(long millis) {
            this.minMillis = millis;
            return this;
        }

        public Builder setMaxMilliseconds(long millis) {
            this.maxMillis = millis;
            return this;
        }

        public Builder setCurMilliseconds(long millis) {
            this.curMillis = millis;
            return this;
        }

        public Builder setCallback(OnDateSetListener callback) {
            this.callback = callback;
            return this;
        }

        public DateScrollerDialog build() {
            DateScrollerDialog dialog = new DateScrollerDialog();
            // The type is stored but never read, so this stub always builds year, month and day
            // wheels, unlike the library, whose wheels follow the chosen type.
            dialog.mType = type;
            dialog.mTitle = title;
            dialog.mMinMillis = minMillis;
            dialog.mMaxMillis = Math.max(minMillis, maxMillis);
            dialog.mCurMillis = Math.max(dialog.mMinMillis, Math.min(dialog.mMaxMillis, curMillis));
            dialog.mCallback = callback;
            return dialog;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        mMin.setTimeInMillis(mMinMillis);
        mMax.setTimeInMillis(mMaxMillis);
        Calendar cur = Calendar.getInstance();
        cur.setTimeInMillis(mCurMillis);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barText(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = barText(context, mTitle);
        TextView sure = barText(context, "确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onDateSet(DateScrollerDialog.this, getSelectedMillis());
                }
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        mYearView = new WheelView(context);
        mMonthView = new WheelView(context);
        mDayView = new WheelView(context);
        wheels.addView(mYearView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mMonthView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mDayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        mYearAdapter = new RangeAdapter(context, mMin.get(Calendar.YEAR), mMax.get(Calendar.YEAR), "年");
        mYearView.setViewAdapter(mYearAdapter);
        mYearView.setCurrentItem(cur.get(Calendar.YEAR) - mYearAdapter.first);
        updateMonths(cur.get(Calendar.MONTH) + 1);
        updateDays(cur.get(Calendar.DAY_OF_MONTH));

        mYearView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateMonths(mMonthAdapter.first + mMonthView.getCurrentItem());
                updateDays(mDayAdapter.first + mDayView.getCurrentItem());
            }
        });
        mMonthView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(mDayAdapter.first + mDayView.getCurrentItem());
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private int selectedYear() {
        return mYearAdapter.first + mYearView.getCurrentItem();
    }

    /** Offers the months of the selected year that lie within the bounds, keeping month if it can. */
    private void updateMonths(int month) {
        int year = selectedYear();
        int first = year == mMin.get(Calendar.YEAR) ? mMin.get(Calendar.MONTH) + 1 : 1;
        int last = year == mMax.get(Calendar.YEAR) ? mMax.get(Calendar.MONTH) + 1 : 12;
        mMonthAdapter = new RangeAdapter(mYearView.getContext(), first, last, "月");
        mMonthView.setViewAdapter(mMonthAdapter);
        mMonthView.setCurrentItem(Math.max(first, Math.min(last, month)) - first, false);
    }

    /** Offers the days of the selected month that lie within the bounds, keeping day if it can. */
    private void updateDays(int day) {
        int year = selectedYear();
        int month = mMonthAdapter.first + mMonthView.getCurrentItem();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        boolean minMonth = year == mMin.get(Calendar.YEAR) && month == mMin.get(Calendar.MONTH) + 1;
        boolean maxMonth = year == mMax.get(Calendar.YEAR) && month == mMax.get(Calendar.MONTH) + 1;
        int first = minMonth ? mMin.get(Calendar.DAY_OF_MONTH) : 1;
        int last = maxMonth ? mMax.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDayAdapter = new RangeAdapter(mYearView.getContext(), first, last, "日");
        mDayView.setViewAdapter(mDayAdapter);
        mDayView.setCurrentItem(Math.max(first, Math.min(last, day)) - first, false);
    }

    /** The chosen date at the starting date's time of day, kept within the bounds. */
    private long getSelectedMillis() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mCurMillis);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, selectedYear());
        c.set(Calendar.MONTH, mMonthAdapter.first + mMonthView.getCurrentItem() - 1);
        c.set(Calendar.DAY_OF_MONTH, mDayAdapter.first + mDayView.getCurrentItem());
        return Math.max(mMinMillis, Math.min(mMaxMillis, c.getTimeInMillis()));
    }

    /** Numbers from first to last with a unit after each. */
    private static class RangeAdapter extends AbstractWheelTextAdapter {
        final int first;
        final int last;
        final String unit;

        RangeAdapter(Context context, int first, int last, String unit) {
            super(context, -1);
            this.first = first;
            this.last = last;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            return last - first + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return (first + index) + unit;
        }
    }
}
