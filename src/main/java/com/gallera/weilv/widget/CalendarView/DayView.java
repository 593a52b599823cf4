/*
 * Renders one calendar cell from an ICalendarDayInfo. setInfo first clears what a reused cell
 * held, then picks a style: an empty description gives the plain no-data look, otherwise the cell
 * gets a background and state-driven colors. In the priced case a checked day is recolored, and a
 * day with stock above zero shows its description and calls the callback on tap, while a day
 * without stock shows a full label and is not clickable. The callback must be set before setInfo,
 * as MonthView's adapter does.
 */
package com.gallera.weilv.widget.CalendarView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.widget.FontCustom;

public class DayView extends LinearLayout {
    private TextView day;
    private TextView dayDescription;
    /**
     * day.setSelected below lets this state list choose the color for today's number.
     */
    private final ColorStateList numStateList = getContext().getResources().getColorStateList(R.color.calendar_day_text);
    private final ColorStateList descriptionStateList = getContext().getResources().getColorStateList(R.color.calendar_day_description_text);
    private static final int todayColor = Color.parseColor("#60b5f6");
    private static final int noInfoColor = Color.parseColor("#868686");

    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public DayView(Context context) {
        this(context, null);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.calendar_day, this, true);
        day = (TextView) root.findViewById(R.id.tv_day);
        dayDescription = (TextView) root.findViewById(R.id.tv_description);
        day.setTypeface(FontCustom.getFont(context));
        dayDescription.setTypeface(FontCustom.getFont(context));
    }
    public void setInfo(final ICalendarDayInfo info) {
        // A recycled cell drops the background, tap and today highlight of the day it showed.
        setBackgroundResource(0);
        setOnClickListener(null);
        setClickable(false);
        day.setSelected(false);

        // Blank padding cells get a single space instead of a number.
        if (TextUtils.isEmpty(info.getDayNum())){
            day.setText(" ");
        }
        else{
            day.setText(info.getDayNum());
        }
        if (TextUtils.isEmpty(info.getDayDescription())) {
            // With no data, today still shows the today label, in todayColor instead of the grey
            // used for other days.
            if (info.isToday()){
                day.setTextColor(todayColor);
                day.setText("今天");
            }else {
                day.setTextColor(noInfoColor);
            }

            dayDescription.setText(" ");
        } else {
            setBackgroundResource(R.drawable.calendar_day_bg);
            day.setTextColor(numStateList);
            dayDescription.setTextColor(descriptionStateList);
            // The today label replaces the day number, and the selected state picks the color from
            // numStateList.
            if (info.isToday()){
                day.setSelected(true);
                day.setText("今天");
            }
            // Checked days use a fixed color on both texts, overriding the state lists set just
            // above.
            if (info.isChecked()){
                day.setTextColor(Color.parseColor( "#44ba66" ));
                dayDescription.setTextColor(Color.parseColor("#44ba66"));
            }
            // Only days with stock above zero get a click listener; the listener keeps this info
            // and passes it to callBack when the cell is tapped.
            if (info.getStock()>0){
                dayDescription.setText(info.getDayDescription());
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.call(info);
                    }
                });
            }else {
                dayDescription.setText("已满");
            }


        }
    }

    /**
     * Receives the tapped day; CalendarView passes one instance to every cell.
     */
    public interface CallBack {
        void call(ICalendarDayInfo infos);
    }
}
