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

public class Lines_1 extends View {
    /**
     * Screen-sized bitmap filled once in the constructor; later size changes of the view do not
     * redraw it.
     */
    Bitmap bitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(),ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);
    public Lines_1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#61c6eb"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2);
        Lines1(canvas,paint);

    }
    private void Lines1(Canvas canvas,Paint paint)
    {
        int with = ScreenUtils.getScreenWidth();
        // Horizontal segment at 105dp running from centre minus 97dp to centre minus 50dp, so 47dp
        // long and entirely left of the screen centre.
        float left = with / 2 - SizeUtils.dp2px(97);
        float top = SizeUtils.dp2px(105);
        float right = with / 2 - SizeUtils.dp2px(50);
        float bottom = SizeUtils.dp2px(105);
        canvas.drawLine(left, top, right, bottom, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the prepared bitmap is painted; the line is never recomputed during drawing.
        canvas.drawBitmap(bitmap,0,0,null);
        super.onDraw(canvas);
    }
}
