package com.gallera.weilv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head image used by the customer and assistant screens; the same circle cut as
 * CircleImageView.
 */
public class RoundImageView2 extends CircleImageView {

    public RoundImageView2(Context context) {
        super(context);
    }

    public RoundImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
