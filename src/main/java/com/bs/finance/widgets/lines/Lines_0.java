/*
 * Draws two joined line segments once, at construction, into an off-screen bitmap the size of the
 * screen, then paints that bitmap at the view's top-left corner each time the view draws. The
 * points are placed relative to the screen's horizontal centre, not to the view's own width.
 */
package com.bs.finance.widgets.lines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bs.finance.utils.ScreenUtils;
import com.bs.finance.utils.SizeUtils;

public class Lines_0 extends View {

    /**
     * Screen-sized ARGB_8888 bitmap, four bytes per pixel, created when the view is constructed.
     */
    Bitmap bitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(),ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);

    public Lines_0(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#61c6eb"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2); //设置画笔的宽度

        Lines1(canvas,paint);
        Lines2(canvas,paint);
    }

    private void Lines1(Canvas canvas,Paint paint)
    {
        int with = ScreenUtils.getScreenWidth();
        // This segment starts where Lines2 ends, at centre minus 85dp and 60dp down, and runs
        // down-right to centre minus 60dp at 75dp.
        float left = with / 2 - SizeUtils.dp2px(85);
        float top = SizeUtils.dp2px(60);
        float right = with / 2 - SizeUtils.dp2px(60);
        float bottom = SizeUtils.dp2px(75);
        canvas.drawLine(left, top, right, bottom, paint);
    }
    private void Lines2(Canvas canvas,Paint paint) {
        int with = ScreenUtils.getScreenWidth();
        // Horizontal segment at 60dp from centre minus 100dp to centre minus 85dp, which is 15dp
        // long.
        float left = with / 2 - SizeUtils.dp2px(100);
        float top = SizeUtils.dp2px(60);
        float right = with / 2 - SizeUtils.dp2px(85);
        float bottom = SizeUtils.dp2px(60);
        canvas.drawLine(left, top, right, bottom, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        super.onDraw(canvas);
    }
}
