package com.bs.finance.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * A SeekBar that writes its value above the thumb. The value is the expected yield in percent,
 * half the progress with one decimal: progress 9 is shown as "4.5%", matching the rate the
 * product picker sends. setMyPadding sets the padding and adds room above the bar for the text.
 */
public class NumberSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public NumberSeekBar(Context context) {
        super(context);
        init();
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * The top padding is raised by the text height, so the number fits above the bar.
     */
    public void setMyPadding(int left, int top, int right, int bottom) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        setPadding(left, top + textHeight, right, bottom);
    }

    private String valueText() {
        return String.format(Locale.US, "%.1f%%", getProgress() / 2f);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        float trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (max > 0 ? trackWidth * getProgress() / max : 0);
        String text = valueText();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Kept inside the view at both ends of the bar.
        float half = textBounds.width() / 2f;
        x = Math.max(half, Math.min(getWidth() - half, x));
        float y = getPaddingTop() - textPaint.getFontMetrics().descent;
        canvas.drawText(text, x, y, textPaint);
    }
}
