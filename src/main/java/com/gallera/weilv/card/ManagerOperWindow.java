/*
 * Builds the menu lines in code inside the inflated oper_lay container, with padding given in dp.
 * Each line is wired to the map entry under the same title. A title with no entry, or a null map,
 * just closes the menu. The window wraps its content, takes focus, and can be closed by a touch
 * outside it.
 */
package com.gallera.weilv.card;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.weilv.R;

import java.util.HashMap;
import java.util.List;

/**
 * Small drop-down menu of a product row's operations (上架, 下架, 改价, 下单): one line per title,
 * in the order given; tapping a line runs the listener stored under that title.
 */
public class ManagerOperWindow extends PopupWindow {

    /**
     * titles must not be null, but actions may be. Repeated titles give repeated lines that share
     * one listener.
     */
    public ManagerOperWindow(Context context, List<String> titles,
                             final HashMap<String, View.OnClickListener> actions) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.window_manager_oper, null);
        LinearLayout operLay = (LinearLayout) content.findViewById(R.id.oper_lay);
        int padV = dp(context, 10);
        int padH = dp(context, 20);
        for (final String title : titles) {
            TextView item = new TextView(context);
            item.setText(title);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setTextColor(0xff333333);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padH, padV, padH, padV);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map is read at tap time, so later changes to it take effect. When an
                    // action runs, the menu is not dismissed here; the action has to close it if
                    // it should.
                    View.OnClickListener action = actions == null ? null : actions.get(title);
                    if (action != null) {
                        action.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            });
            operLay.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    /**
     * Opens the menu below the row's operations icon.
     */
    public void show(ImageView anchor) {
        showAsDropDown(anchor);
    }

    private static int dp(Context context, int dp) {
        // Rounds dp to the nearest pixel. For example, 10 dp at density 2.0 gives 10 × 2.0 + 0.5 =
        // 20.5, which becomes 20 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
