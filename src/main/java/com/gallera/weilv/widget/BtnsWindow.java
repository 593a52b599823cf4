/*
 * A popup with two text buttons, inflated once in the constructor and shown below an anchor view.
 * show attaches the caller's click listeners and opens the window only if it is not already open,
 * then notifies the optional show listener. The window's own dismiss hook forwards to the optional
 * dismiss listener. Both listeners are read when the event fires, so they can be set at any time.
 */
package com.gallera.weilv.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;

public class BtnsWindow {
	private TextView txt_customer,txt_member;
	private BaseActivity act;
	private PopupWindow window;
	private PopupWindow.OnDismissListener dismissListener;
	private OnShowListener showListener;

	public BtnsWindow (BaseActivity act) {
		this.act = act;
		onCreate();
	}

	private void onCreate() {
		View popview = LayoutInflater.from(act).inflate(R.layout.window_customer_btns, null);
		txt_customer = (TextView) popview.findViewById(R.id.txt_customer);
		txt_member = (TextView) popview.findViewById(R.id.txt_mem);

		// Sized to the screen width and height held statically in BaseActivity.
		window = new PopupWindow(popview, BaseActivity.scW, BaseActivity.scH);  
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
        // With zero alpha this colour is fully transparent. Setting a background lets the
        // outside-touchable window close when the user touches outside it.
        ColorDrawable cd = new ColorDrawable(0x000000);
        window.setBackgroundDrawable(cd);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	public void show(View view, View.OnClickListener customerClick, View.OnClickListener memClick) {
		if (!window.isShowing()) {
			txt_customer.setOnClickListener(customerClick);
			txt_member.setOnClickListener(memClick);
			window.showAsDropDown(view);
			if (showListener != null) {
				showListener.onShow();
			}
		}
	}

	public void dissmiss(){
		window.dismiss();
	}

	public void setOnDissmissListener(PopupWindow.OnDismissListener onDissmiss) {
		this.dismissListener = onDissmiss;
	}

	public void setOnShowListener (OnShowListener showListener) {
		this.showListener = showListener;
	}

	public interface OnShowListener {
		void onShow();
	}
}
