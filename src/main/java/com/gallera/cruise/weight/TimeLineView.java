package com.gallera.cruise.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * One step of the order timeline: an icon with a line to its left and/or right and a label
 * under it. setVisibe chooses which lines show, their colour and the icon.
 */
public class TimeLineView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showLeft = true;
    private boolean showRight = true;
    private Drawable icon;
    private String text = "";
    private final float density;

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFF868686);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF868686);
    }

    /**
     * @param left      draw the line from the left edge to the icon
     * @param right     draw the line from the icon to the right edge
     * @param colorRes  colour resource of the lines and the label
     * @param iconRes   drawable resource of the step icon
     */
    public void setVisibe(boolean left, boolean right, int colorRes, int iconRes) {
        showLeft = left;
        showRight = right;
        // colorRes must be a colour resource id, not a colour value; an unknown id throws
        // Resources.NotFoundException.
        int color = getResources().getColor(colorRes);
        linePaint.setColor(color);
        textPaint.setColor(color);
        icon = getResources().getDrawable(iconRes);
        requestLayout();
        invalidate();
    }

    public void setText(String text) {
        // Null becomes empty, so drawText always gets a string.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    /**
     * 20 dp square, e.g. 40 px at density 2.0; the lines sit in this band.
     */
    private int iconSize() {
        return (int) (20 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Icon + 8 dp + text size + 4 dp; at density 2.0 this is 40 + 16 + 24 + 8 = 88 px. Width
        // is the spec size as given, so an unspecified spec may give 0.
        int height = (int) (iconSize() + 8 * density + textPaint.getTextSize() + 4 * density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int size = iconSize();
        int cx = w / 2;
        // The lines run through the icon's vertical centre and stop at its edges, so they never
        // cross it.
        int cy = size / 2;
        if (showLeft) {
            canvas.drawLine(0, cy, cx - size / 2, cy, linePaint);
        }
        if (showRight) {
            canvas.drawLine(cx + size / 2, cy, w, cy, linePaint);
        }
        if (icon != null) {
            icon.setBounds(cx - size / 2, 0, cx + size / 2, size);
            icon.draw(canvas);
        }
        // The baseline is the icon height plus 4 dp plus one text size: 40 + 8 + 24 = 72 px at
        // density 2.0, within the measured 88.
        canvas.drawText(text, cx, size + 4 * density + textPaint.getTextSize(), textPaint);
    }
}
