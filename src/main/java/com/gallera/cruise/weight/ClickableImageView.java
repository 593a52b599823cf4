package com.gallera.cruise.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView of the detail carousel that darkens while it is pressed, so a tap on a banner image
 * is visible.
 */
public class ClickableImageView extends ImageView {

    public ClickableImageView(Context context) {
        super(context);
    }

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Alpha 60 of 255 lays about 24% black over the drawn pixels only, thanks to
                // SRC_ATOP.
                setColorFilter(Color.argb(60, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearColorFilter();
                break;
            default:
                break;
        }
        // UP and CANCEL reach this view only when super takes the DOWN, which needs the view to be
        // clickable. Without that, the tint is not cleared.
        return super.onTouchEvent(event);
    }
}
