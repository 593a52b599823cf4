/*
 * Scroll view that forwards every scroll change to one listener and also reports the vertical
 * offset through onScroll, both on each touch event and by polling after the finger lifts. On
 * ACTION_UP a message is queued for two seconds later; the handler compares the offset with
 * lastScrollY and keeps rescheduling while it differs, so polling stops after the first sample
 * that has not moved, reporting that offset once more.
 */
package com.gallera.weilv.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
        void onScroll(int scrollY);
    }

    /**
     * Nothing in this class changes it, so fading edges are zeroed only when the device runs below
     * Honeycomb.
     */
    private boolean mDisableEdgeEffects = true;
    private OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Shared by touch handling and the handler: each touch event, when a listener is set, resets
     * it to the current offset, which the poll then compares against.
     */
    private int lastScrollY;
    /** 每隔2秒获取ScrollView的滑动距离 */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int scrollY = NotifyingScrollView.this.getScrollY();
            // still scrolling
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                // again to get the Y axis position
                handler.sendMessageDelayed(handler.obtainMessage(), 2000);
            }
            if (mOnScrollChangedListener != null) {
                mOnScrollChangedListener.onScroll(scrollY);
            }
        };
    };

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }

    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return mDisableEdgeEffects && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 0.0f : super
                .getTopFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return mDisableEdgeEffects && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 0.0f : super
                .getBottomFadingEdgeStrength();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnScrollChangedListener != null) {
            lastScrollY = this.getScrollY();
            mOnScrollChangedListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Each lift queues another message, so several polls can run side by side after
                // repeated touches.
                handler.sendMessageDelayed(handler.obtainMessage(), 2000);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
