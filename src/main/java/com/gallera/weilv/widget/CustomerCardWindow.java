/*
 * Bottom popup that shows a wheel of document types and reports the chosen one. The constructor
 * reads the screen size and builds the popup once; show then loads a caller-supplied list into the
 * wheel, dims the activity window and displays the popup, and the dismiss listener restores full
 * opacity. The wheel's end-of-scroll callback records the index and posts REFRESH_VIEW to the
 * handler, which notifies the selecting listener if one is set. getSelectValue reads the list last
 * given to show, or the five built-in entries before that.
 */
package com.gallera.weilv.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.widget.area.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择证件的选择
 */

public class CustomerCardWindow {

    public final static int REFRESH_VIEW = 1;
    private Activity act;
    private PopupWindow cardWindow;
    private ScrollerNumberPicker wheelView;
    private TextView confrimBtn;
    private String cardSelect;
    /**
     * The field initializer runs before the constructor body, so the wheel starts with these five
     * built-in entries.
     */
    private List<String> cards = getCards();
    private OnSelectingListener onSelectingListener;
    /**
     * Index into cards; reset to 0 by show and updated by the wheel's endSelect callback.
     */
    private int selectIndex = 0;
    private int scW;
    private int scH;

    private List<String> getCards() {
        List<String> list = new ArrayList<String>();
        list.add("身份证");
        list.add("军官证");
        list.add("护照");
        list.add("港澳通行证");
        list.add("台胞证");

        return list;

    }

    public CustomerCardWindow(final Activity act) {
        super();
        this.act = act;
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        scW = dm.widthPixels;
        scH = dm.heightPixels;
        onCreate();
    }

    private void onCreate() {
        final View popview = LayoutInflater.from(act).inflate(R.layout.window_select_card, null);
        wheelView = (ScrollerNumberPicker) popview.findViewById(R.id.cards);

        wheelView.setStrData(cards);
        wheelView.setDefault(0);
        wheelView.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                selectIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        confrimBtn = (TextView) popview.findViewById(R.id.closeBtn);

        // Full screen width and four elevenths of the height; the integer division runs first, so
        // a 1920-pixel height gives 1920 / 11 = 174, times 4 = 696 pixels.
        cardWindow = new PopupWindow(popview, scW, scH / 11 * 4);
        cardWindow.setFocusable(true);
        cardWindow.setTouchable(true);
        cardWindow.setOutsideTouchable(true);
        // 0x000000 has a zero alpha byte, so the popup background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);
        cardWindow.setBackgroundDrawable(cd);
        cardWindow.setAnimationStyle(R.style.MenuBottom);
        // Undoes the 0.4 dimming applied in show whenever the popup closes, including through an
        // outside touch.
        cardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = act.getWindow()
                        .getAttributes();
                lp.alpha = 1.0f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (onSelectingListener != null) {
                        onSelectingListener.selected(true);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * cardList must be non-empty, as its first element is read unconditionally. When the popup is
     * already showing, the list and selection are left unchanged and only the confirm listener is
     * replaced.
     */
    public void show(List<String> cardList, View.OnClickListener onClickListener) {
        if (!cardWindow.isShowing()) {
            wheelView.setStrData(cardList);
            wheelView.setDefault(0);
            cardSelect = cardList.get(0);
            selectIndex = 0;
            // Kept so getSelectValue indexes the same list the wheel shows.
            this.cards = cardList;

            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.alpha = 0.4f;
            act.getWindow().setAttributes(lp);
            cardWindow.showAtLocation(act.getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
        }

        confrimBtn.setOnClickListener(onClickListener);
    }


    public String getSelectValue() {
        return cards.get(selectIndex);
    }

    public void dismiss() {
        cardWindow.dismiss();
    }

    public interface OnSelectingListener {
        void selected(boolean selected);
    }
}
