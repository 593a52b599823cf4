package com.gallera.weilv.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallera.weilv.widget.FontCustom;

/**
 * Applies the app's typeface (FontCustom) to text views.
 */
public class FontSetting {

    /** Applies the typeface to the view, or to every text view inside it. */
    public static void setCustomFont(View view) {
        // Buttons and edit fields are TextViews too, so they also get the typeface.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(FontCustom.getFont(view.getContext()));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The recursion reaches nested layouts at any depth. Views added after this call are
            // not covered.
            for (int i = 0; i < group.getChildCount(); i++) {
                setCustomFont(group.getChildAt(i));
            }
        }
    }

    /** Applies the typeface to every text view of the activity's layout. */
    public static void setCustomFont(Activity activity) {
        // Starting at the decor view also reaches text views the window adds around the content
        // layout.
        setCustomFont(activity.getWindow().getDecorView());
    }
}
