/*
 * ImageView whose onDraw clips the normal image drawing to the largest circle centred in the view,
 * then strokes a border ring over the edge. The ring is two density-independent pixels wide and
 * starts white.
 */
package com.caltevan.cbn.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image clipped to a circle, with a border in the colour set by
 * setBorderColor (white until set).
 */
public class CircleImageView extends ImageView {
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float borderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 2 dp to pixels; on a screen with density 3 the ring is 6 px wide.
        borderWidth = 2 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the shorter side: a 200 x 100 view gives centre (100, 50) and radius 50.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore confine the clip to the image drawing, so restore removes it before the
        // border is stroked.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // Inset by half the stroke so the whole ring stays inside the circle. With radius 50 and a
        // 6 px stroke, the ring is centred at 47 and spans 44 to 50.
        canvas.drawCircle(cx, cy, radius - borderWidth / 2, borderPaint);
    }
}
