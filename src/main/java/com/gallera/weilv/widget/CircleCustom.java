/*
 * Draws a filled pie chart from the values in doubles, then a white circle over its centre, which
 * turns the pie into a ring. Each slice's angle is its share of the total times 360, truncated to
 * an int. The last slice takes whatever angle is left, so the slices always close the circle.
 * Slice colours come from colors by index.
 */
package com.gallera.weilv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CircleCustom extends View{
    private List<Double> doubles = new ArrayList<>();
    private Paint paint;
    private RectF rectf;
    public static final int[] colors = {
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_red_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_purple};

    private double totols;

    public CircleCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four equal values give four slices of 90 degrees each.
        doubles.add(30.0);
        doubles.add(30.0);
        doubles.add(30.0);
        doubles.add(30.0);
        init();
    }

    private void init() {
        rectf = new RectF();
        // A fixed 200 by 200 pixel square from 150 to 350 on both axes, centred at (250, 250).
        rectf.left = 150;
        rectf.top = 150;
        rectf.right = 350;
        rectf.bottom = 350;
        paint = new Paint();
        //消除锯齿，使曲线圆滑，但是会降低arc的绘制速度
        paint.setAntiAlias(true);
        //实心模式
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int start = 0;
        totols = 0;
        for (int i = 0; i < doubles.size(); i++) {
            totols += doubles.get(i);
        }
        // doubles may hold at most five values, one for each entry in colors. Angles start at 0
        // and advance by each slice's sweep.
        for (int i = 0; i < doubles.size(); i++) {
            int sweepAge;
            // 最后一块补足剩余角度，避免取整误差
            if(i == doubles.size() - 1){
                sweepAge = 360 - start;
            }else{
                // For example, values 10, 20 and 30 give a total of 60, so the slices get 60 and
                // 120 degrees and the last takes 360 - 180 = 180.
                sweepAge = (int) (doubles.get(i) / totols * 360);
            }

            //颜色改变
            paint.setColor(getResources().getColor(colors[i]));
            canvas.drawArc(rectf, start, sweepAge, true, paint);
            start += sweepAge;
        }
        paint.setColor(Color.parseColor("#ffffff"));
        // The radius is a quarter of the centre x, 250 / 4 = 62.5 pixels. The circle is drawn last
        // so it covers the slices.
        float r = rectf.centerX() / 4;
        canvas.drawCircle(rectf.centerX(), rectf.centerY(), r, paint);
    }

}
