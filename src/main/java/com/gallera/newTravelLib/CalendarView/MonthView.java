/*
 * Shows one month as a title plus a grid of DayView cells backed by a list of ICalendarDayInfo.
 * init sets the title, builds the adapter and attaches it, and it must run before any updateView,
 * since each one goes through that adapter. The updateView overloads find the day whose
 * millisecond value equals the given one, copy data into it, mark it checked and refresh the grid.
 * getView then rebinds each cell by setting its callback, info and select state in that order.
 */
package com.gallera.newTravelLib.CalendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.tour.activity.calendar_activity.MyCalendarDayInfo;
import com.gallera.tour.activity.calendar_activity.ProductLibInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.FontCustom;

import java.util.List;

public class MonthView extends LinearLayout {

    private MyAdapter myAdapter;
    private GridView month;
    private TextView title;

    public MonthView(final Context context) {
        this(context, null);
    }

    public MonthView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.calendar_month, this, true);
        title = (TextView) v.findViewById(R.id.tv_monthText);
        title.setTypeface(FontCustom.getFont(context));
        month = (GridView) v.findViewById(R.id.gd_month);
    }

    /**
     * 描述:更新月份日历的某一天显示
     *
     * @param dayInfo 对应的更新天数据对象
     */
    public void updateView(ProductLibInfo dayInfo) {
        // The cast below assumes the list holds ProductLibInfo entries. Only the first entry with
        // matching milliseconds is updated before the loop stops, and with no match nothing
        // changes or refreshes.
        List<ICalendarDayInfo> infos = myAdapter.getInfos();
        for (ICalendarDayInfo cd : infos
                ) {
            if (cd.getMillisSecond() != dayInfo.getMillisSecond()) continue;
            ProductLibInfo info = (ProductLibInfo) cd;
            info.setAdult(dayInfo.getAdult());
            info.setChild(dayInfo.getChild());
            info.setChecked(true);
            myAdapter.notifyDataSetChanged();
            break;
        }
    }

    /**
     * 描述:更新月份日历的某一天显示
     *
     * @param dayInfo 对应的更新天数据对象
     */
    public void updateView(MyCalendarDayInfo dayInfo) {
        final List<ICalendarDayInfo> infos = myAdapter.getInfos();
        for (ICalendarDayInfo cd : infos
                ) {
            if (cd.getMillisSecond() != dayInfo.getMillisSecond()) continue;
            MyCalendarDayInfo info = (MyCalendarDayInfo) cd;
            // Unlike the other overload, this copies the raw record through cloneObject and also
            // flags the day to show the custom minimum price and as re-priced.
            info.cloneObject(dayInfo);
            info.setChecked(true);
            info.showCustomMinPrice();
            info.setRePriced(true);
            myAdapter.notifyDataSetChanged();
            break;
        }
    }

    /**
     * 描述: 更新当前界面
     */
    public void updateView() {
        // Rebinding every visible cell makes setSelect re-read DayView.selectAll, so a change to
        // that flag shows only after a refresh like this.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * 描述:初始化数据接口，调用后才可以显示一个月的日历
     *
     * @param title    上级传入的标题，用来显示月份
     * @param infos    对应的一个月分段的日历数据对象
     * @param callBack 对应的每天的点击回调
     */
    public void init(final String title, List<ICalendarDayInfo> infos, final DayView.CallBack callBack) {
        this.title.setText(title);
        // The list is kept by reference, so the updateView methods edit the same objects the grid
        // displays.
        myAdapter = new MyAdapter(infos, callBack);
        month.setAdapter(myAdapter);
    }

    private static class MyAdapter extends BaseAdapter {

        private List<ICalendarDayInfo> infos;
        private DayView.CallBack callBack;

        public MyAdapter(List<ICalendarDayInfo> infos, DayView.CallBack callBack) {
            this.infos = infos;
            this.callBack = callBack;
        }

        public List<ICalendarDayInfo> getInfos() {
            return infos;
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayView dv;
            if (convertView == null) {
                // getView overwrites a reused DayView's callback, info and select state each time.
                dv = new DayView(parent.getContext());
            } else {
                dv = (DayView) convertView;
            }
            // setSelect reads the info stored by setInfo, so these calls must stay in this order.
            dv.setCallBack(callBack);
            dv.setInfo(infos.get(position));
            dv.setSelect();
            return dv;
        }
    }
}
