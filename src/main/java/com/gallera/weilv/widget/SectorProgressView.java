/*
 * Custom view that paints a filled background disc and, on top of it, a pie-shaped sector whose
 * sweep is the progress fraction of a full turn. Both shapes are computed from the smaller side of
 * the view. The colors are held as resource ids and are resolved each time the view draws.
 */
package com.gallera.weilv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gallera.weilv.R;

public class SectorProgressView extends View {
    private final static String TAG = "CircleProgressBar";
    private final Paint mPaint;
    private final RectF mRectF;
    private final int mCircleLineStrokeWidth = 8;

    private int mMaxProgress = 100;
    private float mProgress = 30;
    private int progress_color=R.color.green;
    private int background_color=R.color.color_dadada;
    private final Context mContext;

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mRectF = new RectF();
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The drawing area is forced square from the top-left corner. A 200 by 100 view is treated
        // as 100 by 100, which leaves the right part empty.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        mPaint.setAntiAlias(true);  // 设置画笔为抗锯齿
        //设置背景画笔颜色
        mPaint.setColor(getResources().getColor(background_color));    // 设置画笔颜色
        canvas.drawColor(Color.TRANSPARENT);  // 透明背景
        mPaint.setStrokeWidth(mCircleLineStrokeWidth); // 线宽
        mPaint.setStyle(Paint.Style.FILL);
        //  画背景
        mRectF.left = mCircleLineStrokeWidth + 10;   // 左上角x
        mRectF.top = mCircleLineStrokeWidth + 10;    // 左上角y
        mRectF.right = width - (mCircleLineStrokeWidth + 10); // 右下角x
        mRectF.bottom = height - (mCircleLineStrokeWidth + 10);// 右下角y

        canvas.drawArc(mRectF, -90, 360, false, mPaint);

        //  画进度条
        mRectF.left = mCircleLineStrokeWidth-4;   // 左上角x
        mRectF.top = mCircleLineStrokeWidth-4;    // 左上角y
        mRectF.right = width - (mCircleLineStrokeWidth -4); // 右下角x
        mRectF.bottom = height - (mCircleLineStrokeWidth -4);// 右下角y

        mPaint.setColor(getResources().getColor(progress_color));       // 设置画笔颜色
        // An angle of -135 starts the sector at the upper left. With progress 30 and max 100, the
        // float division gives 0.3 and a sweep of 108 degrees. useCenter true closes the arc into
        // a pie slice.
        canvas.drawArc(mRectF, -135, 360 * (mProgress / mMaxProgress), true, mPaint);
    }

    /**
     * 获取进度条的最大进度
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * 设置进度条的最大进度
     */
    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }

    /**
     * 设置当前进度(必须在主线程执行)
     *
     * @param progress 当前进度
     */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * 在非UI线程设置当前进度
     */
    public void setProgressNotInUiThread(int progress) {
        mProgress = progress;
        // postInvalidate queues the redraw on the UI thread, which is why this variant can be
        // called from other threads.
        this.postInvalidate();
    }

    public int getProgress_color() {
        return progress_color;
    }

    public void setProgress_color(int progress_color) {
        // Changing a color does not invalidate the view, so the new color shows only after the
        // next redraw.
        this.progress_color = progress_color;
    }

    public int getBackground_color() {
        return background_color;
    }

    public void setBackground_color(int background_color) {
        this.background_color = background_color;
    }
}
