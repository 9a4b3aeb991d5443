/*
 * Draws a square view with a full background ring, a progress arc that starts at the top, and
 * optional centered text made of prefix, text and suffix. readAttributes builds the three paints
 * from layout attributes and then calls updateGradient. updateGradient paints the arc with a blue
 * or red radial gradient, depending on whether progress has reached 70. setProgress goes through
 * updateGradient, so it also resets the text color. onSizeChanged supplies the radius that onDraw
 * uses to place the arc.
 */
package com.garderex.androbooster.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.ads.StyleableIds;

@SuppressWarnings("unused")
public class CircleProgressBar extends View {

    /**
     * Half the view height, set in onSizeChanged; it stays zero until the first layout.
     */
    private float radius;
    private final RectF arcRect = new RectF();

    private Paint progressPaint;
    private Paint textPaint;
    private Paint backgroundPaint;
    private int progressColor;
    private int backgroundColor;
    private float strokeWidth;
    private float backgroundStrokeWidth;
    private boolean roundCap;
    private float progress = 0;
    private float maxValue;
    private int textColor = Color.BLACK;
    private float textSize = 18;
    private String text = "";
    private String textSuffix = "";
    private String textPrefix = "";
    private final int primaryColor = Color.parseColor("#5292ff");
    private final int primaryLightColor = Color.parseColor("#e1ecff");
    private final int warningColor = Color.parseColor("#d32f2f");
    private final int warningLightColor = Color.parseColor("#ef9a9a");

    private int defStyleAttr;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, which already reads the attributes, and then reads them
        // once more, building fresh paints from the same values.
        this(context, attrs, 0);

        readAttributes(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Stored before readAttributes runs, because readAttributes passes it to
        // obtainStyledAttributes.
        this.defStyleAttr = defStyleAttr;

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                StyleableIds.styleIds,
                defStyleAttr,
                0);

        progressColor = attributes.getColor(4, Color.BLUE);
        backgroundColor = attributes.getColor(0, Color.GRAY);
        // The progress stroke width is fixed at 8. Like the background width, it is multiplied by
        // the screen density, so 8 becomes 24 px at density 3.
        strokeWidth = 8;
        backgroundStrokeWidth = attributes.getFloat(1, 10);
        roundCap = attributes.getBoolean(7, false);
        maxValue = attributes.getFloat(2, 100);
        textColor = attributes.getColor(6, Color.BLACK);
        textSize = attributes.getDimension(9, 18);
        // getString returns null for an attribute that is absent. onDraw turns a null or empty
        // prefix and suffix into empty strings, and skips the text entirely when the text is null
        // or empty.
        textSuffix = attributes.getString(8);
        textPrefix = attributes.getString(3);
        text = attributes.getString(5);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth * getResources().getDisplayMetrics().density);

        if (roundCap) {
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            progressPaint.setStrokeCap(Paint.Cap.BUTT);
        }

        // Masking keeps only the RGB bits and reformats them as #RRGGBB, so parsing back gives an
        // opaque color. For example, 0x80FF0000 becomes #FF0000, which is 0xFFFF0000.
        final String progressColorResult = String.format("#%06X", (0xFFFFFF & progressColor));
        progressPaint.setColor(Color.parseColor(progressColorResult));



        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth * getResources().getDisplayMetrics().density);
        backgroundPaint.setStrokeCap(Paint.Cap.SQUARE);

        final String backgroundColorResult = String.format("#%06X", (0xFFFFFF & backgroundColor));
        backgroundPaint.setColor(Color.parseColor(backgroundColorResult));

        attributes.recycle();



        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/GTHM.otf");

        textPaint = new TextPaint();
        textPaint.setColor(textColor);

        final String textColorResult = String.format("#%06X", (0xFFFFFF & textColor));
        textPaint.setColor(Color.parseColor(textColorResult));
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        // This replaces the attribute text color and progress color with the primary or warning
        // color.
        updateGradient();
    }

    public void updateGradient() {
        // The threshold is in raw progress units, not a share of maxValue.
        boolean isWarning = progress >= 70;

        // The gradient is centered at (275, 275) px with radius 275, whatever the size of the
        // view. Once the shader is set, it decides the arc's color instead of the plain paint
        // color.
        Shader shader = new RadialGradient(275, 275, 275, isWarning ? warningColor : primaryColor, isWarning ? warningLightColor : primaryLightColor, Shader.TileMode.CLAMP);
        progressPaint.setDither(true);
        progressPaint.setShader(shader);
        progressColor = isWarning ? warningColor : primaryColor;
        textPaint.setColor(isWarning ? warningColor : primaryColor);
        progressPaint.setColor(progressColor);
        // This restores the unmasked backgroundColor field, alpha included, over the opaque color
        // set in readAttributes.
        backgroundPaint.setColor(backgroundColor);

        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    public String getText() {
        return this.text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The arc is inset by a third of the radius on each side of the 2r square. With height 300
        // the radius is 150, so the rect runs from 50 to 250.
        arcRect.set( radius / 3, radius / 3, radius * 2 - radius / 3, radius * 2 - radius / 3);

        canvas.drawArc(arcRect, 0, 360, false, backgroundPaint); // Draw the background arc
        // The arc starts at 270 degrees, the top, and sweeps clockwise in proportion to progress.
        // Progress 25 out of 100 gives a 90 degree arc that ends at the right.
        canvas.drawArc(arcRect, 270, (progress / getMaxValue()) * 360, false, progressPaint); // Draw the progress arc

        if (TextUtils.isEmpty(textSuffix)) {
            textSuffix = "";
        }
        if (TextUtils.isEmpty(textPrefix)) {
            textPrefix = "";
        }

        // This local shadows the text field. The emptiness check below looks only at the field, so
        // a prefix or suffix never shows without text.
        final String text = textPrefix + getText() + textSuffix;
        if (!TextUtils.isEmpty(this.text)) {
            final float textHeight = textPaint.descent() + textPaint.ascent();
            final float textOffsetX = (getWidth() - textPaint.measureText(text)) / 2.0f;
            // ascent is negative, so subtracting ascent plus descent centers the glyphs
            // vertically. Width is used in place of height because onMeasure makes the view
            // square. With width 300, ascent -14 and descent 4, the baseline is at 155.
            final float textOffsetY = (getWidth() - textHeight) / 2.0f;
            canvas.drawText(text, textOffsetX, textOffsetY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // We want the view to be square
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The spec sizes are used whatever the measure mode, so the side is the smaller of the two
        // available sizes.
        int size = Math.min(widthSize, heightSize);

        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        radius = h / 2f;
    }

    @Override
    public void setBackgroundColor(int color) {
        // super is not called, so the view's own background stays unchanged; only the ring's paint
        // and the stored color change.
        this.backgroundColor = color;

        backgroundPaint.setColor(color);

        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;

        // updateGradient already calls invalidate. It also resets the text color, which undoes any
        // earlier setTextColor.
        updateGradient();
        invalidate();
    }

    public void setText(String text) {
        this.text = text;

        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.textPaint.setColor(textColor);

        invalidate();
    }

    /**
     * Unlike the int overload, this leaves the textColor field untouched, so getTextColor keeps
     * returning the previous value.
     */
    public void setTextColor(String textColor) {
        this.textPaint.setColor(Color.parseColor(textColor));

        invalidate();
    }

    /**
     * There is no invalidate here, so the new size appears on the next redraw caused by some other
     * change.
     */
    public void setTextSize(float textSizeTitle) {
        this.textSize = textSizeTitle;
        this.textPaint.setTextSize(textSizeTitle);
    }

}
