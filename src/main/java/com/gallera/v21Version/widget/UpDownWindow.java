/*
 * A small fixed-size popup with an "up" row and a "down" row, pinned near the top-right corner of
 * the activity. The constructor builds the window at once, so callers can attach row listeners and
 * a dismiss listener before calling show. Tapping the content outside the two rows, or outside the
 * window, closes it.
 */
package com.gallera.v21Version.widget;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NoDoubleClickListener;

/**
 * 上下操作弹出窗口
 */

public class UpDownWindow {

    private FragmentActivity act;
    private PopupWindow window;
    private LinearLayout uplinear, downlinear;

    /**
     * The window and its rows exist as soon as the constructor returns, so the setters below are
     * ready to use.
     */
    public UpDownWindow(FragmentActivity act) {
        this.act = act;
        onCreate();
    }

    private void onCreate() {
        window = new PopupWindow(act);
        View view = LayoutInflater.from(act).inflate(R.layout.window_updown_layout, null);
        uplinear = (LinearLayout) view.findViewById(R.id.up_linear);
        downlinear = (LinearLayout) view.findViewById(R.id.down_linear);
        // The size is 120 by 110 dp, converted to pixels for this screen.
        window.setWidth(GeneralUtil.dip2px(act, 120));
        window.setHeight(GeneralUtil.dip2px(act, 110));
        // A non-null background, together with the focusable and outside-touchable settings, lets
        // outside touches and the back key dismiss the window.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setContentView(view);
        // Clicks not taken by the two rows land on the root view and close the window.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                v.clearAnimation();
            }
        });
    }

    public void setUpClickListener(NoDoubleClickListener noDoubleListener) {
        uplinear.setOnClickListener(noDoubleListener);
    }

    public void setDownClickListener(NoDoubleClickListener noDoubleListener) {
        downlinear.setOnClickListener(noDoubleListener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public void show(View topView) {
        // Calling showAtLocation on a window that is already showing throws, so repeat calls
        // return early.
        if (window.isShowing()) return;
          // Placed 20 dp from the right edge and 68 dp from the top of the decor view.
          window.showAtLocation(act.getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP,GeneralUtil.dip2px(act, 20f), GeneralUtil.dip2px(act, 68));
    }

    public void dismiss() {
        window.dismiss();
    }


}
