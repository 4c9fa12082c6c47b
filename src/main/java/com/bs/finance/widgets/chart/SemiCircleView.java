package com.bs.finance.widgets.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A half-circle gauge: a grey upper half-ring with a coloured arc from its left end that covers
 * the given percentage (0 to 100) of the half circle. With animation on, the arc grows from 0 to
 * the value in one second.
 */
public class SemiCircleView extends View {

    private static final long ANIMATION_DURATION = 1000;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * The target percentage set by the caller.
     */
    private int mProgressValue;
    /**
     * The percentage currently drawn; it differs from mProgressValue while animating.
     */
    private float drawnValue;
    private ValueAnimator animator;

    public SemiCircleView(Context context) {
        super(context);
        init();
    }

    public SemiCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SemiCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setColor(Color.parseColor("#e6e6e6"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#0071bc"));
    }

    /**
     * Values below 0 are drawn as 0 and above 100 as 100. The gauge shows the value at once;
     * setAnimation(true) afterwards animates it.
     */
    public void setmProgressValue(int value) {
        mProgressValue = Math.max(0, Math.min(100, value));
        if (animator != null) {
            animator.cancel();
        }
        drawnValue = mProgressValue;
        invalidate();
    }

    /**
     * true grows the arc from 0 to the current value; false shows the value without animating.
     */
    public void setAnimation(boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            drawnValue = mProgressValue;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0, mProgressValue);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawnValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * With wrap_content the gauge is 120dp wide and 60dp high (plus padding).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (120 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (60 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The ring is as wide as the view allows: its radius is limited by half the width and by
        // the height, since only the upper half is drawn.
        float stroke = Math.max(4f, Math.min(width / 2f, height) / 8f);
        float radius = Math.min(width / 2f - stroke / 2f, height - stroke);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height - stroke / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        backPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        canvas.drawArc(oval, 180, 180, false, backPaint);
        if (drawnValue > 0) {
            canvas.drawArc(oval, 180, 180 * drawnValue / 100f, false, progressPaint);
        }
    }
}
