package com.gallera.weilv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text that applies the typeface from FontCustom in every constructor. The layout editor
 * preview skips it, so font loading does not run there.
 */
public class CusFntEditText extends EditText {

    public CusFntEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CusFntEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusFntEditText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // In the layout preview, assets are not loaded, so the field keeps its default typeface
        // there.
        if (!isInEditMode()) {
            // FontCustom loads the file once; every field after the first reuses that typeface.
            setTypeface(FontCustom.getFont(context));
        }
    }
}
