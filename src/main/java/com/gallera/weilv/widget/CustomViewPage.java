package com.gallera.weilv.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched on and off with setScanScroll; it starts with swiping
 * off, so pages change only through setCurrentItem (tabs).
 */
public class CustomViewPage extends ViewPager {

    private boolean scanScroll = false;

    public CustomViewPage(Context context) {
        super(context);
    }

    public CustomViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While swiping is off, touches are never intercepted, so drags reach the pages' own
        // views; setCurrentItem still changes pages.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the pager never starts a drag of its own.
        return scanScroll && super.onTouchEvent(ev);
    }
}
