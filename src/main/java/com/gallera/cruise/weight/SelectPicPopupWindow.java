package com.gallera.cruise.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gallera.weilv.R;

/**
 * Bottom sheet of the QR collection screen: share to WeChat (tv_wechat) or QQ (tv_qqchat), or
 * cancel. The two share rows report to the listener given by the screen; cancel only closes.
 */
public class SelectPicPopupWindow extends PopupWindow {

    private final View menuView;

    public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with no parent, so the size comes only from the width and height set below.
        menuView = LayoutInflater.from(context).inflate(R.layout.select_pic_popup_window, null);
        menuView.findViewById(R.id.tv_wechat).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.tv_qqchat).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the back key closes the sheet; touches outside close it too.
        setFocusable(true);
        setOutsideTouchable(true);
        // On some platform releases a PopupWindow only closes on an outside touch when it has a
        // background. The fully transparent drawable supplies one without showing.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
