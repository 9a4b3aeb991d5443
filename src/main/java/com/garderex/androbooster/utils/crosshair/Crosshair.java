/*
 * Draws a crosshair at the center of the view: four stroked segments pointing inward with a gap
 * around the middle, plus an optional circle. Each setter changes one drawing parameter and calls
 * invalidate, so the next onDraw picks up the change. The center is recomputed on every draw, so
 * the crosshair follows whatever size the parent gives the view.
 */
package com.garderex.androbooster.utils.crosshair;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Crosshair extends View {

    private boolean showCircle;
    private float lineLength;
    private int circleRadius;
    /**
     * One paint is reused for the lines and the circle, so their color and stroke width always
     * match.
     */
    private final Paint paint;
    private float centerY;
    private float centerX;
    private int strokeWidth;

    public Crosshair(Context context) {
        super(context);

        showCircle = false;
        lineLength = 90;
        circleRadius = 50;
        paint = new Paint();
        strokeWidth = 5;

        initPaint();
    }

    public Crosshair(Context context, AttributeSet attrs) {
        super(context, attrs);

        showCircle = false;
        lineLength = 90;
        circleRadius = 50;
        paint = new Paint();
        strokeWidth = 5;

        initPaint();
    }

    private void initPaint() {
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division happens before the float conversion, so an odd width of 101 gives a
        // center of 50, not 50.5.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // Vertical Lines
        canvas.drawLine(centerX, centerY - lineLength / 2, centerX, centerY - 10, paint); //Upper
        // Each segment runs from lineLength/2 away from the center to 10 px away, which leaves a
        // 20 px gap in the middle. With the default length of 90, each segment is 35 px long, from
        // 45 px out to 10 px out.
        canvas.drawLine(centerX, centerY + lineLength / 2, centerX, centerY + 10, paint); //Lower

        // Horizontal Lines
        canvas.drawLine(centerX - lineLength / 2, centerY, centerX - 10, centerY, paint); //Left
        canvas.drawLine(centerX + lineLength / 2, centerY, centerX + 10, centerY, paint); //Right

        if (showCircle) {
            canvas.drawCircle(centerX, centerY, circleRadius, paint);
        }
    }

    public void setCircleRadius(int radius) {
        circleRadius = radius;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLineLength(int length) {
        lineLength = length;
        invalidate();
    }

    public void setRangeCircle(boolean state) {
        showCircle = state;
        invalidate();
    }

    public void setWidth(int width) {
        this.strokeWidth = width;
        paint.setStrokeWidth(width);
        invalidate();
    }

}
