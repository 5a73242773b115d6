/*
 * Stand-in for the AVLoadingIndicatorView library view (com.wang.avi), which no registry serves
 * here. It is a plain busy indicator: an arc that turns while the view is shown. The app only
 * inflates it and shows or hides it with setVisibility.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A fixed colour; the library reads indicatorColor from the layout, which this stub
        // ignores.
        paint.setColor(Color.rgb(0x30, 0x6E, 0xC8));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight());
        float stroke = side / 10f;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - side) / 2f + stroke;
        float top = (getHeight() - side) / 2f + stroke;
        oval.set(left, top, left + side - 2 * stroke, top + side - 2 * stroke);
        // One turn a second.
        float start = (SystemClock.uptimeMillis() % 1000L) * 0.36f;
        canvas.drawArc(oval, start, 270f, false, paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(40);
        }
    }
}
