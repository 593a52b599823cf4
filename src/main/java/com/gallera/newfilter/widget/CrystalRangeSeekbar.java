/*
 * Draws a horizontal bar with a highlighted span between two round thumbs, each labelled above
 * with its whole-number value, and lets the user drag either thumb. Staged setter values reach the
 * drawn state only through apply(), which orders and clamps them. onDraw and pickThumb turn values
 * into pixels with valueToX, while touch handling turns pixels back into values with xToValue.
 * pressedThumb is set on ACTION_DOWN, drives every move and is cleared on up or cancel; each move
 * repaints and, when a listener is set, reports the range.
 */
package com.gallera.newfilter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallera.newfilter.interfaces.OnRangeSeekbarChangeListener;

/**
 * Two-thumb range slider for the price filter. The bounds and the thumb positions are staged with
 * the builder-style setters (setMinValue, setMaxValue, setMinStartValue, setMaxStartValue) and take
 * effect on apply(). The change listener is told the selected whole-number range only while the
 * user drags a thumb; apply() itself reports nothing, so a programmatic reset does not count as a
 * user choice.
 */
public class CrystalRangeSeekbar extends View {

    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    /** Staged values, taken over by apply(). */
    private float stagedMin = 0, stagedMax = 100, stagedMinStart = 0, stagedMaxStart = 100;

    /** Applied bounds and the current thumb values. */
    private float absoluteMin = 0, absoluteMax = 100;
    private float selectedMin = 0, selectedMax = 100;

    /**
     * Which thumb the current gesture drags; THUMB_NONE between gestures or when the touch missed
     * both thumbs.
     */
    private int pressedThumb = THUMB_NONE;
    private OnRangeSeekbarChangeListener changeListener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Screen density, so the sizes below are in dp: an 11dp thumb radius and a 3dp bar, with an
     * extra 1dp margin around the thumbs in barLeft, barRight and barCenterY.
     */
    private float density;
    private float thumbRadius;
    private float barHeight;

    public CrystalRangeSeekbar(Context context) {
        super(context);
        init();
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 11 * density;
        barHeight = 3 * density;
        barPaint.setColor(Color.parseColor("#DADADA"));
        rangePaint.setColor(Color.parseColor("#2E8BE6"));
        thumbPaint.setColor(Color.WHITE);
        thumbStrokePaint.setColor(Color.parseColor("#2E8BE6"));
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public CrystalRangeSeekbar setMinValue(int minValue) {
        stagedMin = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(int maxValue) {
        stagedMax = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(int minStartValue) {
        stagedMinStart = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(int maxStartValue) {
        stagedMaxStart = maxStartValue;
        return this;
    }

    /**
     * Takes over the staged bounds and thumb values. Thumbs are kept inside the bounds and in
     * order (min never above max).
     */
    public void apply() {
        // The bounds are ordered first, so a reversed pair still works:
        // setMinValue(100).setMaxValue(0) gives 0..100. They must be assigned before the clamps
        // below, which read them; a start of 150 with bounds 0..100 becomes 100.
        absoluteMin = Math.min(stagedMin, stagedMax);
        absoluteMax = Math.max(stagedMin, stagedMax);
        float start = clamp(stagedMinStart);
        float end = clamp(stagedMaxStart);
        // Reversed starts are swapped rather than rejected, giving selectedMin <= selectedMax,
        // which moveThumb keeps.
        selectedMin = Math.min(start, end);
        selectedMax = Math.max(start, end);
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.changeListener = listener;
    }

    private float clamp(float value) {
        return Math.max(absoluteMin, Math.min(absoluteMax, value));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius + density;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius - density;
    }

    /**
     * Maps a value to a pixel on the bar: with bounds 0..100 and a bar from 20px to 220px, the
     * value 25 maps to 20 + 0.25 * 200 = 70. Equal bounds give ratio 0, so both thumbs sit at the
     * left end instead of dividing by zero.
     */
    private float valueToX(float value) {
        float range = absoluteMax - absoluteMin;
        float ratio = range <= 0 ? 0 : (value - absoluteMin) / range;
        return barLeft() + ratio * (barRight() - barLeft());
    }

    /**
     * Inverse of valueToX, with x held to the bar ends and the result rounded. In the example
     * above, x = 71 gives round(25.5) = 26, and any x left of 20 gives 0. A bar with no width
     * yields absoluteMin.
     */
    private float xToValue(float x) {
        float width = barRight() - barLeft();
        float ratio = width <= 0 ? 0 : (x - barLeft()) / width;
        ratio = Math.max(0, Math.min(1, ratio));
        return Math.round(absoluteMin + ratio * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken as offered. Height stacks the label's line height, a 4dp gap, the thumb's
        // diameter and 2dp of margin; resolveSize lets an exact or at-most height from the parent
        // win.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int height = (int) (getPaddingTop() + getPaddingBottom() + (fm.bottom - fm.top)
                + 4 * density + 2 * thumbRadius + 2 * density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private float barCenterY() {
        // The bar centre sits one thumb radius plus 1dp above the bottom padding, so the thumbs
        // stay clear of the edge and the labels take the space above.
        return getHeight() - getPaddingBottom() - thumbRadius - density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = barCenterY();
        float half = barHeight / 2;
        canvas.drawRect(barLeft(), cy - half, barRight(), cy + half, barPaint);
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        canvas.drawRect(minX, cy - half, maxX, cy + half, rangePaint);
        drawThumb(canvas, minX, cy);
        drawThumb(canvas, maxX, cy);
        float textY = cy - thumbRadius - 4 * density;
        String minText = String.valueOf((int) selectedMin);
        String maxText = String.valueOf((int) selectedMax);
        float minTextX = inside(minX, textPaint.measureText(minText));
        float maxTextX = inside(maxX, textPaint.measureText(maxText));
        canvas.drawText(minText, minTextX, textY, textPaint);
        // The max label is drawn only when its centre is more than half the sum of the two label
        // widths away from the min label's centre, meaning the labels do not overlap: widths 20
        // and 30 need a gap above 25px. The min label is always drawn.
        if (maxTextX - minTextX > (textPaint.measureText(minText) + textPaint.measureText(maxText)) / 2) {
            canvas.drawText(maxText, maxTextX, textY, textPaint);
        }
    }

    /** The centre for a label of the given width near x that keeps the whole label on the view. */
    private float inside(float x, float textWidth) {
        return Math.max(getPaddingLeft() + textWidth / 2, Math.min(getWidth() - getPaddingRight() - textWidth / 2, x));
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
        canvas.drawCircle(x, y, thumbRadius - density, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch goes on to other views.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down that misses both thumbs returns false, so this view gets no more events
                // of the gesture and a parent can handle it.
                pressedThumb = pickThumb(x);
                if (pressedThumb == THUMB_NONE) {
                    return false;
                }
                // Keeps a scrolling parent from taking over while a thumb is dragged; this is
                // released again on up or cancel.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                // Moving on down makes a tap jump the thumb to the touch point and report it.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != THUMB_NONE) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != THUMB_NONE) {
                    moveThumb(x);
                }
                pressedThumb = THUMB_NONE;
                setPressed(false);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The thumb nearer to the touch is taken; when both sit on the same spot, a touch on their
     * right drags the max thumb and one on their left the min thumb.
     */
    private int pickThumb(float x) {
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        float dMin = Math.abs(x - minX);
        float dMax = Math.abs(x - maxX);
        // A thumb is in reach within two radii (22dp) horizontally; the touch's vertical position
        // is not checked.
        float reach = thumbRadius * 2;
        if (dMin > reach && dMax > reach) {
            return THUMB_NONE;
        }
        if (dMin == dMax) {
            // This branch is also reached when x lies exactly midway between two separate thumbs;
            // x is then left of maxX, so the min thumb is taken.
            return x > maxX ? THUMB_MAX : THUMB_MIN;
        }
        return dMin < dMax ? THUMB_MIN : THUMB_MAX;
    }

    private void moveThumb(float x) {
        // The moved thumb stops at the other one, so the thumbs can meet but never cross; dragging
        // min past max leaves both on max's value.
        float value = xToValue(x);
        if (pressedThumb == THUMB_MIN) {
            selectedMin = Math.min(value, selectedMax);
        } else if (pressedThumb == THUMB_MAX) {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
        // The listener hears every move, including moves that leave the values unchanged.
        if (changeListener != null) {
            changeListener.valueChanged((int) selectedMin, (int) selectedMax);
        }
    }
}
