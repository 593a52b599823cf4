/*
 * Shows one month as a title over a GridView whose adapter renders each entry with a DayView. init
 * must run before either updateView overload, since both read myAdapter. Each updateView searches
 * the grid for the entry with the same millisecond value, casts it to the caller's concrete type,
 * copies the new data in, marks it checked and refreshes the grid. Only the first match is updated
 * because the loop breaks after it.
 */
package com.gallera.weilv.widget.CalendarView;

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
    private TextView title;
    private GridView month;
    private MyAdapter myAdapter;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.calendar_month, this, true);
        title = (TextView) root.findViewById(R.id.tv_monthText);
        title.setTypeface(FontCustom.getFont(context));
        month = (GridView) root.findViewById(R.id.gd_month);
    }
    public void updateView(ProductLibInfo dayInfo) {
        List<ICalendarDayInfo> infos = myAdapter.getInfos();
        for (ICalendarDayInfo cd : infos) {
            if (cd.getMillisSecond()==dayInfo.getMillisSecond()) {
                // The cast assumes entries with this time are ProductLibInfo, the type the caller
                // supplied in setData.
                ProductLibInfo p1= (ProductLibInfo) cd;
                p1.setAdult(dayInfo.getAdult());
                p1.setChild(dayInfo.getChild());
                p1.setChecked(true);
                myAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    public void updateView(MyCalendarDayInfo dayInfo) {
        List<ICalendarDayInfo> infos = myAdapter.getInfos();
        for (ICalendarDayInfo cd : infos) {
            if (cd.getMillisSecond()==dayInfo.getMillisSecond()) {
                // Same lookup for MyCalendarDayInfo: the matching entry copies the given data, is
                // marked checked and repriced, then the grid redraws.
                MyCalendarDayInfo p1= (MyCalendarDayInfo) cd;
                p1.cloneObject(dayInfo);
                p1.setChecked(true);
                p1.showCustomMinPrice();
                p1.setRePriced(true);
                myAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The list is kept by reference, so later changes to its entries appear after
     * notifyDataSetChanged.
     */
    public void init(String title, List<ICalendarDayInfo> infos, DayView.CallBack callBack) {
        this.title.setText(title);
        myAdapter = new MyAdapter(infos, callBack);
        month.setAdapter(myAdapter);
    }

    /**
     * Adapter over the month's day list, including the leading blank entries; position is also the
     * item id.
     */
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
            DayView dayView;
            // Views are recycled; setInfo resets a reused DayView's listener, background and colors.
            if (convertView == null) {
                dayView = new DayView(parent.getContext());
            } else {
                dayView = (DayView) convertView;
            }
            // The callback is set before setInfo so the click listener that setInfo creates uses
            // the current one.
            dayView.setCallBack(callBack);
            dayView.setInfo(infos.get(position));
            return dayView;
        }
    }
}
