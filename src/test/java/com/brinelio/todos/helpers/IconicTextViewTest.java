/*
 * Inflates the to-do row layout and checks that its edit and delete icon views use one shared
 * Typeface, the static IconicTextView.iconFont, rather than the default. assertSame compares
 * instances, so the font must be loaded once and reused, not created per view.
 */
package com.brinelio.todos.helpers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinelio.todos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconicTextViewTest {
    @Test
    public void rowIconsShareTheTypefaceOfTheFontAsset() {
        Context context = RuntimeEnvironment.getApplication();
        View row = LayoutInflater.from(context).inflate(R.layout.row_todo, null);
        Typeface edit = ((TextView) row.findViewById(R.id.edit)).getTypeface();
        assertNotNull(IconicTextView.iconFont);
        assertSame(IconicTextView.iconFont, edit);
        assertSame(edit, ((TextView) row.findViewById(R.id.delete)).getTypeface());
        assertNotSame(Typeface.DEFAULT, edit);
    }
}
