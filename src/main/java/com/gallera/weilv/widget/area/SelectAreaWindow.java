/*
 * Wraps a CityPicker in a bottom-anchored PopupWindow on the given Activity. The constructor
 * inflates the layout, loads the picker's data and wires the close button, so show and
 * getSelectData can be called right away.
 */
package com.gallera.weilv.widget.area;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;

import java.util.Map;

public class SelectAreaWindow {
	
	private Activity activity;
	private PopupWindow popupWindow;
	private CityPicker picker;
	private Button closeBtn;
	
	public SelectAreaWindow(Activity activity) {
		this.activity = activity;
		onCreate();
	}
	public void onCreate() {
		View layoutView = LayoutInflater.from(activity).inflate(R.layout.window_select_area, null);
		// Uses full screen width. The height divides before multiplying, so 1920 / 11 = 174, times
		// 4 gives 696 pixels.
		popupWindow = new PopupWindow(layoutView, WeiLvApplication.getScreenWidth(), WeiLvApplication.getScreenHeight()/11*4);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		findViewByIds(layoutView);
		setListeners();
	}
	
	private void findViewByIds(View layoutView){
		picker = (CityPicker) layoutView.findViewById(R.id.citypicker);
		closeBtn = (Button) layoutView.findViewById(R.id.closeBtn);
		picker.initdata();
	}
	
	private void setListeners(){
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	/**
	 * A null listener leaves any earlier dismiss listener in place. A preset selection is applied
	 * only when the map has at least three entries, and it is applied even when the popup is
	 * already showing.
	 */
	public void show(Map<String, Region1> selectData, PopupWindow.OnDismissListener listtener){
		if(listtener != null){
			popupWindow.setOnDismissListener(listtener);
		}
		if(selectData != null && selectData.size() >= 3){
			picker.setSelectData(selectData);
		}
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}
	
	public void close(){
		popupWindow.dismiss();
	}
	
	public Map<String, Region1> getSelectData(){
		return picker.getSelectData();
	}
}
