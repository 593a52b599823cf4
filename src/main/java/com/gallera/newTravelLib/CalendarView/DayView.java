/*
 * Renders one calendar day cell. setInfo fills the number and price text and decides whether the
 * cell takes taps. setSelect then paints the multi-select state from the stored info, so setInfo
 * must run first. A tap hands the day to the CallBack and then repaints the cell from the day's
 * select flag.
 */
package com.gallera.newTravelLib.CalendarView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.weilv.R;

public class DayView extends LinearLayout {
    /**
     * Static, so one value applies to every DayView. Cells pick up a change only when setSelect
     * runs again for them.
     */
    public static boolean selectAll = false;
    private static final int todayColor = Color.parseColor("#60b5f6");
    private static final int noInfoColor = Color.parseColor("#868686");
    private static final int selectColor = Color.parseColor("#fff3e3");
    /**
     * These lists resolve against each view's state; setInfo marks today's number as selected so
     * it takes the selected entry.
     */
    private final ColorStateList numStateList = getContext().getResources().getColorStateList(R.color.calendar_day_text);
    private final ColorStateList descriptionStateList = getContext().getResources().getColorStateList(R.color.calendar_day_description_text);

    private TextView day, dayDescription;
    private LinearLayout ll_day;
    private ImageView ivCustom;
    private ICalendarDayInfo dayInfo;
    private CallBack callBack;

    public interface CallBack {
        void call(ICalendarDayInfo dayInfo);
    }

    public DayView(Context context) {
        this(context, null);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.new_calendar_day, this, true);
        day = (TextView) v.findViewById(R.id.tv_day);
        dayDescription = (TextView) v.findViewById(R.id.tv_description);
        ll_day = (LinearLayout) v.findViewById(R.id.ll_day);
        ivCustom = (ImageView) v.findViewById(R.id.iv_custom);
    }

    /**
     * 描述:设置回调函数
     *
     * @param callBack 对应的回调数据对象
     */
    public void setCallBack(final CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 描述:做选中样式处理
     */
    public void setSelect() {
        // Days with no number, no price text or no stock keep the look setInfo gave them and stay
        // unclickable.
        if (TextUtils.isEmpty(dayInfo.getDayNum()) || TextUtils.isEmpty(dayInfo.getDayDescription()) || dayInfo.getStock() <= 0) {
            return;
        }
        // In select-all mode the highlight is the inverse of isChecked: an unchecked day with
        // stock gets the select colour and its select flag set to true. Clicks are turned off, so
        // per-day taps cannot change the flag.
        if (selectAll) {
            if (dayInfo.isChecked()) {
                ll_day.setBackgroundColor(Color.WHITE);
                ll_day.setSelected(false);
                dayInfo.setSelectDay(false);
            } else {
                ll_day.setBackgroundColor(selectColor);
                ll_day.setSelected(true);
                dayInfo.setSelectDay(true);
            }
            setClickable(false);
        } else {
            // Checked days keep whatever background they had; only unchecked ones are reset to
            // white and unflagged.
            if (!dayInfo.isChecked()) {
                ll_day.setBackgroundColor(Color.WHITE);
                ll_day.setSelected(false);
                dayInfo.setSelectDay(false);
            }
            setClickable(true);
        }
        // Clearing the number's selected state also removes the today styling that setInfo gave
        // this cell.
        day.setSelected(false);
    }

    /**
     * 描述:设置日期相关信息
     *
     * @param info 日期相关信息
     */
    public void setInfo(final ICalendarDayInfo info) {
        this.dayInfo = info;
        // A recycled cell drops the background and tap of the day it showed.
        setBackgroundResource(0);
        setOnClickListener(null);
        setClickable(false);
        if (TextUtils.isEmpty(info.getDayNum())) {
            day.setText(" ");
        } else {
            day.setText(info.getDayNum());
        }
        // An empty description marks a day without price data, so the cell gets no background
        // drawable, plain text colours and no listener.
        if (TextUtils.isEmpty(info.getDayDescription())) {
            if (info.isToday()) {
                day.setTextColor(todayColor);
                day.setText("今天");
            } else {
                day.setTextColor(noInfoColor);
            }
            dayDescription.setText(" ");
        } else {
            setBackgroundResource(R.drawable.calendar_day_bg);
            day.setTextColor(numStateList);
            dayDescription.setTextColor(descriptionStateList);
            //是否是定制
            if (info.isChecked()) {
                ivCustom.setVisibility(View.VISIBLE);
            } else {
                ivCustom.setVisibility(View.GONE);
            }
            // For zero or negative stock the description shows the full label instead of the
            // price.
            if (info.getStock() > 0) {
                dayDescription.setText(info.getDayDescription());
                // Views are recycled by the adapter; only days with stock get a listener.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs first so it can change the info's select flag, which
                        // the lines below read to paint the cell.
                        callBack.call(info);
                        boolean select = info.getSelectDay();
                        if (select) {
                            ll_day.setBackgroundColor(selectColor);
                            ll_day.setSelected(true);
                        } else {
                            ll_day.setBackgroundColor(Color.WHITE);
                            ll_day.setSelected(false);
                        }
                        day.setSelected(false);

                    }
                });
            } else {
                dayDescription.setText("已满");//余位 <= 0
            }
            // A priced today cell shows the today label instead of its number.
            if (info.isToday()) {
                day.setSelected(true);
                day.setText("今天");
            } else {
                day.setSelected(false);
            }
        }
    }

}
