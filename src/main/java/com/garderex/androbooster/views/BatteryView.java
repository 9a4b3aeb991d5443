/*
 * Draws a battery-shaped drawable over a filled rounded rectangle whose height follows a level
 * from 0 to 100. The fill color and the starting level come from layout attributes.
 * setBatteryLevel clamps the new value and triggers a redraw.
 */
package com.garderex.androbooster.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garderex.androbooster.R;

import app.ads.StyleableIds;

public class BatteryView extends AppCompatImageView {

    private float batteryLevel;
    private float edgeSize;
    private final RectF rect;
    private Paint fillPaint;
    private int fillColor;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillColor = Color.WHITE;
        batteryLevel = 0;
        rect = new RectF(0, 0, 0, 0);

        // Attributes are read before initView, so the fill paint is created with the attribute
        // color rather than white.
        readAttributes(attrs);

        initView();
    }

    private void initView() {
        super.setScaleType(ImageView.ScaleType.FIT_XY);
        super.setImageResource(R.drawable.ic_battery_shape_rounded);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);

        setWillNotDraw(false);

        edgeSize = 10;
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs,
                StyleableIds.colorIds,
                0, 0);
        try {
            fillColor = attributes.getColor(1, Color.WHITE);
            // This starting level is not clamped, unlike the value passed to setBatteryLevel.
            batteryLevel = attributes.getInteger(2, 0);
        } finally {
            attributes.recycle();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        // The fill always ends at the bottom edge, because bot works out to getHeight(). With
        // height 200 and level 50, levelHeight = (200 - 60) * 50 / 100 = 70 and top = 200 - 20 -
        // 70 = 110, so the fill covers 110 to 200. At level 0 a 20 px strip still shows.
        float levelHeight = ((getHeight() - edgeSize * 6) * batteryLevel) / 100;
        float top = (getHeight() - edgeSize * 2 - levelHeight);
        float bot = levelHeight + top + edgeSize * 2;

        rect.set(0, top, width, bot);
        canvas.drawRoundRect(rect, 36, 36, fillPaint);
        // The image is drawn after the fill, so the battery outline sits on top of it.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level > 100 ? 100 : level < 0 ? 0 : level;
        invalidate();
    }

}
