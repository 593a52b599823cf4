package com.gallera.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 此类为绘制View的带圆环或实心圆类
 */

public class MySurfaceCashView extends SurfaceView implements
        SurfaceHolder.Callback {

    private SurfaceHolder holder; // 用于绘图的 SurfaceHolder 对象
    private LoopThread thread; // 用于刷新屏幕的线程对象

    private Paint paint, pColor;

    private int topColor = Color.WHITE;// 圆环颜色 for surfacecachview
    private int bottomColor = Color.WHITE;// 圆弧颜色 for surfacecachview
    private int innerColor = Color.WHITE;// 圆弧内容填充颜色 for surfacecachview

    private float topProgress = 0;// 圆环进度 for surfacecachview
    private float bottomProgress = 0;// 圆弧进度 for surfacecachview

    private float top;// 圆环终点 for surfacecachview
    private float bottom;// 圆弧终点 for surfacecachview

    private float topProportion;// 圆环比例 for surfacecachview
    private float bottomProportion;// 圆弧比例 for surfacecachview

    private int ringWidth;// 环形圆环的边框宽度 for surfacecachview
    private int radius;// 圆环的半径 for surfacecachview

    private int screenWidth;// 屏幕宽度 for surfacecachview

    private int screenHeigh;// 屏幕高度 for surfacecachview

    private RectF oval;// 绘制扇形（圆弧）参数 for surfacecachview

    private RectF rect;// 绘制矩形背景参数 for surfacecachview

    private Context context;


    public MySurfaceCashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MySurfaceCashView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    private void init() {
        pColor = new Paint();
        paint = new Paint();
        paint.setStyle(Style.STROKE);
        pColor.setAntiAlias(true);
        paint.setAntiAlias(true);
        holder = getHolder();
        holder.addCallback(this);
        // The surface sits above the window and is translucent, so areas not painted let what is
        // underneath show through.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * The size depends only on radius and ringWidth and ignores the parent's measure specs. Set
     * both before layout, otherwise the view measures 0x0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = radius * 2 + ringWidth;
        int height = width;
        setMeasuredDimension(width, height);// 重新定义自定义View大小
    }

    /**
     * 设置背景颜色属性
     *
     * @param color
     */
    public void setPColor(int color) {
        this.pColor.setColor(color);
    }

    /**
     * 设置圆环比例属性
     *
     * @param topProportion
     */
    public void setTopProportion(float topProportion) {
        this.topProportion = topProportion;
    }

    /**
     * 设置圆弧比例属性
     *
     * @param bottomProportion
     */
    public void setBottomProportion(float bottomProportion) {
        this.bottomProportion = bottomProportion;
    }

    /**
     * 设置圆环颜色属性
     */
    public void setTopColor(int topColor) {
        this.topColor = topColor;
    }

    /**
     * 设置圆弧颜色属性
     */
    public void setBottomColor(int bottomColor) {
        this.bottomColor = bottomColor;
    }

    /**
     * 设置圆弧内容填充颜色属性
     */
    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
    }

    /**
     * 设置圆环边框的宽度属性
     *
     * @param ringWidth
     */
    public void setRingWidth(int ringWidth) {
        // The value is taken in dp and stored in px. For example, 4 dp at density 2.0 gives 8 px.
        this.ringWidth = dip2px(ringWidth);
        paint.setStrokeWidth(this.ringWidth);
    }

    /**
     * 设置圆的半径
     *
     * @param radius
     */
    public void setRadius(int radius) {
        this.radius = dip2px(radius);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { // SurfaceView 创建时创建绘图线程
        // The thread is only created here. It is started by startDraw or onStart.
        if (thread == null) {
            thread = new LoopThread(holder, getContext());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * This assumes a thread exists, so it fails if the surface is destroyed before surfaceCreated
     * ran. Joining blocks the UI thread until the current frame finishes.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) { // SurfaceView 销毁时停止绘图线程
        thread.isRunning = false;
        try {
            thread.join(); // 保证退出线程才会销毁 SurfaceView
            thread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始绘制
     */
    public void startDraw() {

        // 默认全部占用
        if (topProportion == 0 && bottomProportion == 0) {
            this.topProportion = 360;
            this.bottomProportion = 0;
        }

        // 上部全部占用
        if (topProportion != 0 && bottomProportion == 0) {
            this.topProportion = 360;
            this.bottomProportion = 0;
        }

        // 下部全部占用
        if (topProportion == 0 && bottomProportion != 0) {
            this.topProportion = 0;
            this.bottomProportion = 360;
        }

        // Turns the proportions into sweep angles that add up to 360 degrees. For example, 1 and 3
        // give top 90 and bottom 270.
        this.top = (topProportion / (topProportion + bottomProportion)) * 360;
        this.bottom = (bottomProportion / (topProportion + bottomProportion)) * 360;

        // Each frame adds one twentieth of the final angle, so the animation ends in about 20
        // frames at 25 ms each, roughly 0.5 s.
        this.topProgress = top / 20;
        this.bottomProgress = bottom / 20;

        if (thread == null || thread.getState() == Thread.State.TERMINATED) {
            thread = new LoopThread(holder, getContext());
        }

        thread.isRunning = true;
        thread.isRestart = false;
        // Thread.start throws if this thread has already been started, so a finished thread is
        // replaced by a new one above.
        thread.start();
    }

    /**
     * dip 转 px
     *
     * @param dpValue
     * @return
     */
    private int dip2px(int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel rather than truncating.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 重新开始绘制
     */
    public void onStart() {
        // Restarts only when there is no valid surface. It draws the final state in one pass
        // instead of animating.
        boolean exist = holder.getSurface().isValid();
        if (!exist) {
            thread = new LoopThread(holder, getContext());
            thread.isRunning = true;
            thread.isRestart = true;
            thread.start();
        }
    }

    class LoopThread extends Thread {
        private SurfaceHolder surfaceHolder;
        private boolean isRunning;
        private boolean isRestart;

        private float drawT;// 刷新线程执行绘制时圆环增量值 for surfacecachview
        private float drawB;// 刷新线程执行绘制时圆弧增量值 for surfacecachview

        public LoopThread(SurfaceHolder surfaceHolder, Context context) {
            this.surfaceHolder = surfaceHolder;
            this.isRunning = false;
        }

        @Override
        public void run() {

            // Captures the per-frame increments before topProgress and bottomProgress begin to
            // grow.
            drawT = topProgress;
            drawB = bottomProgress;

            Canvas c = null;
            while (isRunning) {
                try {
                    // Sleeping happens inside the lock and before the canvas is posted, so each
                    // frame appears after a 25 ms delay.
                    synchronized (surfaceHolder) {
                        c = surfaceHolder.lockCanvas(); // 获取画布

                        if (c != null) {
                            if (isRestart) {
                                startDraw(c);
                            } else {
                                doDraw(c);
                                Thread.sleep(25); // 25ms 进行一次刷新操作
                            }
                        } else {
                            // Waits briefly and retries while the surface cannot yet provide a
                            // canvas.
                            Thread.sleep(5);
                        }

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        surfaceHolder.unlockCanvasAndPost(c); // 释放画布
                    }
                }
            }
        }

        /**
         * 逐帧绘制动画，两部分都画满后停止
         *
         * @param c
         */
        public void doDraw(Canvas c) {
            screenWidth = c.getWidth();
            screenHeigh = c.getHeight();
            // The circle is centred on the canvas. The background square is twice the radius on
            // each side, which is larger than the measured size.
            oval = new RectF(screenWidth / 2 - radius, screenHeigh / 2
                    - radius, screenWidth / 2 + radius, screenHeigh / 2 + radius);// 绘制扇形（圆弧）
            rect = new RectF(screenWidth / 2 - radius * 2, screenHeigh/ 2 - radius * 2, screenWidth / 2+ radius * 2, screenHeigh/ 2
                    + radius * 2);// 绘制矩形背景

            c.drawRect(rect, pColor);// 先绘制背景

            paint.setStyle(Style.FILL);// 设置实心填充

            paint.setColor(topColor);
            // Draws the growing sweep and, once it reaches the target, the exact final angle, so
            // the last frame never overshoots. The top sector is centred on the upward axis, so it
            // ends where the bottom sector, centred on the downward axis, begins.
            if (topProgress < top) {
                c.drawArc(oval, -90 - top / 2, topProgress, true, paint);
            }
            topProgress += drawT;
            if (topProgress >= top) {
                c.drawArc(oval, -90 - top / 2, top, true, paint);
            }

            paint.setColor(bottomColor);
            if (bottomProgress < bottom) {
                // The start angle is chosen so the bottom sector is centred on the downward axis
                // at 90 degrees. For example, with bottom 90 it starts at 45 and sweeps to 135.
                // It spans (180-bottom)/2 to that value plus bottom.
                c.drawArc(oval, (180 - bottom) / 2, bottomProgress, true,paint);
            }
            bottomProgress += drawB;

            if (bottomProgress >= bottom) {
                c.drawArc(oval, (180 - bottom) / 2, bottom, true, paint);
            }

            // The loop stops only when both sectors are complete.
            if (topProgress >= top && bottomProgress >= bottom) {
                isRunning = false;
            }
        }

        /**
         * 第一次绘制效果
         *
         * @param c
         */
        public void startDraw(Canvas c) {

            screenWidth = c.getWidth();
            screenHeigh = c.getHeight();

            // With radius 0 nothing is drawn and isRunning stays true, so the loop keeps locking
            // the canvas until the radius is set.
            if (radius != 0) {
                oval = new RectF(screenWidth / 2 - radius,
                        screenHeigh / 2 - radius, screenWidth / 2 + radius,
                        screenHeigh / 2 + radius);// 绘制扇形（圆弧）
                rect = new RectF(screenWidth / 2 - radius * 2, screenHeigh/ 2- radius * 2, screenWidth / 2+ radius * 2, screenHeigh/ 2+ radius * 2);// 绘制矩形背景

                c.drawRect(rect, pColor);// 先绘制背景

                paint.setStyle(Style.FILL);// 设置实心填充
                paint.setColor(topColor);// 首先绘制圆环

                // Paints the full circle in the top color first, then paints the bottom sector
                // over it, so the top part is what remains visible.
                c.drawArc(oval, -90, 360, true, paint);// 画实心圆

                paint.setColor(bottomColor);
                c.drawArc(oval, (180 - bottom) / 2, bottom, true, paint);// 画扇形（下圆弧）

                isRunning = false;
            }
        }
    }
}
