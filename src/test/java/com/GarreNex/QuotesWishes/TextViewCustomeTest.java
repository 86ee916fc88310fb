/*
 * Inflates the staggered grid's row layout with no parent view. It then checks, with assertEquals,
 * that the quote text view's typeface equals one freshly created from the JosefinSansRegular font
 * asset.
 */
package com.GarreNex.QuotesWishes;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TextViewCustome inflated from a layout draws in the asset font. */
@RunWith(RobolectricTestRunner.class)
public class TextViewCustomeTest {

    @Test
    public void inflatedViewUsesAssetFont() {
        Context context = RuntimeEnvironment.getApplication();
        TextView quote = (TextView) LayoutInflater.from(context).inflate(R.layout.row_staggered_demo, null).findViewById(R.id.txQuoto);
        assertEquals(Typeface.createFromAsset(context.getAssets(), "fonts/JosefinSansRegular.ttf"), quote.getTypeface());
    }
}
