/*
 * Shows a year label with arrows over a 2-by-2 grid of the four quarters. On a tap it stores that
 * quarter's first and last day in CalendarHelp through setWeekDate. setQuarter picks the
 * highlighted quarter from the month of CalendarHelp's go date and takes mYear from it. The view
 * reuses the month_view layout, narrowed to two columns. The year arrows change only mYear and its
 * label, so the next tap applies the new year.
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

public class QuarterView extends LinearLayout implements View.OnClickListener{

    private ImageView yearLeft, yearRight;
    private GridView gridView;
    private TextView yearTxt;
    private Context context;
    /**
     * mMonth is the 0-based Calendar.MONTH of the go date and is read only by setQuarter.
     */
    private int mYear,mMonth;
    /**
     * Each index from 0 to 3 is both a grid position and the position that setSelectData receives.
     */
    private String[] quarter = new String[]{"1季度", "2季度", "3季度", "4季度"};
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private MyAdapter adapter;

    public QuarterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public QuarterView(Context context, AttributeSet attrs) {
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
        // Two columns lay the four cells out as two rows of two.
        gridView.setNumColumns(2);
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        // Must follow setAdapter, since setQuarter calls adapter.setIndex.
        setQuarter();
        yearLeft.setOnClickListener(this);
        yearRight.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the cell first, then stores the range for mYear.
                adapter.setIndex(position);
                setSelectData(position);
            }
        });
    }

    /**
     * Maps grid positions 0 to 3 onto the first day of that quarter and the actual last day of its
     * third month. Example: position 1 gives mYear-04-01 and, since getActualMaximum for June is
     * 30, mYear-06-30. The grid only yields positions 0 to 3. A parse failure is printed and
     * nothing is stored.
     */
    private void setSelectData(int position) {
        try {
            Calendar cal = Calendar.getInstance();
            String startDate = "";
            String endDate = "";
            if (0 == position) {
                startDate = mYear + "-01-01";
                // Start days are fixed at 01; only the end day is looked up, from the 1st of the
                // quarter's last month.
                cal.setTime(sdf.parse(mYear + "-03-1"));
                int monthDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                endDate = mYear + "-03-" + monthDay;
            } else if (1 == position) {
                startDate = mYear + "-04-01";
                cal.setTime(sdf.parse(mYear + "-06-1"));
                int monthDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                endDate = mYear + "-06-" + monthDay;
            } else if (2 == position) {
                startDate = mYear + "-07-01";
                cal.setTime(sdf.parse(mYear + "-09-1"));
                int monthDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                endDate = mYear + "-09-" + monthDay;
            } else if (3 == position) {
                startDate = mYear + "-10-01";
                cal.setTime(sdf.parse(mYear + "-12-1"));
                int monthDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                endDate = mYear + "-12-" + monthDay;
            }
            // Always flagged true, as a tap is in MonthView and DayView.
            CalendarHelp.getCalendarHelp().setWeekDate(startDate, endDate, true);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the go date from CalendarHelp, sets the year label and highlights the quarter that
     * holds its month. Calendar.MONTH is 0-based, so 0 to 2 give index 0, 3 to 5 give 1, 6 to 8
     * give 2 and 9 to 11 give 3; May is 4, giving index 1. If the date fails to parse, the year
     * and the highlight stay unchanged.
     */
    public void setQuarter() {
        try {
            Calendar cal = Calendar.getInstance();
            String startDate = CalendarHelp.getCalendarHelp().getGoDate();
            cal.setTime(sdf.parse(startDate));
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH);
            yearTxt.setText(cal.get(Calendar.YEAR) + "年");
            if (mMonth > 8) {
                adapter.setIndex(3);
            } else if (mMonth > 5) {
                adapter.setIndex(2);
            } else if (mMonth > 2) {
                adapter.setIndex(1);
            } else {
                adapter.setIndex(0);
            }
        }catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private String toDouble(String number) {
        if (number.length() == 1)
            number = "0" + number;
        return number;
    }

    /**
     * Only the label changes; nothing is stored until a quarter is tapped.
     */
    private void setYear() {
        yearTxt.setText(mYear + "年");
    }

    /**
     * Year arrows shift mYear by one and relabel; the highlight stays until a tap or a call to
     * setQuarter.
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
     * Highlights one of the four quarter cells; index starts at 0 until setIndex is called.
     */
    private class MyAdapter extends BaseAdapter {

        private int index;

        /**
         * Redraws all cells so that only the new index is highlighted.
         */
        public void setIndex(int index) {
            this.index = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Matches the length of quarter.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return quarter[position];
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
            textView.setText(quarter[position]);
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
