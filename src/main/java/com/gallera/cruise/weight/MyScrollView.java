package com.gallera.cruise.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset to one listener (the itinerary screen keeps
 * its floating day title in step with it).
 */
public class MyScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Holds a single listener; setting another replaces the previous one.
        this.onScrollListener = onScrollListener;
    }

    /**
     * Drops the listener, so no scroll is reported after the owner has gone.
     */
    public void RemoveScrollListener() {
        this.onScrollListener = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Null before setOnScrollListener and after RemoveScrollListener; scrolling then reports
        // nothing.
        if (onScrollListener != null) {
            // Only the vertical offset is passed on. A horizontal scroll also lands here and
            // reports an unchanged t.
            onScrollListener.onScroll(t);
        }
    }

    /**
     * Receives the scroll offset in pixels from the top.
     */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
