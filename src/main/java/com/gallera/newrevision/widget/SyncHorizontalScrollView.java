package com.gallera.newrevision.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling tab strip. setSomeParam hands it the navigation bar that holds it and the
 * activity it lives in; from then on the strip fades its left/right edge whenever more tabs lie
 * beyond that edge, so the user can tell the strip scrolls.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private View navView;
    private int windowWidth;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param navView the bar that contains this strip and its indicator
     * @param context the activity, whose window width bounds the visible part of the strip
     */
    public void setSomeParam(View navView, Context context) {
        this.navView = navView;
        if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;
        } else {
            windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(true);
        // 20 dp is 60 px at density 3.
        setFadingEdgeLength(dip2px(context, 20));
        // Runs at once so the fade is right before any scroll or layout.
        updateEdges();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateEdges();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateEdges();
    }

    /**
     * The fade only shows while the tabs are wider than the visible strip.
     */
    private void updateEdges() {
        // Before setSomeParam, or while the strip has no tab row, the fade is left as it is.
        if (navView == null || getChildCount() == 0) {
            return;
        }
        // Before the first layout getWidth() is 0, so the window width stands in; tabs 1200 px
        // wide on a 1080 px window fade.
        int visible = getWidth() > 0 ? getWidth() : windowWidth;
        boolean overflows = getChildAt(0).getWidth() > visible;
        // Only calls the setter when the state changes, since this runs on every scroll and
        // layout.
        if (isHorizontalFadingEdgeEnabled() != overflows) {
            setHorizontalFadingEdgeEnabled(overflows);
        }
    }

    /**
     * Converts dp to px, rounding to the nearest pixel.
     */
    public static int dip2px(Context context, int dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 15 dp at density 1.5 is 22.5,
        // giving 23.
        return (int) (dipValue * scale + 0.5f);
    }
}
