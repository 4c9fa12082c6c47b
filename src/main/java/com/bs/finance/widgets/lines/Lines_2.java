/*
 * Draws two joined line segments once, at construction, into an off-screen bitmap the size of the
 * screen and paints that bitmap at the view's top-left corner whenever the view draws. The points
 * are measured from the screen's horizontal centre rather than the view's width.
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

public class Lines_2 extends View {

    Bitmap bitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(),ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);

    public Lines_2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#61c6eb"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2); //设置画笔的宽度
        Lines1(canvas,paint);
        Lines2(canvas,paint);
    }
    private void Lines1(Canvas canvas,Paint paint) {
        int with = ScreenUtils.getScreenWidth();
        // Subtracting the negative dp offsets places the points right of centre: this segment
        // rises from centre plus 78dp at 90dp to centre plus 85dp at 82dp.
        float left =with / 2 - SizeUtils.dp2px(-78);
        float top = SizeUtils.dp2px(90);
        float right = with / 2 - SizeUtils.dp2px(-85);
        float bottom = SizeUtils.dp2px(82);
        canvas.drawLine(left, top, right, bottom, paint);
    }
    private void Lines2(Canvas canvas,Paint paint) {
        int with = ScreenUtils.getScreenWidth();
        // Continues from the end of the first segment, running horizontally at 82dp from centre
        // plus 85dp to centre plus 100dp.
        float left = with / 2 - SizeUtils.dp2px(-85);
        float top = SizeUtils.dp2px(82);
        float right = with / 2 - SizeUtils.dp2px(-100);
        float bottom = SizeUtils.dp2px(82);
        canvas.drawLine(left, top, right, bottom, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        super.onDraw(canvas);
    }
}
