/*
 * Text view that applies a typeface loaded from a bundled font asset whenever it is built with XML
 * attributes, while the context-only constructor keeps the default face. The loaded typeface is
 * kept per instance, and a load failure is printed and leaves the current face.
 */
package com.GarreNex.QuotesWishes.Componant;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewCustome extends AppCompatTextView {

    public TextViewCustome(Context context) {
        super(context);
    }
    private Typeface typeface;

    public TextViewCustome(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);

    }

    public TextViewCustome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context);

    }

    private boolean setCustomFont(Context ctx) {
        boolean set = true;
        try {
            if(typeface==null)
                typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/JosefinSansRegular.ttf");
            setTypeface(typeface);
        } catch (Exception e) {
            set = false;
            e.printStackTrace();
        }
        return set;
    }
}
