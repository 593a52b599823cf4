/*
 * Shows a bottom popup with three wheels for year, month and day. The wheels are built once in the
 * constructor and reused by show, setSelect, getSelectValue and dismiss. The year and month wheels
 * share listeners that rebuild the day wheel's adapter for the month's length and for leap years.
 * Those listeners also clamp the selected day and cache the hyphen-joined text in timeSelect.
 * Showing dims the host activity's window, and the dismiss listener restores it.
 */
package com.gallera.weilv.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.wheel.OnWheelChangedListener;
import com.gallera.weilv.wheel.WheelView;
import com.gallera.weilv.wheel.adapter.NumericWheelAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 自定义样式的日期选择器。
 * 以年、月、日三个滚轮选择日期
 * 
 */
public class TimeWindow {

	
	/**
	 * Year wheel bounds: item index i shows year START_YEAR + i, so index 54 is 2024.
	 */
	private static int START_YEAR = 1970, END_YEAR = 2100;
	
	
	

	private PopupWindow timeWindow;
	
	private WheelView year_v, month_v, day_v;

	private TextView confrimBtn;

	private Activity act;
	
	/**
	 * Last formatted date; refreshed by the year and month listeners and by getSelectValue.
	 */
	private String timeSelect;
	
	/**
	 * 屏幕宽度和高度
	 */
	private int scW,scH;
	
	
	
	/**
	 * Screen size is read before onCreate because the popup's width and height are derived from
	 * it.
	 */
	public TimeWindow(Activity act) {
		this.act = act;
		DisplayMetrics metric = act.getResources().getDisplayMetrics();
		scW = metric.widthPixels;
		scH = metric.heightPixels;
		onCreate();
	}

	private void onCreate() {
		View popview = LayoutInflater.from(act).inflate(R.layout.window_select_time, null);
		Calendar calendar = Calendar.getInstance();
	    // Calendar.MONTH is zero-based, so March gives 2. That value is used directly as the month
	    // wheel index, while month + 1 is the calendar number tested against the lists.
	    int year = calendar.get(calendar.YEAR);
        int month = calendar.get( calendar.MONTH );
        int day = calendar.get( calendar.DAY_OF_MONTH );
        
        year_v = (WheelView)popview.findViewById(R.id.year);
        month_v= (WheelView)popview.findViewById(R.id.month);
        day_v= (WheelView)popview.findViewById(R.id.day);
        
        year_v.setViewAdapter(new NumericWheelAdapter(act, START_YEAR, END_YEAR));
        year_v.setCyclic(true);
        // For example, 2024 - 1970 = 54 selects 2024 on the wheel.
        year_v.setCurrentItem(year-START_YEAR);
        // Months with 31 and with 30 days; a month in neither list, February, falls through to the
        // leap-year test.
        String months_big[] = {"1", "3", "5", "7", "8", "10", "12"};
        String months_little[] = {"4", "6", "9", "11"};
        
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        
        month_v.setViewAdapter(new NumericWheelAdapter(act,1,12,"%02d"));
        month_v.setCyclic(true);
        month_v.setCurrentItem(month);
        
        
        if (list_big.contains( String.valueOf( month + 1 ) )) {
            day_v.setViewAdapter(new NumericWheelAdapter(act,1,31,"%02d"));
        } else if (list_little.contains( String.valueOf( month + 1 ) )) {
            day_v.setViewAdapter(new NumericWheelAdapter(act,1,30,"%02d"));
        } else {
            // Gregorian rule: 2024 and 2000 give 29 days, while 2100 gives 28 because it divides
            // by 100 but not by 400.
            if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
                day_v.setViewAdapter(new NumericWheelAdapter(act,1,29,"%02d"));
            else
                day_v.setViewAdapter(new NumericWheelAdapter(act,1,28,"%02d"));
        }
        
        day_v.setCyclic(true);
        // Day of month is one-based, so the 5th is item 4.
        day_v.setCurrentItem(day-1);
	
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // newValue is the wheel index, converted back to the year it shows.
                int year_num = newValue + START_YEAR;
                //判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_v.getCurrentItem() + 1))) {
                    day_v.setViewAdapter(new NumericWheelAdapter(act, 1, 31,"%02d"));
                } else if (list_little.contains(String.valueOf(month_v.getCurrentItem() + 1))) {
                    day_v.setViewAdapter(new NumericWheelAdapter(act, 1, 30,"%02d"));
                } else {
                    if (((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0))
                        day_v.setViewAdapter(new NumericWheelAdapter(act, 1, 29,"%02d"));
                    else
                        day_v.setViewAdapter(new NumericWheelAdapter(act, 1, 28,"%02d"));
                }
                // Keeps the day index inside the new adapter: 31 March (index 30) moved to a
                // 30-day month becomes min(30, 29) = 29, i.e. the 30th.
                day_v.setCurrentItem(Math.min(day_v.getCurrentItem(), day_v.getViewAdapter().getItemsCount() - 1));
                timeSelect=year_v.getViewAdapter().getItemTextStr(year_v.getCurrentItem())+"-"+ month_v.getViewAdapter().getItemTextStr(month_v.getCurrentItem())+"-"+day_v.getViewAdapter().getItemTextStr(day_v.getCurrentItem());
            }
        };
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Month wheel index plus one gives the calendar month, matching the strings in the
                // lists.
                int month_num = newValue + 1;
                //判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    day_v.setViewAdapter(new NumericWheelAdapter(act, 1, 31,"%02d"));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    day_v.setViewAdapter(new NumericWheelAdapter(act, 1, 30,"%02d"));
                } else {
                    // The year comes from the year wheel's current index, since this event only
                    // carries the month.
                    if ((((year_v.getCurrentItem() + START_YEAR) % 4 == 0) && ((year_v.getCurrentItem() + START_YEAR) % 100 != 0)) || ((year_v.getCurrentItem() + START_YEAR) % 400 == 0)) {
                        day_v.setViewAdapter(new NumericWheelAdapter(act, 1, 29,"%02d"));
                    } else {
                        day_v.setViewAdapter(new NumericWheelAdapter(act, 1, 28,"%02d"));
                    }
                }
                day_v.setCurrentItem(Math.min(day_v.getCurrentItem(), day_v.getViewAdapter().getItemsCount() - 1));
                timeSelect=year_v.getViewAdapter().getItemTextStr(year_v.getCurrentItem())+"-"+ month_v.getViewAdapter().getItemTextStr(month_v.getCurrentItem())+"-"+day_v.getViewAdapter().getItemTextStr(day_v.getCurrentItem());
            }
        };
       
        
        
       // The day wheel gets no listener; a change to the day alone is picked up when
       // getSelectValue reads the wheels.
       year_v.addChangingListener( wheelListener_year );
       month_v.addChangingListener( wheelListener_month);
        
       confrimBtn=(TextView)popview.findViewById(R.id.closeBtn);
        	
		// Full screen width and 4/11 of screen height. The division runs first, so a 2200 px
		// screen gives 2200 / 11 * 4 = 800 px.
		timeWindow = new PopupWindow(popview, scW , scH / 11 * 4);
		timeWindow.setFocusable(true);
		timeWindow.setTouchable(true);
		timeWindow.setOutsideTouchable(true);
		// A fully transparent background is set together with outside-touchable, so a tap outside
		// the popup closes it.
		ColorDrawable cd = new ColorDrawable(0x00000000);
		timeWindow.setBackgroundDrawable(cd);
		timeWindow.setAnimationStyle(R.style.MenuBottom);

		//关闭弹窗时恢复窗口透明度
		timeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity, undoing the 0.4 dim from show, whether the popup closed
				// through dismiss() or an outside tap.
				WindowManager.LayoutParams lp = act.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				act.getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * 显示日期选择窗口
	 * @param submitListener 确认按钮的点击监听
	 */
	public void show(View.OnClickListener submitListener) {
		
		// Dimming and showing happen only when the popup is not already visible, so repeated calls
		// don't show it twice.
		if (!timeWindow.isShowing()) {
			WindowManager.LayoutParams lp = act.getWindow()
					.getAttributes();
			lp.alpha = 0.4f;
			act.getWindow().setAttributes(lp);
			
			timeWindow.showAtLocation(act.getWindow()
					.getDecorView(), Gravity.BOTTOM, 0,
					0);
		}

		// Replaces any earlier listener on every call, even if the popup was already showing. This
		// class does not close the popup on confirm; the caller's listener decides.
		confrimBtn.setOnClickListener(submitListener);
	}



	/**
	 * Expects numeric "year-month-day" text: "2024-03-05" selects items 54, 2 and 4. Input with
	 * fewer than three parts is ignored, and a non-numeric part makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void setSelect(String value) {
		String[] str=value.split("-");
		if(str.length>2){
			
			year_v.setCurrentItem(Integer.parseInt(str[0])-START_YEAR);
			month_v.setCurrentItem(Integer.parseInt(str[1])-1);
			day_v.setCurrentItem(Integer.parseInt(str[2])-1);
			
		}
	}
	
	public String getSelectValue(){
		// Rebuilds the text from the wheels on each call, so it also reflects day changes that no
		// listener recorded.
		timeSelect=year_v.getViewAdapter().getItemTextStr(year_v.getCurrentItem())+"-"+ month_v.getViewAdapter().getItemTextStr(month_v.getCurrentItem())+"-"+day_v.getViewAdapter().getItemTextStr(day_v.getCurrentItem());
		return timeSelect;
	}


	/**
	 * Triggers the dismiss listener, which restores the window's opacity.
	 */
	public void dismiss(){
		timeWindow.dismiss();
	}
}
