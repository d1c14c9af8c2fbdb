/*
 * Text view that draws with an icon font loaded from the app's assets. The Typeface is kept in a
 * static field, so it is created once on first use and shared by every later instance.
 */
package com.brinelio.todos.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class IconicTextView extends AppCompatTextView {
    public static Typeface iconFont;

    public IconicTextView(Context context) {
        super(context);
    }

    public IconicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont();
    }

    public IconicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyIconFont();
    }

    public final void applyIconFont() {
        // Once any instance has cached the font, later instances skip reading the asset.
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/Material-Design-Iconic-Font.ttf");
        }

        setTypeface(iconFont);
    }
}
