/*
 * Shows a year label with arrows over a 12-cell month grid. On a tap it stores the first and last
 * day of that month in CalendarHelp through setWeekDate. setMonth highlights the month of
 * CalendarHelp's go date and takes mYear from it. The year arrows change only mYear and its label,
 * so the highlighted cell stays and the next tap uses the new year.
 */
package com.gallera.customermanagement.operateanalysis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.weilv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MonthView extends LinearLayout implements View.OnClickListener {

    private ImageView yearLeft, yearRight;
    private GridView gridView;
    private TextView yearTxt;
    private Context context;
    private int mYear;
    /**
     * Labels in calendar order; index 0 is the first month, matching both grid position and the
     * 0-based Calendar.MONTH.
     */
    private String[] month = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds which position is highlighted.
     */
    private MyAdapter adapter;

    public MonthView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.month_view, this);
        yearLeft = (ImageView) findViewById(R.id.year_left);
        yearRight = (ImageView) findViewById(R.id.year_right);
        gridView = (GridView) findViewById(R.id.gridView);
        yearTxt = (TextView) findViewById(R.id.year_txt);
        // The adapter must exist before setMonth runs, since setMonth calls adapter.setIndex.
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        setMonth();
        yearLeft.setOnClickListener(this);
        yearRight.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight changes even if the range below fails to parse.
                adapter.setIndex(position);
                try {
                    // Positions are 0-based, so position 1 becomes month "02".
                    String month = toDouble("" + (position + 1));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(sdf.parse(mYear + "-" + month + "-1"));
                    // Length of that month in mYear, e.g. 29 for month 02 in a leap year and 28
                    // otherwise.
                    int monthDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    String startDate = mYear + "-" + month + "-01";
                    // monthDay is at least 28, so the end day needs no padding.
                    String endDate = mYear + "-" + month + "-" + monthDay;
                    CalendarHelp.getCalendarHelp().setWeekDate(startDate, endDate, true);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the go date from CalendarHelp, highlights its month (Calendar.MONTH is 0-based like
     * the grid) and takes its year. If the date fails to parse, this is printed and the highlight
     * and the year stay unchanged.
     */
    public void setMonth() {
        try{
            Calendar cal = Calendar.getInstance();
            String startDate = CalendarHelp.getCalendarHelp().getGoDate();
            cal.setTime(sdf.parse(startDate));
            adapter.setIndex(cal.get(Calendar.MONTH));
            mYear = cal.get(Calendar.YEAR);
            yearTxt.setText(cal.get(Calendar.YEAR) + "年");
        }catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the label changes; nothing is stored until a month is tapped.
     */
    private void setYear() {
        yearTxt.setText(mYear + "年");
    }

    /**
     * Pads one-character numbers with a leading 0, so month 3 becomes "03".
     */
    private String toDouble(String number) {
        if (number.length() == 1)
            number = "0" + number;
        return number;
    }

    /**
     * Year arrows shift mYear by one; the grid keeps its highlight.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.year_left:
                mYear--;
                setYear();
                break;
            case R.id.year_right:
                mYear++;
                setYear();
                break;
        }
    }

    /**
     * Highlights one of the twelve cells; index starts at 0, the first month, until setIndex is
     * called.
     */
    private class MyAdapter extends BaseAdapter {

        private int index;

        /**
         * Redraws every cell so the previous highlight is cleared.
         */
        public void setIndex(int index) {
            this.index = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Matches the length of month.
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return month[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell is inflated from text_view. The index cell gets white text on
            // blue_background_bg, and every other cell gets no background and black_333333 text.
            View view = LayoutInflater.from(context).inflate(R.layout.text_view, null);
            TextView textView = (TextView) view.findViewById(R.id.text_view);
            textView.setText(month[position]);
            if (position == index) {
                textView.setBackgroundResource(R.drawable.blue_background_bg);
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setBackgroundResource(0);
                textView.setTextColor(getResources().getColor(R.color.black_333333));
            }
            return view;
        }
    }
}
