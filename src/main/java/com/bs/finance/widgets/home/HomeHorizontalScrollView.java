package com.bs.finance.widgets.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that moves a bound view to its own horizontal position whenever it
 * scrolls, so the table head and the table content scroll together.
 */
public class HomeHorizontalScrollView extends HorizontalScrollView {
    private HomeHorizontalScrollView mBindView;

    public HomeHorizontalScrollView(Context context) {
        super(context);
    }

    public HomeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBindView(HomeHorizontalScrollView bindView) {
        this.mBindView = bindView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The bound view only moves when it is elsewhere, so two views bound to each other do
        // not call back and forth.
        if (mBindView != null && mBindView.getScrollX() != l) {
            mBindView.scrollTo(l, 0);
        }
    }
}
