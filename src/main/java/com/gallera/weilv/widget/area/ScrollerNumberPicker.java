package com.gallera.weilv.widget.area;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel of texts: the selected text sits in the middle between two lines, its
 * neighbours fade above and below. Dragging scrolls it, and on release it settles on the nearest
 * text (a fast flick goes further). The OnSelectListener hears each new text passing the middle
 * while scrolling (selecting) and the text it settles on (endSelect); setDefault selects a text
 * from code and also reports it through endSelect.
 */
public class ScrollerNumberPicker extends View {

    /**
     * Five rows tall: onMeasure asks for itemHeight * VISIBLE_ITEMS, so the selected row sits in
     * the middle with two rows above and two below.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFFB3B3B3;
    private static final int COLOR_LINE = 0xFFE5E5E5;

    private final List<String> itemList = new ArrayList<String>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final float selectedTextSize;
    private final float normalTextSize;

    /** Scroll position in pixels: item i is in the middle at i * itemHeight. */
    private float scrollPos;
    private int selectedIndex;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Rows are 40dp high. Every scroll, snap and draw position is a multiple of this.
        itemHeight = 40 * density;
        selectedTextSize = 18 * scaledDensity;
        normalTextSize = 15 * scaledDensity;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(COLOR_LINE);
        // Keeps the lines at least one pixel wide on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, density));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Shows the regions' names, the first selected.
     */
    public void setData(List<Region1> regions) {
        List<String> names = new ArrayList<String>();
        if (regions != null) {
            for (Region1 region : regions) {
                names.add(region.region_name);
            }
        }
        setStrData(names);
    }

    /**
     * Shows the texts, the first selected.
     */
    public void setStrData(List<String> texts) {
        // Stops a running settle before the list changes. Otherwise the settle would go on
        // scrolling toward an index of the old list and report it.
        stopSettling();
        itemList.clear();
        if (texts != null) {
            itemList.addAll(texts);
        }
        selectedIndex = 0;
        scrollPos = 0;
        invalidate();
    }

    /**
     * Selects the text at index and reports it through endSelect; an index outside the list is
     * ignored.
     */
    public void setDefault(int index) {
        if (index < 0 || index >= itemList.size()) {
            return;
        }
        stopSettling();
        selectedIndex = index;
        // Jumps straight to the item without animating.
        scrollPos = index * itemHeight;
        invalidate();
        if (onSelectListener != null) {
            onSelectListener.endSelect(selectedIndex, getSelectedText());
        }
    }

    /**
     * @return the selected text, "" when the list is empty
     */
    public String getSelectedText() {
        if (selectedIndex < 0 || selectedIndex >= itemList.size()) {
            return "";
        }
        return itemList.get(selectedIndex);
    }

    /**
     * @return the number of texts, as a string
     */
    public String getListSize() {
        return String.valueOf(itemList.size());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty list means no drag reaches scrollTo, where the upper limit
        // (size - 1) * itemHeight would be negative.
        if (!isEnabled() || itemList.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down (positive delta) lowers scrollPos, which brings earlier texts to
                // the middle.
                scrollTo(scrollPos - (event.getY() - lastY));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in pixels per second, positive downward, the same sign as the
                // drag delta above.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                // The tracker is released on every UP or CANCEL, and the next gesture obtains a
                // fresh one.
                velocityTracker.recycle();
                velocityTracker = null;
                // A flick carries on for about a quarter of a second at its speed.
                float projected = scrollPos - velocity * 0.25f;
                // For example, with scrollPos 100, an upward flick of -2000 px/s and itemHeight
                // 40, projected is 600 and target is 15. Target is then clamped to the last index.
                int target = Math.round(projected / itemHeight);
                settleTo(Math.max(0, Math.min(itemList.size() - 1, target)));
                return true;
            default:
                return true;
        }
    }

    /** Moves to a scroll position inside the list and reports a new text in the middle. */
    private void scrollTo(float pos) {
        float max = (itemList.size() - 1) * itemHeight;
        scrollPos = Math.max(0, Math.min(max, pos));
        // The text nearest the middle counts as selected. selecting fires only when that index
        // changes, not on every pixel.
        int index = Math.round(scrollPos / itemHeight);
        if (index != selectedIndex) {
            selectedIndex = index;
            if (onSelectListener != null) {
                onSelectListener.selecting(selectedIndex, getSelectedText());
            }
        }
        invalidate();
    }

    private void settleTo(final int index) {
        float to = index * itemHeight;
        // If the view is detached or already in place, it jumps there and reports at once, so
        // endSelect still fires.
        if (getWindowToken() == null || scrollPos == to) {
            scrollTo(to);
            endSelect();
            return;
        }
        settleAnimator = ValueAnimator.ofFloat(scrollPos, to);
        settleAnimator.setDuration(250);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Float) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() also runs onAnimationEnd. This flag keeps a cancelled settle from reporting
            // endSelect and from clearing an animator started after it.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settleAnimator = null;
                    endSelect();
                }
            }
        });
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    private void endSelect() {
        if (onSelectListener != null) {
            onSelectListener.endSelect(selectedIndex, getSelectedText());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // Draws one spare row beyond each edge, clamped to the list. For example, with height 200,
        // itemHeight 40 and scrollPos 80: first = max(0, -2) = 0 and last = min(size - 1, 6).
        int first = Math.max(0, (int) Math.floor((scrollPos - centerY) / itemHeight) - 1);
        int last = Math.min(itemList.size() - 1, (int) Math.ceil((scrollPos + centerY) / itemHeight) + 1);
        for (int i = first; i <= last; i++) {
            // Item i lands on centerY exactly when scrollPos is i * itemHeight.
            float itemCenter = centerY + i * itemHeight - scrollPos;
            // Texts shrink and fade with their distance from the middle.
            float distance = Math.min(1f, Math.abs(itemCenter - centerY) / (itemHeight * 2));
            boolean selected = i == selectedIndex;
            textPaint.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            textPaint.setTextSize(selected ? selectedTextSize : normalTextSize);
            // Alpha is 255 in the middle and falls to 102 at two rows away or more, because
            // distance is capped at 1.
            textPaint.setAlpha((int) (255 * (1f - distance * 0.6f)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so this puts the glyphs' vertical centre on itemCenter.
            float baseline = itemCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(itemList.get(i), centerX, baseline, textPaint);
        }
    }

    /**
     * Hears the picker: selecting while a new text passes the middle, endSelect when it settles
     * (or setDefault selects one), each with the text's index and the text.
     */
    public interface OnSelectListener {

        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
