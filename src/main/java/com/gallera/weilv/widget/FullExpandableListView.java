package com.gallera.weilv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Expandable list that is as tall as all its groups and expanded children, for use inside a
 * scrolling parent; it never scrolls itself.
 */
public class FullExpandableListView extends ExpandableListView {

    public FullExpandableListView(Context context) {
        super(context);
    }

    public FullExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An at-most spec with a huge size makes the list measure every row and report its full
        // height. The shift keeps the size within the 30 bits a MeasureSpec has for it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
