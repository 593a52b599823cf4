package com.gallera.weilv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Ring that shows a change rate in percent: the arc covers |progress| of 100 (at most the whole
 * ring) in the set colour, the middle shows the rate as "12.5%" with the set arrow bitmap before
 * it, and under it the bottom text (e.g. "较上期"). A rate of 0 shows no arrow.
 */
public class CircleProgressView extends View {

    private static final int TRACK_COLOR = 0xFFE5E5E5;
    private static final int BOTTOM_TEXT_COLOR = 0xFF999999;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF arcRect = new RectF();
    private final DecimalFormat format = new DecimalFormat("0.0");
    private final float density;

    private int color = Color.GRAY;
    private float progress;
    private Bitmap bitmap;
    private String mTxtBottom;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * @param progress the rate in percent; its sign is not drawn, the arrow bitmap tells it
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setmTxtBottom(String txtBottom) {
        this.mTxtBottom = txtBottom;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent leaves the size open, the ring is 80dp (160 px at density 2);
        // resolveSize keeps exact sizes and smaller at-most limits.
        int defaultSize = (int) (80 * density);
        int w = resolveSize(defaultSize, widthMeasureSpec);
        int h = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = ringPaint.getStrokeWidth();
        // The stroke is centred on its path, so the radius is pulled in by half the 4dp stroke to
        // keep the whole ring inside the view.
        float radius = Math.min(w, h) / 2f - stroke / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setColor(TRACK_COLOR);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // NaN counts as 0, and the sign is dropped, capped at 100: -150 draws a full ring.
        float rate = Float.isNaN(progress) ? 0 : Math.min(Math.abs(progress), 100f);
        if (rate > 0) {
            ringPaint.setColor(color);
            // The arc starts at the top (-90°) and runs clockwise at 3.6° per percent, so 25 gives
            // 90°.
            canvas.drawArc(arcRect, -90, rate * 3.6f, false, ringPaint);
        }

        // The rate text sits a little above the centre, the bottom text a little below it.
        String rateText = (Float.isNaN(progress) ? "0.0" : format.format(Math.abs(progress))) + "%";
        // The text shows the uncapped value with one decimal, so 150 reads "150.0%" while the arc
        // is full, and 12.34 reads "12.3%".
        textPaint.setColor(color);
        // Text and arrow sizes scale with the radius, so the content keeps its proportions at any
        // view size.
        textPaint.setTextSize(radius * 0.36f);
        float rateWidth = textPaint.measureText(rateText);
        float rateBaseline = cy;
        // The arrow needs a drawn arc, so a rate of 0 or NaN shows the text alone, centred.
        boolean showBitmap = bitmap != null && rate > 0;
        float bitmapSize = radius * 0.3f;
        float gap = showBitmap ? radius * 0.06f : 0;
        // Arrow, gap and text are centred as one block. With radius 100 and text 60 px wide, the
        // block is 30 + 6 + 60 = 96, so it starts 48 px left of centre.
        float totalWidth = rateWidth + (showBitmap ? bitmapSize + gap : 0);
        float left = cx - totalWidth / 2f;
        if (showBitmap) {
            // The arrow is centred on the text's middle, which is taken as half the text size
            // above the baseline.
            float top = rateBaseline - textPaint.getTextSize() / 2f - bitmapSize / 2f;
            RectF dst = new RectF(left, top, left + bitmapSize, top + bitmapSize);
            canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
            left += bitmapSize + gap;
        }
        // With centre alignment, x is the middle of the text, so half its width is added to the
        // block's running left.
        canvas.drawText(rateText, left + rateWidth / 2f, rateBaseline, textPaint);

        if (mTxtBottom != null && mTxtBottom.length() > 0) {
            textPaint.setColor(BOTTOM_TEXT_COLOR);
            textPaint.setTextSize(radius * 0.24f);
            // The bottom text's baseline sits 0.42 of the radius below the centre, inside the
            // ring.
            canvas.drawText(mTxtBottom, cx, cy + radius * 0.42f, textPaint);
        }
    }
}
