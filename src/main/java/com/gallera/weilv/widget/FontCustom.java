package com.gallera.weilv.widget;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's custom typeface, loaded once from the assets (fonts/custom.ttf) and shared by every
 * view that asks for it. Without the font file the views keep the system typeface.
 */
public class FontCustom {

    /** Path of the font inside the assets folder. */
    private static final String FONT_PATH = "fonts/custom.ttf";

    private static Typeface typeface;

    public static Typeface getFont(Context context) {
        // A failed load leaves typeface null, so each later call tries the asset again and returns
        // the system typeface until one succeeds.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
