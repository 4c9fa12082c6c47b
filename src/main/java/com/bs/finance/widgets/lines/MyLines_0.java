/*
 * Draws two joined line segments once into a fixed 300 by 300 pixel bitmap and paints that bitmap
 * at the view's top-left corner on each draw. Coordinates are raw pixels, so the drawing does not
 * scale with screen density.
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

public class MyLines_0 extends View {

    Bitmap bitmap = Bitmap.createBitmap(300,300, Bitmap.Config.ARGB_8888);

    public MyLines_0(Context context, @Nullable AttributeSet attrs) {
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
        // Runs from (150, 70), the end point of Lines2, down-right to (200, 100).
        float left = 150;
        float top = 70;
        float right = 200;
        float bottom = 100;

        canvas.drawLine(left, top, right, bottom, paint);
    }
    private void Lines2(Canvas canvas,Paint paint) {
        // Horizontal segment at y = 70 from x = 90 to x = 150, which is 60 pixels long.
        float left = 90;
        float top = 70;
        float right = 150;
        float bottom = 70;
        canvas.drawLine(left, top, right, bottom, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        super.onDraw(canvas);
    }
}
