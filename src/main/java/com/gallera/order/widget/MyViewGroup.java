/*
 * Places child views in rows, left to right, starting a new row when the next child would pass the
 * padded width. onMeasure walks the children once to work out the row count and widest row, then
 * sizes itself from those. onLayout repeats the same walk with the final width, so children land
 * where the measurement assumed. GONE children take no space, and a single spacing value separates
 * both tags and rows.
 */
package com.gallera.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout for keyword tags: children are laid out left to right and wrap onto a new line
 * when the row is full.
 */
public class MyViewGroup extends ViewGroup {

    /**
     * Eight density-independent pixels converted to pixels once, e.g. density 2.0 gives 16 px;
     * used as the horizontal gap between tags and the vertical gap between rows.
     */
    private final int spacing;

    public MyViewGroup(Context context) {
        this(context, null);
    }

    public MyViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, nothing ever wraps, and all children sit on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The x > 0 test keeps a child wider than the whole row on a row of its own instead of
            // opening an empty row before it.
            if (x > 0 && x + cw > available) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += cw + spacing;
            // The trailing gap is subtracted: two 100 px children with 16 px spacing leave x at
            // 232 but widest at 216.
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, ch);
        }
        // An exact width is honoured; otherwise the view shrinks to the widest row plus padding,
        // capped at the offered size.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec)
                : Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
        // Rows are stacked with one gap between each pair, and resolveSize then applies the
        // parent's height constraint.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Must use the same wrap test as onMeasure; if the two differ, rows can overflow the
        // measured height.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (x > 0 && x + cw > available) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + cw, top + ch);
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
