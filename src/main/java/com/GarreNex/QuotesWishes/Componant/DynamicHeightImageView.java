/*
 * Keeps an image view at a fixed aspect: after the normal measure it replaces the height with
 * width times ratio, so a 300-pixel-wide view with ratio 0.5 is 150 pixels tall.
 */
package com.GarreNex.QuotesWishes.Componant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height is its measured width times the ratio set on it.
 */
public class DynamicHeightImageView extends ImageView {

    private float ratio;

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The default ratio of zero, or a negative one, keeps the height that the layout measured.
        if (ratio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }
}
