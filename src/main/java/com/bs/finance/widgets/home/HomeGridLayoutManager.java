/*
 * Grid layout manager with a switch that turns off scrolling; while it is off, both scroll checks
 * report false whatever the orientation.
 */
package com.bs.finance.widgets.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager whose scrolling can be turned off, for grids placed inside another
 * scrolling view.
 */
public class HomeGridLayoutManager extends GridLayoutManager {
    private boolean isScrollEnabled = true;

    public HomeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    /**
     * Both conditions must hold, so a vertical grid never reports horizontal scrolling, even when
     * enabled.
     */
    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }
}
