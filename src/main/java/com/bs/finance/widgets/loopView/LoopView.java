/*
 * The wheel's whole position is the single pixel offset offsetY. A drag changes offsetY directly.
 * A release either starts a Scroller fling or calls settle, and computeScroll copies the
 * Scroller's position into offsetY until it stops, then calls settle. settle first snaps to a
 * whole row; on its next call it commits selectedIndex and tells the listener. Drawing and
 * measuring take every row position and size from the text size.
 */
package com.bs.finance.widgets.loopView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The item in the middle row, between the two divider lines, is
 * the selected one and is drawn in the centre colour, the rows above and below in the outer
 * colour. Dragging or flinging turns the wheel; it always comes to rest with one item in the
 * middle, and the listener then gets that item's index if it changed.
 */
public class LoopView extends View {

    /**
     * Row height is this multiple of the text size; 16sp at scaled density 2 gives 32px text and
     * 64px rows.
     */
    private static final float LINE_SPACING = 2.0f;
    /**
     * Milliseconds taken by the snap to the nearest row.
     */
    private static final int SNAP_DURATION = 200;

    private List<String> items = new ArrayList<>();
    private Paint centerPaint;
    private Paint outerPaint;
    private Paint dividerPaint;
    private float textSize;
    /**
     * With 7 rows, the middle row has 3 rows above it and 3 below.
     */
    private int itemsVisibleCount = 7;
    /**
     * Distance the wheel has turned, in pixels: 0 puts item 0 in the middle, k * item height
     * puts item k there.
     */
    private int offsetY;
    /**
     * settle calls the listener only when the rounded row differs from this index.
     */
    private int selectedIndex;
    /**
     * Y of the previous event, so each move adds only the distance travelled since then.
     */
    private float lastY;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * A release slower than this, in pixels per second, snaps instead of flinging.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.parseColor("#333333"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(Color.parseColor("#AFAFAF"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(Color.parseColor("#D5D5D5"));
        dividerPaint.setStrokeWidth(1);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /**
     * Text size in the given unit, as TextView.setTextSize(unit, size); the row height follows
     * it.
     */
    public void setTextSize(int unit, float size) {
        textSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        outerPaint.setTextSize(textSize);
        // The row height changed, so the offset is rebuilt from the index to keep the same item
        // centred; index 3 with 64px rows gives 192.
        offsetY = selectedIndex * getItemHeight();
        requestLayout();
        invalidate();
    }

    /**
     * Number of rows shown; the view is that many rows tall.
     */
    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = count;
        requestLayout();
        invalidate();
    }

    /**
     * The texts of the wheel; null shows an empty wheel.
     */
    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        // An index past the new list's end falls back to 0, so the offset below stays within
        // getMaxOffset.
        if (selectedIndex >= this.items.size()) {
            selectedIndex = 0;
        }
        offsetY = selectedIndex * getItemHeight();
        requestLayout();
        invalidate();
    }

    /**
     * Turns the wheel to the item at once, without telling the listener.
     */
    public void setInitPosition(int position) {
        // Stops any running fling or snap, which would otherwise overwrite offsetY in
        // computeScroll.
        scroller.forceFinished(true);
        selectedIndex = position;
        offsetY = position * getItemHeight();
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int getItemHeight() {
        return (int) (textSize * LINE_SPACING);
    }

    private int getMaxOffset() {
        // Offset that centres the last item; an empty list gives 0 rather than a negative value.
        return Math.max(0, (items.size() - 1) * getItemHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = 0;
        for (String item : items) {
            desiredWidth = Math.max(desiredWidth, (int) centerPaint.measureText(item));
        }
        // Adds one text size of space on each side of the widest item.
        desiredWidth += getPaddingLeft() + getPaddingRight() + (int) textSize * 2;
        int desiredHeight = getItemHeight() * itemsVisibleCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Nearest row to the middle, rounded, so the colour switches halfway between rows; offset
        // 100 with 64px rows gives 2.
        int middle = Math.round((float) offsetY / itemHeight);

        // Divider lines above and below the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);

        // Vertical offset that centres a line of text on a row centre.
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // ascent is negative, so ascent -30 and descent 8 give 11, putting the baseline 11px below
        // the row centre so the text sits centred on the row.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < items.size(); i++) {
            float rowCenter = centerY + i * itemHeight - offsetY;
            // Rows more than one row beyond either edge are skipped, but the whole list is still
            // walked.
            if (rowCenter < -itemHeight || rowCenter > getHeight() + itemHeight) {
                continue;
            }
            Paint paint = i == middle ? centerPaint : outerPaint;
            canvas.drawText(items.get(i), centerX, rowCenter + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Stops scrolling parents from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // A finger moving up (y falling) raises the offset and brings later items to the
                // middle.
                offsetY = clamp(offsetY + (int) (lastY - y));
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because a downward finger moves toward smaller
                    // offsets; the fling stays within 0 and getMaxOffset.
                    scroller.fling(0, offsetY, 0, -velocity, 0, 0, 0, getMaxOffset());
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offsetY = clamp(scroller.getCurrY());
            invalidate();
            // After a snap the offset already lies on a row, so this call to settle only reports
            // the selection.
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    /**
     * Slides to the nearest row, or, when already on one, reports it.
     */
    private void settle() {
        int itemHeight = getItemHeight();
        // Offset 100 with 64px rows rounds to index 2 with target 128, which starts a 28px snap.
        int index = Math.round((float) offsetY / itemHeight);
        int target = index * itemHeight;
        if (target != offsetY) {
            scroller.startScroll(0, offsetY, 0, target - offsetY, SNAP_DURATION);
            invalidate();
            return;
        }
        // The size check covers an empty list, where index 0 is not an item.
        if (index != selectedIndex && index < items.size()) {
            selectedIndex = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    /**
     * Lets the first and last items reach the middle, but not move past it.
     */
    private int clamp(int offset) {
        if (offset < 0) {
            return 0;
        }
        return Math.min(offset, getMaxOffset());
    }
}
