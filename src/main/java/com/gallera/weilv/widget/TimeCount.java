/*
 * Countdown for a TextView. Once the inherited start() runs, each tick disables clicks and shows
 * the whole seconds left, and finishing restores the finish text and clickability.
 */
package com.gallera.weilv.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {

    private TextView view;

    public TimeCount(long millisInFuture, long countDownInterval, TextView txt) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        view = txt;
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        view.setText("重新验证");
        view.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        view.setClickable(false);
        // Integer division truncates, so 59999 ms left shows 59.
        view.setText("还剩 " + millisUntilFinished / 1000 + " 秒");
    }
}
