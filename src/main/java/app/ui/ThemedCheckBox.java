/*
 * A checkbox that applies Material theming. The constructor wraps the context in a theme overlay
 * with a default style, applies any buttonTint given in XML and stores the useMaterialThemeColors
 * flag. At attach time, when the flag is set and no button tint exists yet, a tint list built from
 * the theme's surface and control colours is applied. That list is built lazily and then cached.
 * setUseMaterialThemeColors switches between the cached list and no tint at all.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class ThemedCheckBox extends AppCompatCheckBox {

    private static final int DEFAULT_STYLE = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    /**
     * There are four rows, covering enabled or disabled crossed with checked or unchecked, and a
     * negated attribute means that state must be absent. ColorStateList uses the first row that
     * matches, and the colour array is indexed to match this order.
     */
    private static final int[][] ENABLED_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    /**
     * Built on the first request and reused after that, so the colours reflect the theme at that
     * first call.
     */
    private ColorStateList themeColorsTint;
    private boolean useMaterialThemeColors;

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The overlay wraps the context before super runs, so getContext below returns the themed
        // context that is used to read attributes.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEFAULT_STYLE), attrs, defStyleAttr);

        Context themedContext = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialCheckBox, defStyleAttr, DEFAULT_STYLE);
        // The tint is only set when the attribute is present, so without it the inherited tint is
        // left untouched.
        if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(
                            themedContext,
                            attributes,
                            R.styleable.MaterialCheckBox_buttonTint));
        }
        this.useMaterialThemeColors = attributes.getBoolean(
                R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // The TypedArray must be recycled once both values have been read from it.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.themeColorsTint == null) {
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int colorControlNormal = MaterialColors.getColor(this, R.attr.colorControlNormal);
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            // Color index i pairs with ENABLED_STATES[i]. Each colour is layered over the surface,
            // with alphas 1.0 for enabled checked, 0.54 for enabled unchecked, and 0.38 for both
            // disabled states.
            int[] colors = new int[ENABLED_STATES.length];
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0f);
            colors[1] = MaterialColors.layer(colorSurface, colorControlNormal, 0.54f);
            colors[2] = MaterialColors.layer(colorSurface, colorControlNormal, 0.38f);
            colors[3] = MaterialColors.layer(colorSurface, colorControlNormal, 0.38f);
            this.themeColorsTint = new ColorStateList(ENABLED_STATES, colors);
        }
        return this.themeColorsTint;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint that already exists, from XML or set earlier, takes priority: theme colours are
        // only applied when the button tint list is null.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint entirely, including one that came from the buttonTint
        // attribute.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
