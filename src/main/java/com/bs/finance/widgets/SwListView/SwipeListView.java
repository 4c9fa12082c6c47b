package com.bs.finance.widgets.SwListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose SwipeItemLayout rows open their menu with a horizontal swipe. Only one row is
 * open at a time: touching another row while one is open only closes the open one. A vertical
 * drag scrolls the list as usual; a change of the adapter's data closes the open row.
 */
public class SwipeListView extends ListView {

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    /**
     * The gesture only closed an open row; the rest of it is swallowed.
     */
    private static final int TOUCH_STATE_CLOSING = 3;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState = TOUCH_STATE_NONE;
    /**
     * The row under the last down event, or the row left open.
     */
    private SwipeItemLayout mTouchView;
    /**
     * The adapter that mDataSetObserver is registered with.
     */
    private ListAdapter mObservedAdapter;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rows are recycled for other data, so an open row must not stay open.
            if (mTouchView != null) {
                mTouchView.closeMenu();
            }
        }
    };

    public SwipeListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_STATE_NONE;
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            if (mTouchView != null && mTouchView.isOpen() && view != mTouchView) {
                mTouchView.smoothCloseMenu();
                mTouchView = null;
                mTouchState = TOUCH_STATE_CLOSING;
                return true;
            }
            mTouchView = view instanceof SwipeItemLayout ? (SwipeItemLayout) view : null;
            if (mTouchView != null) {
                mTouchView.onSwipe(ev);
            }
        } else if (mTouchState == TOUCH_STATE_CLOSING) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchState = TOUCH_STATE_NONE;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && checkDirection(ev) == TOUCH_STATE_X) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_NONE) {
            if (checkDirection(ev) == TOUCH_STATE_X) {
                // The list stops treating the gesture as a press or a scroll.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (mTouchState == TOUCH_STATE_X) {
            mTouchView.onSwipe(ev);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchState = TOUCH_STATE_NONE;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides once per gesture whether it is a horizontal swipe on a swipe row or a vertical
     * drag, as soon as it moves farther than the touch slop.
     */
    private int checkDirection(MotionEvent ev) {
        if (mTouchState == TOUCH_STATE_NONE) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            if (dy > mTouchSlop && dy >= dx) {
                mTouchState = TOUCH_STATE_Y;
            } else if (dx > mTouchSlop && mTouchView != null) {
                mTouchState = TOUCH_STATE_X;
            }
        }
        return mTouchState;
    }
}
