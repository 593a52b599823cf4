/*
 * Bottom popup with a two-entry wheel and a confirm button, used to pick one of the entries in
 * sexs and read it back. The wheel's change callback and setSelect both write sexSelect.
 * getSelectValue falls back to the wheel position when neither has run. show dims the activity and
 * the dismiss listener restores full opacity.
 */
package com.gallera.weilv.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.wheel.OnWheelChangedListener;
import com.gallera.weilv.wheel.WheelView;
import com.gallera.weilv.wheel.adapter.ArrayWheelAdapter;

public class SexWindow implements OnWheelChangedListener {
    private WheelView wheelView;
    private TextView confrimBtn;
    private PopupWindow sexWindow;
    private Activity act;
    private int scW;
    private int scH;
    private String[] sexs = {"男", "女"};
    private String sexSelect;


    public SexWindow(Activity act) {
        this.act = act;
        DisplayMetrics displayMetrics = act.getResources().getDisplayMetrics();
        scW = displayMetrics.widthPixels;
        scH = displayMetrics.heightPixels;
        onCreate();
    }

    private void onCreate() {
        View popview = LayoutInflater.from(act).inflate(R.layout.window_select_sex, null);
        wheelView = (WheelView) popview.findViewById(R.id.sex);
        wheelView.setViewAdapter(new ArrayWheelAdapter<String>(act, sexs));
        wheelView.setCurrentItem(0);
        wheelView.addChangingListener(this);
        confrimBtn = (TextView) popview.findViewById(R.id.closeBtn);
        // The height is a fraction of the screen height, with the integer division done first. A
        // 1920-pixel screen gives 1920 / 11 = 174, and 174 * 4 = 696.
        sexWindow = new PopupWindow(popview, scW, scH / 11 * 4);
        sexWindow.setFocusable(true);
        sexWindow.setTouchable(true);
        sexWindow.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        sexWindow.setBackgroundDrawable(cd);
        sexWindow.setAnimationStyle(R.style.MenuBottom);
        sexWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LayoutParams lp = act.getWindow().getAttributes();
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    public void show(View.OnClickListener submitListener) {
        if (!sexWindow.isShowing()) {
            LayoutParams lp = act.getWindow().getAttributes();
            lp.alpha = 0.4f;
            act.getWindow().setAttributes(lp);
            sexWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        confrimBtn.setOnClickListener(submitListener);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only this window's own wheel is handled, and its current item picks the stored entry.
        if (wheel == wheelView) {
            int pCurrent = wheelView.getCurrentItem();
            sexSelect = sexs[pCurrent];
        }
    }

    public void setSelect(String value) {
        // There is no break, but the entries differ, so at most one of them matches.
        for (int i = 0; i < sexs.length; i++) {
            if (sexs[i].equals(value)) {
                this.sexSelect = sexs[i];
                wheelView.setCurrentItem(i);
            }
        }
        // The entries are never blank, so this fallback runs only when nothing matched and no
        // earlier value was stored. An unmatched value after an earlier selection keeps that
        // earlier one.
        if (sexSelect == null || sexSelect.trim().length() <= 0) {
            this.sexSelect = sexs[0];
            wheelView.setCurrentItem(0);
        }
    }

    public String getSelectValue() {
        // Before any wheel change or setSelect call, sexSelect is null and the wheel position
        // decides, which is 0 after onCreate.
        return sexSelect != null ? sexSelect : sexs[wheelView.getCurrentItem()];
    }

    public void dismiss() {
        sexWindow.dismiss();
    }
}
