/*
 * Checks the scroll offset on each scroll change and calls the listener's top or bottom method by
 * comparing the offset with the first child's measured height; with no listener or no child it
 * does nothing.
 */
package com.bs.finance.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener when a scroll reaches its top or its bottom.
 */
public class SmartScrollView extends ScrollView {

    private ISmartScrollChangedListener mSmartScrollChangedListener;

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener smartScrollChangedListener) {
        mSmartScrollChangedListener = smartScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mSmartScrollChangedListener == null || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        // Top is tested first, so a child no taller than the visible area reports only the top.
        if (t <= 0) {
            mSmartScrollChangedListener.onScrolledToTop();
        } else if (t + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getMeasuredHeight()) {
            mSmartScrollChangedListener.onScrolledToBottom();
        }
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }
}
