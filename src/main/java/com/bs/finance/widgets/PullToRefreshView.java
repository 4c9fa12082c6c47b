/*
 * Wraps a list in a vertical layout with a header built in code above it and a footer below it,
 * and turns vertical drags at the list's ends into pull-to-refresh and pull-to-load gestures.
 * Everything hangs on the header's top margin: it rests at minus the header height, rises toward 0
 * as the user pulls down, and sinks below minus the header plus footer heights as the user pulls
 * up, which carries the list and footer with it. onInterceptTouchEvent decides when a drag becomes
 * a pull. onTouchEvent moves the margin and, on release, starts a load or snaps back. The caller's
 * completion calls put the margin back and allow pulling again.
 */
package com.bs.finance.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：包住一个列表（AdapterView），头部和底部在代码里生成。
 * 下拉到头部完全露出后松手，调用 OnHeaderRefreshListener；上拉到底部完全露出后松手，
 * 调用 OnFooterRefreshListener。加载结束由调用者调用 onHeaderRefreshComplete /
 * onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * mHeaderState and mFooterState each hold one of these three; REFRESHING on either blocks new
     * pulls until the matching completion call.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    /**
     * Which pull the current gesture is: set by isRefreshViewScroll, cleared on each down and on
     * release.
     */
    private static final int PULL_NONE = -1;
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;

    /**
     * How far the header and footer follow the finger: a third of the distance moved.
     */
    private static final float PULL_RESISTANCE = 0.3f;

    private View mHeaderView;
    private View mFooterView;
    private TextView mHeaderTextView;
    private TextView mFooterTextView;
    private ProgressBar mHeaderProgressBar;
    private ProgressBar mFooterProgressBar;
    /**
     * Both are 60dp in pixels, set in init; every margin threshold below is built from them.
     */
    private int mHeaderViewHeight;
    private int mFooterViewHeight;

    /**
     * The first AdapterView child found in onFinishInflate; it stays null for a view created in
     * code, and then no pull ever starts.
     */
    private AdapterView<?> mAdapterView;

    private int mTouchSlop;
    /**
     * Raw screen Y of the last handled touch; both touch methods take their deltas from it.
     */
    private int mLastMotionY;
    private int mHeaderState = PULL_TO_REFRESH;
    private int mFooterState = PULL_TO_REFRESH;
    private int mPullState = PULL_NONE;

    private boolean enablePullTorefresh = true;
    private boolean enablePullLoadMoreDataStatus = true;
    /**
     * Set by onFooterRefreshComplete(true): the last load brought nothing, so pulling up only
     * says so and loads nothing until a later completion passes false.
     */
    private boolean noMoreData = false;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Moves under the platform's touch slop are not pulls, so taps and small jitters still
        // reach the list.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mHeaderViewHeight = dp2px(60);
        mFooterViewHeight = dp2px(60);

        mHeaderProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        mHeaderTextView = new TextView(getContext());
        mHeaderView = buildBar(mHeaderProgressBar, mHeaderTextView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        // The negative margin hides the header just above the top; this one margin is the position
        // that every pull moves.
        params.topMargin = -mHeaderViewHeight;
        // The header goes in before the children from the layout file, which follow it.
        addView(mHeaderView, params);
        updateHeader();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFooterProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        mFooterTextView = new TextView(getContext());
        mFooterView = buildBar(mFooterProgressBar, mFooterTextView);
        // Added last, after the inflated children, so the footer sits below them.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
        updateFooter();

        // Only the first AdapterView child is watched; any other children move with the margin but
        // their scroll position is never checked.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView<?>) {
                mAdapterView = (AdapterView<?>) child;
                break;
            }
        }
    }

    private View buildBar(ProgressBar progressBar, TextView textView) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        int size = dp2px(20);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = dp2px(10);
        // The spinner stays hidden until a REFRESHING state shows it.
        progressBar.setVisibility(View.GONE);
        bar.addView(progressBar, progressParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#999999"));
        bar.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastMotionY is not moved here, so the first delta onTouchEvent sees still runs
                // from the down point and includes the slop.
                if (isRefreshViewScroll(y - mLastMotionY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when the list itself takes no touches, e.g. while it is empty.
                mLastMotionY = y;
                mPullState = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                // mLastMotionY stays put while no pull is decided, so the delta keeps growing
                // until it passes the slop and a late pull can still take over.
                if (mPullState == PULL_NONE && !isRefreshViewScroll(deltaY)) {
                    return true;
                }
                if (mPullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(deltaY);
                }
                // Moved only after a pull step, so each later step applies just the new movement.
                mLastMotionY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE) {
                    // The header is fully shown once the margin reaches 0; short of that, the
                    // release puts the header straight back out of sight.
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    // For example, with header and footer at 180px each, the margin must reach
                    // -360 or below for the footer to be fully out.
                    if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                mPullState = PULL_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Whether a move of deltaY starts a pull: down with the list at its top, or up with the list
     * at its bottom, each only where enabled and while nothing is loading.
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // No pull while either end is loading, or when no list was found.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mAdapterView == null) {
            return false;
        }
        if (deltaY > mTouchSlop && enablePullTorefresh) {
            // An empty list has no child, so any downward drag on it counts as a pull down.
            View child = mAdapterView.getChildAt(0);
            if (child == null) {
                mPullState = PULL_DOWN_STATE;
                return true;
            }
            // The list is at its top when item 0 is shown and has not scrolled up past the top
            // padding.
            if (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() >= mAdapterView.getPaddingTop()) {
                mPullState = PULL_DOWN_STATE;
                return true;
            }
        } else if (deltaY < -mTouchSlop && enablePullLoadMoreDataStatus) {
            // An empty list never starts a pull up.
            View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
            if (lastChild == null) {
                return false;
            }
            // The list is at its bottom when the last item is shown and its bottom lies within the
            // bottom padding.
            if (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
                    && lastChild.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
                mPullState = PULL_UP_STATE;
                return true;
            }
        }
        return false;
    }

    /**
     * The header text changes only when the margin crosses 0, not on every move.
     */
    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeaderState = RELEASE_TO_REFRESH;
            updateHeader();
        } else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
            mHeaderState = PULL_TO_REFRESH;
            updateHeader();
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // The footer counts as fully shown once the margin is the header plus footer height below
        // 0.
        boolean fullyShown = Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight;
        if (fullyShown && mFooterState != RELEASE_TO_REFRESH) {
            mFooterState = RELEASE_TO_REFRESH;
            updateFooter();
        } else if (!fullyShown && mFooterState != PULL_TO_REFRESH) {
            mFooterState = PULL_TO_REFRESH;
            updateFooter();
        }
    }

    /**
     * Moves the header's top margin by a part of deltaY, which pulls the whole content down
     * (header showing) or up (footer showing), never past the resting place the other way.
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // For example, a margin of -180 and a 100px move down give -180 + 30 = -150; the int cast
        // drops any fraction.
        int newTopMargin = (int) (params.topMargin + deltaY * PULL_RESISTANCE);
        // The clamp keeps a pull down from revealing the footer and a pull up from revealing the
        // header, whatever the finger does later in the same gesture.
        if (mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        } else if (mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        }
        params.topMargin = newTopMargin;
        mHeaderView.setLayoutParams(params);
        return newTopMargin;
    }

    private void headerRefreshing() {
        mHeaderState = REFRESHING;
        // Margin 0 keeps the header fully shown while the listener works, until
        // onHeaderRefreshComplete.
        setHeaderTopMargin(0);
        updateHeader();
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        // With no more data or no listener, the footer just goes back out of sight and no load
        // starts.
        if (noMoreData || mOnFooterRefreshListener == null) {
            mFooterState = PULL_TO_REFRESH;
            setHeaderTopMargin(-mHeaderViewHeight);
            updateFooter();
            return;
        }
        mFooterState = REFRESHING;
        // Holds the footer exactly in view while it loads.
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        updateFooter();
        mOnFooterRefreshListener.onFooterRefresh(this);
    }

    /**
     * Ends a pull-down refresh: the header goes back out of sight.
     */
    public void onHeaderRefreshComplete() {
        // The margin is reset only after a real refresh, so a call in the middle of a pull leaves
        // the header where the finger put it.
        if (mHeaderState == REFRESHING) {
            setHeaderTopMargin(-mHeaderViewHeight);
        }
        mHeaderState = PULL_TO_REFRESH;
        updateHeader();
    }

    /**
     * Ends a pull-up load: the footer goes back out of sight. noMoreData true says the load
     * brought nothing more; later pulls up then only show so, until a completion with false.
     */
    public void onFooterRefreshComplete(boolean noMoreData) {
        // Stored before updateFooter runs, so the footer text already reflects it.
        this.noMoreData = noMoreData;
        if (mFooterState == REFRESHING) {
            setHeaderTopMargin(-mHeaderViewHeight);
        }
        mFooterState = PULL_TO_REFRESH;
        updateFooter();
    }

    public void setEnablePullTorefresh(boolean enable) {
        enablePullTorefresh = enable;
    }

    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        enablePullLoadMoreDataStatus = enable;
    }

    public void setmOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setmOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    /**
     * Sets the header's text and spinner for mHeaderState; called after each change that may alter
     * it.
     */
    private void updateHeader() {
        switch (mHeaderState) {
            case RELEASE_TO_REFRESH:
                mHeaderTextView.setText("松开后刷新");
                mHeaderProgressBar.setVisibility(View.GONE);
                break;
            case REFRESHING:
                mHeaderTextView.setText("正在刷新...");
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                break;
            default:
                mHeaderTextView.setText("下拉刷新");
                mHeaderProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    private void updateFooter() {
        // The footer is built in onFinishInflate; before that, or in a view created in code where
        // it never runs, there is nothing to update.
        if (mFooterTextView == null) {
            return;
        }
        switch (mFooterState) {
            case RELEASE_TO_REFRESH:
                mFooterTextView.setText(noMoreData ? "没有更多数据了" : "松开后加载");
                mFooterProgressBar.setVisibility(View.GONE);
                break;
            case REFRESHING:
                mFooterTextView.setText("正在加载...");
                mFooterProgressBar.setVisibility(View.VISIBLE);
                break;
            default:
                mFooterTextView.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
                mFooterProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    /**
     * Rounded to the nearest pixel, for example 60dp at density 2.75 gives 165.
     */
    private int dp2px(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
