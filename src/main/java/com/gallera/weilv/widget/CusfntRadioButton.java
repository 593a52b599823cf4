/*
 * Radio button that sets the typeface returned by FontCustom.getFont, with all three constructors
 * funnelling into the same init step.
 */
package com.gallera.weilv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class CusfntRadioButton extends RadioButton {

    public CusfntRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CusfntRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusfntRadioButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor isInEditMode is true, so the preview keeps the default typeface
        // instead of calling FontCustom.
        if (!isInEditMode()) {
            setTypeface(FontCustom.getFont(context));
        }
    }
}
