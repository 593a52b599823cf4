/*
 * Shows a small popup menu with an "add customer" entry and an "edit customer" entry, anchored
 * below a given view. The caller supplies the click handler for each entry on every show and can
 * register listeners that are told when the popup is shown and when it is dismissed.
 */
package com.gallera.cusmanagement;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

public class OperCustomerWindow {
	private BaseActivity act;
	private PopupWindow window;
	private LinearLayout addCustomerLinear;
	private LinearLayout operCustomerLinear;
	private OnDismissListener dismissListener;
	private OnShowListener showListener;
	public OperCustomerWindow(BaseActivity act){
		this.act=act;
		onCreate();
	}

	private void onCreate(){
		
		View popview=LayoutInflater.from(act).inflate(R.layout.window_oper_cusomer, null);
		addCustomerLinear=(LinearLayout) popview.findViewById(R.id.addCustomerLinear);
		operCustomerLinear=(LinearLayout) popview.findViewById(R.id.editCustomerLinear);
		
		// The popup has a fixed size of 150 × 124 dp, converted to pixels for the current screen.
		window=new PopupWindow(popview, GeneralUtil.dip2px(act, 150), GeneralUtil.dip2px(act, 124));
	    window.setFocusable(true);
	    window.setTouchable(true);
	    
	    // Colour 0 gives a fully transparent background, so only the inflated layout is visible.
	    ColorDrawable cd = new ColorDrawable(0);
	    window.setBackgroundDrawable(cd);
	    
	    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(dismissListener!=null){
					dismissListener.onDismiss();
				}
			}
		});
	    
	}
	
	public void show(View view,OnClickListener customerClick,OnClickListener operClick){
        // Calling show while the popup is already visible does nothing, including not replacing
        // the click handlers or notifying showListener.
        if(!window.isShowing()) {
            addCustomerLinear.setOnClickListener(customerClick);
            operCustomerLinear.setOnClickListener(operClick);
            // Shifts the popup 10 dp left of the anchor and 10 dp up over its bottom edge.
            window.showAsDropDown(view,-GeneralUtil.dip2px(act, 10),-GeneralUtil.dip2px(act, 10));
            if(showListener!=null){
            	showListener.onShow();
            }
        } 
	}
	
	public void dissmiss(){
		window.dismiss();
	}
    
    public void setOnDissmissListener(OnDismissListener onDismissListener){
    	this.dismissListener=onDismissListener;
    }
    
    public void setOnShowListener(OnShowListener showListener){
    	this.showListener=showListener;
    }
    
    public interface OnShowListener{
    	void onShow();
    }
}
