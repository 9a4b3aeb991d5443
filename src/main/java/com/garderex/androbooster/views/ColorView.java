/*
 * Draws a circular color swatch centered in the view, with a radius of half the view's width. Pure
 * white gets a grey 3 px border; every other color is drawn as a single disc.
 */
package com.garderex.androbooster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorView extends View {

    private final Paint ringPaint;
    private final Paint fillPaint;
    /**
     * Starts at 0, so before setColor it never matches white and onDraw draws one disc in the fill
     * paint's default color.
     */
    private int color;

    public ColorView(Context context) {
        super(context);

        ringPaint = new Paint();
        fillPaint = new Paint();

        fillPaint.setStyle(Paint.Style.FILL);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ringPaint = new Paint();
        fillPaint = new Paint();

        fillPaint.setStyle(Paint.Style.FILL);
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (color == Color.WHITE) {
            // A grey disc at full radius under a white disc 3 px smaller leaves a 3 px ring. Both
            // paints fill, because ringPaint keeps the default fill style. The radius comes from
            // width / 2 in integer division.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, ringPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 3, fillPaint);
        } else {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, fillPaint);
        }
    }

    public void setColor(int color) {
        this.color = color;

        fillPaint.setColor(color);
        if (color == Color.WHITE) {
            // The ring color is set only for white, the only case in which onDraw uses ringPaint.
            ringPaint.setColor(0xFF9E9E9E);
        }

        invalidate();
    }

}
