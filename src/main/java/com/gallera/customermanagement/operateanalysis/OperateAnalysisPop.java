/*
 * Full-screen popup for choosing a reporting period through four tabs. Two tabs share the day
 * picker in day or week mode, and the other two show the month or quarter picker. Tab clicks swap
 * the visible picker and set the week flag on the shared CalendarHelp singleton. OK hands
 * dayView's start and end strings to the registered CallBack and dismisses; cancel or a tap on the
 * root just dismisses.
 */
package com.gallera.customermanagement.operateanalysis;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.customermanagement.operateanalysis.view.CalendarHelp;
import com.gallera.customermanagement.operateanalysis.view.DayView;
import com.gallera.customermanagement.operateanalysis.view.MonthView;
import com.gallera.customermanagement.operateanalysis.view.QuarterView;
import com.gallera.weilv.R;

public class OperateAnalysisPop extends PopupWindow implements View.OnClickListener {

    private View view;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private View root;
    private DayView dayView;
    private MonthView monthView;
    private QuarterView quarterView;
    private TextView cancelBtn;
    private TextView okBtn;
    /**
     * Optional. doOk skips the call when it is null, so pressing OK before setCallBack only closes
     * the popup.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack){
        this.callBack=callBack;
    }

    public OperateAnalysisPop(Activity context) {
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View conentView = inflater.inflate(R.layout.pop_operateanalysis,null);
        dayView= (DayView) conentView.findViewById(R.id.day_view);
        monthView= (MonthView) conentView.findViewById(R.id.month_view);
        quarterView= (QuarterView) conentView.findViewById(R.id.quarter_view);
        root = conentView.findViewById(R.id.root);
        view = conentView.findViewById(R.id.view);
        text1 = (TextView) conentView.findViewById(R.id.text1);
        text2 = (TextView) conentView.findViewById(R.id.text2);
        text3 = (TextView) conentView.findViewById(R.id.text3);
        text4 = (TextView) conentView.findViewById(R.id.text4);
        cancelBtn= (TextView) conentView.findViewById(R.id.cancel_btn);
        okBtn= (TextView) conentView.findViewById(R.id.ok_btn);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        text4.setOnClickListener(this);
        root.setOnClickListener(this);
        view.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        // The first tab starts selected, so clicking it does nothing until another tab has been
        // chosen.
        text1.setSelected(true);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable together with outside-touchable lets taps outside the content close the popup.
        // The ColorDrawable of colour 0 is fully transparent, so the window adds no tint of its
        // own.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw=new ColorDrawable(0000);
        setBackgroundDrawable(dw);
    }
    /*显示PopupWindow*/
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent);
        } else {
            dismiss();
        }
    }

    /**
     * Reads the dates from dayView before dismissing.
     */
    private void doOk(){
        if(callBack!=null){
            callBack.call(dayView.getStartDate(),dayView.getEndDate());
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Each tab branch is guarded by isSelected, so clicking the active tab again keeps the
        // picker's current state. The view with id view has a listener but no case here, so its
        // clicks do nothing.
        switch (v.getId()){
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.text1:
                if(!text1.isSelected()) {
                    CalendarHelp.getCalendarHelp().setWeekView(false);
                    text1.setSelected(true);
                    text2.setSelected(false);
                    text3.setSelected(false);
                    text4.setSelected(false);
                    dayView.setVisibility(View.VISIBLE);
                    monthView.setVisibility(View.GONE);
                    quarterView.setVisibility(View.GONE);
                    // 0 按天选择
                    dayView.setDayOrWeek(0);
                }
                break;
            case R.id.text2:
                if(!text2.isSelected()) {
                    // Week mode sets the shared week flag and switches dayView to mode 1. Every
                    // other tab clears the flag, so it is true only while this tab is active.
                    CalendarHelp.getCalendarHelp().setWeekView(true);
                    text2.setSelected(true);
                    text1.setSelected(false);
                    text3.setSelected(false);
                    text4.setSelected(false);
                    dayView.setVisibility(View.VISIBLE);
                    monthView.setVisibility(View.GONE);
                    quarterView.setVisibility(View.GONE);
                    // 1 按周选择
                    dayView.setDayOrWeek(1);
                }
                break;
            case R.id.text3:
                if(!text3.isSelected()) {
                    CalendarHelp.getCalendarHelp().setWeekView(false);
                    text3.setSelected(true);
                    text1.setSelected(false);
                    text2.setSelected(false);
                    text4.setSelected(false);
                    monthView.setVisibility(View.VISIBLE);
                    dayView.setVisibility(View.GONE);
                    quarterView.setVisibility(View.GONE);
                    monthView.setMonth();
                }
                break;
            case R.id.text4:
                if(!text4.isSelected()) {
                    CalendarHelp.getCalendarHelp().setWeekView(false);
                    text4.setSelected(true);
                    text1.setSelected(false);
                    text3.setSelected(false);
                    text2.setSelected(false);
                    quarterView.setVisibility(View.VISIBLE);
                    dayView.setVisibility(View.GONE);
                    monthView.setVisibility(View.GONE);
                    quarterView.setQuarter();
                }
                break;
            case R.id.ok_btn:
                doOk();
                break;
            case R.id.root:
                dismiss();
                break;
        }
    }

    /**
     * start and end are passed as dayView returns them; the activity parses them as yyyy-MM-dd and
     * treats an empty end as a single day.
     */
    public interface CallBack{
        void call(String start,String end);
    }
}
