package com.bs.finance.widgets.SwListView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * One row of a SwipeListView: the content view over the full width, and the menu view (for
 * example a delete button) waiting beyond the right edge. Swiping left slides the content out and
 * the menu in; on release the row settles open when more than half of the menu shows, closed
 * otherwise. The interpolators shape the closing and opening slides; null means the default.
 */
public class SwipeItemLayout extends FrameLayout {

    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;
    private static final int SLIDE_DURATION = 300;

    private View mContentView;
    private View mMenuView;
    private Scroller mOpenScroller;
    private Scroller mCloseScroller;
    private int mState = STATE_CLOSE;
    /**
     * How far the content is slid to the left, 0 (closed) to the menu's width (open).
     */
    private int mOffset;
    private float mDownX;
    private int mDownOffset;

    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mCloseScroller = closeInterpolator != null
                ? new Scroller(getContext(), closeInterpolator) : new Scroller(getContext());
        mOpenScroller = openInterpolator != null
                ? new Scroller(getContext(), openInterpolator) : new Scroller(getContext());
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public boolean isOpen() {
        return mState == STATE_OPEN;
    }

    /**
     * Follows a touch gesture handed on by the list: the down point, the drag, and the release,
     * which settles the row open or closed.
     */
    public boolean onSwipe(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A running slide jumps to its end: a drag starts from there, and a tap or a
                // vertical scroll leaves no row half open.
                mOpenScroller.forceFinished(true);
                mCloseScroller.forceFinished(true);
                swipe(mState == STATE_OPEN ? mMenuView.getMeasuredWidth() : 0);
                mDownX = event.getX();
                mDownOffset = mOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                swipe(mDownOffset + (int) (mDownX - event.getX()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOffset > mMenuView.getMeasuredWidth() / 2) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                }
                break;
        }
        return true;
    }

    public void smoothOpenMenu() {
        mState = STATE_OPEN;
        mCloseScroller.forceFinished(true);
        mOpenScroller.startScroll(mOffset, 0, mMenuView.getMeasuredWidth() - mOffset, 0, SLIDE_DURATION);
        postInvalidate();
    }

    public void smoothCloseMenu() {
        mState = STATE_CLOSE;
        mOpenScroller.forceFinished(true);
        mCloseScroller.startScroll(mOffset, 0, -mOffset, 0, SLIDE_DURATION);
        postInvalidate();
    }

    /**
     * Closes at once, without the slide.
     */
    public void closeMenu() {
        mState = STATE_CLOSE;
        mOpenScroller.forceFinished(true);
        mCloseScroller.forceFinished(true);
        swipe(0);
    }

    @Override
    public void computeScroll() {
        if (mState == STATE_OPEN) {
            if (mOpenScroller.computeScrollOffset()) {
                swipe(mOpenScroller.getCurrX());
                postInvalidate();
            }
        } else {
            if (mCloseScroller.computeScrollOffset()) {
                swipe(mCloseScroller.getCurrX());
                postInvalidate();
            }
        }
    }

    private void swipe(int offset) {
        int menuWidth = mMenuView.getMeasuredWidth();
        if (offset > menuWidth) {
            offset = menuWidth;
        }
        if (offset < 0) {
            offset = 0;
        }
        mOffset = offset;
        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mContentView.getMeasuredHeight();
        // The menu is as tall as the content and as wide as it wants.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mOffset > mMenuView.getMeasuredWidth()) {
            mOffset = mMenuView.getMeasuredWidth();
        }
        layoutChildren();
    }

    private void layoutChildren() {
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        mContentView.layout(-mOffset, 0, width - mOffset, height);
        mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuView.getMeasuredWidth(), height);
    }
}
