/*
 * Builds the picker in code with no layout file. The setters only store values in fields, and
 * onCreate reads them once to build a vertical column holding a title and a four-column grid with
 * one swatch per colour. The title is the only value that changes views that already exist. The
 * other setters take effect only when onCreate runs.
 */
package app.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderex.androbooster.views.ColorView;

import app.ads.IntCallback;

/**
 * A grid of colour swatches (ColorView) under a title. Tapping a swatch hands its colour to the
 * listener; the listener decides whether the dialog closes. Set the values before show().
 */
public class ColorPickerDialog extends Dialog {
    private static final int COLUMNS = 4;

    /**
     * Starts as an empty array, so a picker shown without setColors has a title over an empty
     * grid.
     */
    private int[] colors = new int[0];
    private int backgroundColor = Color.WHITE;
    /**
     * Passed to TextView.setTextSize(float), which reads it as scaled pixels (sp).
     */
    private int titleSize = 18;
    /**
     * In dp, used both as the root padding and as the margin on every side of each swatch. Two
     * neighbouring swatches are therefore twice this apart: the default 8 dp gives 16 dp between
     * swatches.
     */
    private int spacing = 8;
    private String title = "";
    private IntCallback listener;
    /**
     * Stays null until onCreate runs, which is why setTitle checks it before touching the view.
     */
    private TextView titleView;

    public ColorPickerDialog(Context context) {
        super(context);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Also applies at once when the dialog was already shown, as the picker is reused for several
     * targets.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) titleView.setText(title);
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    /**
     * Scales by the display density, and the cast truncates: 40 dp at density 2.0 is 80 px, and at
     * 1.5 it is 60 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView. It drops the window's own title bar, so titleView is
        // the only title shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        root.setPadding(dpToPx(spacing), dpToPx(spacing), dpToPx(spacing), dpToPx(spacing));

        titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(titleSize);
        titleView.setTextColor(Color.WHITE);
        root.addView(titleView);

        GridLayout grid = new GridLayout(getContext());
        // Swatches fill row by row: ten colours make rows of 4, 4 and 2.
        grid.setColumnCount(COLUMNS);
        for (int color : colors) {
            ColorView swatch = new ColorView(getContext());
            swatch.setColor(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = dpToPx(40);
            params.height = dpToPx(40);
            params.setMargins(dpToPx(spacing), dpToPx(spacing), dpToPx(spacing), dpToPx(spacing));
            swatch.setLayoutParams(params);
            // Each lambda captures its own loop colour. The listener field is read at tap time, so
            // setListener still takes effect after show().
            swatch.setOnClickListener(v -> {
                if (listener != null) listener.onResult(color);
            });
            grid.addView(swatch);
        }
        root.addView(grid);
        setContentView(root);
    }
}
