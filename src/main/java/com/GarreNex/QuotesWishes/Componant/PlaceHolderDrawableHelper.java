package com.GarreNex.QuotesWishes.Componant;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Plain colour placeholders shown while a grid picture loads; neighbouring cells differ.
 */
public class PlaceHolderDrawableHelper {

    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFD54F, 0xFFBA68C8};

    public static Drawable getBackgroundDrawable(int position) {
        // Positions cycle through the five colours, so 0 and 5 share one while neighbours differ.
        // position must not be negative.
        return new ColorDrawable(COLORS[position % COLORS.length]);
    }
}
