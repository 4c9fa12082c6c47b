/*
 * Keeps a measured, detached copy of the current section row and paints it over the list's top
 * edge. The list installs its own scroll listener, which forwards to any caller's listener and
 * then calls updatePinnedSection. setAdapter and adapter changes reset the copy and schedule the
 * same update after the next layout. updatePinnedSection picks the section row, builds the copy
 * through createPinnedView and works out translateY. dispatchDraw paints the copy at that offset,
 * and dispatchTouchEvent takes taps that start on the copy and turns them into item clicks.
 */
package com.bs.finance.widgets.AZExample;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (the adapter's pinned view types) stay at the top while their
 * section scrolls, and are pushed up by the next section row. The pinned copy is drawn over the
 * list; tapping it clicks the section row.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView: says which view types are section rows.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Receives the type that getItemViewType returned for a position; true marks rows that can
         * be pinned.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /** The pinned copy of a section row, its list position and its current vertical offset. */
    private View pinnedView;
    /**
     * -1 means no copy is shown; pinnedView may still be held for reuse, and isPinnedShown needs
     * both to be set.
     */
    private int pinnedPosition = -1;
    /**
     * View type of pinnedView, checked before handing it back to the adapter as a view to recycle.
     */
    private int pinnedViewType = -1;
    /**
     * Zero or negative: how far the next section row has pushed the copy up.
     */
    private int translateY;

    private boolean shadowVisible = true;
    private GradientDrawable shadowDrawable;
    private int shadowHeight;

    private OnScrollListener delegateOnScrollListener;
    private final Rect touchRect = new Rect();
    /**
     * Set when a gesture begins on the copy; every later event of that gesture is then taken by
     * the copy until up or cancel.
     */
    private boolean touchOnPinned;

    private final OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            recreatePinnedSection();
        }

        @Override
        public void onInvalidated() {
            recreatePinnedSection();
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Calls super because this class's own setOnScrollListener only stores a delegate.
        super.setOnScrollListener(onScrollListener);
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x40000000, 0x00000000});
        // 8 dp in pixels; at density 3.0 the shadow is 24 px tall.
        shadowHeight = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Whether a soft shadow is drawn under the pinned section row.
     */
    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The list keeps its own listener to move the pinned row and forwards every call.
        delegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old != null) {
            // The old adapter is unregistered so that its later changes no longer reset this
            // list's copy.
            old.unregisterDataSetObserver(dataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        super.setAdapter(adapter);
        recreatePinnedSection();
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof PinnedSectionListAdapter) {
            return (PinnedSectionListAdapter) adapter;
        }
        return null;
    }

    private boolean isPinnedPosition(PinnedSectionListAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void recreatePinnedSection() {
        pinnedView = null;
        pinnedPosition = -1;
        pinnedViewType = -1;
        // Posted so the update runs after the list has laid out its rows for the new data;
        // getChildCount serves as the visible count.
        post(new Runnable() {
            @Override
            public void run() {
                updatePinnedSection(getFirstVisiblePosition(), getChildCount());
            }
        });
    }

    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        // firstVisibleItem can be past the end when the data has shrunk since the last scroll.
        if (adapter == null || adapter.getCount() == 0 || visibleItemCount == 0
                || firstVisibleItem >= adapter.getCount()) {
            clearPinned();
            return;
        }
        // The section the first visible row belongs to: the nearest section row at or above it.
        int sectionPosition = -1;
        // For example, with section rows at 0 and 5 and first visible row 7, the walk stops at 5.
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinnedPosition(adapter, i)) {
                sectionPosition = i;
                break;
            }
        }
        if (sectionPosition < 0) {
            clearPinned();
            return;
        }
        // A section row lying exactly at the top needs no copy over it.
        View firstChild = getChildAt(0);
        // Once that row scrolls partly above the top padding, its top drops below getPaddingTop()
        // and the copy takes over.
        if (sectionPosition == firstVisibleItem && firstChild != null && firstChild.getTop() >= getPaddingTop()) {
            clearPinned();
            return;
        }
        if (pinnedView == null || pinnedPosition != sectionPosition) {
            createPinnedView(adapter, sectionPosition);
        }
        // The next section row pushes the pinned one up as it arrives.
        translateY = 0;
        int pinnedBottom = getPaddingTop() + pinnedView.getMeasuredHeight();
        int count = Math.min(visibleItemCount, getChildCount());
        // Starts at 1 because child 0 is the first visible row, already covered by the section
        // search.
        for (int i = 1; i < count; i++) {
            int position = firstVisibleItem + i;
            if (position >= adapter.getCount()) {
                break;
            }
            if (isPinnedPosition(adapter, position)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedBottom) {
                    // For example, top padding 0, copy height 40 and next section top 30 give
                    // translateY -10; with the next section at top 40 or lower it stays 0.
                    translateY = next.getTop() - pinnedBottom;
                }
                break;
            }
        }
        invalidate();
    }

    private void createPinnedView(PinnedSectionListAdapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        // The old copy is offered for recycling only when it has the same view type, because
        // adapters expect a view of the matching type.
        View recycled = viewType == pinnedViewType ? pinnedView : null;
        View view = adapter.getView(position, recycled, this);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec;
        // A fixed positive height is used exactly; any other height is measured without a limit.
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin; dispatchDraw moves it into place with a canvas translation.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedPosition = position;
        pinnedViewType = viewType;
    }

    private void clearPinned() {
        if (pinnedView != null) {
            // The view is kept for reuse; only the position is cleared, which hides it.
            pinnedPosition = -1;
            translateY = 0;
            invalidate();
        }
    }

    private boolean isPinnedShown() {
        return pinnedView != null && pinnedPosition >= 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // changed is true when the list's size or position changed; the copy is dropped, and it is
        // rebuilt only if it was on screen.
        if (changed && pinnedView != null) {
            // The width changed, so the copy is measured again for the new size.
            int position = pinnedPosition;
            pinnedView = null;
            pinnedPosition = -1;
            pinnedViewType = -1;
            if (position >= 0) {
                updatePinnedSection(getFirstVisiblePosition(), getChildCount());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so that the copy lands on top of them.
        super.dispatchDraw(canvas);
        if (isPinnedShown()) {
            int left = getPaddingLeft();
            int top = getPaddingTop() + translateY;
            canvas.save();
            // The clip starts at the top padding, so the part of a pushed-up copy above it is
            // hidden; its height leaves room for the shadow.
            canvas.clipRect(left, getPaddingTop(), left + pinnedView.getWidth(),
                    getPaddingTop() + pinnedView.getHeight() + (shadowVisible ? shadowHeight : 0));
            canvas.translate(left, top);
            drawChild(canvas, pinnedView, getDrawingTime());
            if (shadowVisible) {
                // Given in the copy's translated coordinates, so the shadow moves with the copy as
                // it is pushed up.
                shadowDrawable.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(),
                        pinnedView.getHeight() + shadowHeight);
                shadowDrawable.draw(canvas);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN && isPinnedShown()) {
            int left = getPaddingLeft();
            int top = getPaddingTop() + translateY;
            // The rectangle matches where the copy is drawn, translateY included; the shadow is
            // not part of it.
            touchRect.set(left, top, left + pinnedView.getWidth(), top + pinnedView.getHeight());
            touchOnPinned = touchRect.contains((int) ev.getX(), (int) ev.getY());
            if (touchOnPinned) {
                // Consuming the down event keeps the list row under the copy from being pressed.
                return true;
            }
        }
        if (touchOnPinned) {
            if (action == MotionEvent.ACTION_UP) {
                touchOnPinned = false;
                // A click fires only if the finger is lifted inside the rectangle recorded at the
                // down event and the copy is still shown.
                if (isPinnedShown() && touchRect.contains((int) ev.getX(), (int) ev.getY())) {
                    ListAdapter adapter = getAdapter();
                    // The click carries the real section row's position and id, so the list's item
                    // click listener sees it as that row.
                    performItemClick(pinnedView, pinnedPosition, adapter.getItemId(pinnedPosition));
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                touchOnPinned = false;
            }
            // Moves are consumed too, so a gesture that starts on the copy does not scroll the
            // list.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
