/*
 * On inflation, loads the bundled GTHM font from assets and applies it with the font's own style,
 * without the bold style that CoreTextView requests.
 */
package com.garderex.androbooster.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MediumTextView extends TextView {

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setType(context);
    }

    private void setType(Context context) {
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/GTHM.otf");

        // A new Typeface is created from the asset on every construction; nothing is cached
        // between instances.
        setTypeface(typeface);
    }

}
