/*
 * Builds a day-by-day cruise itinerary view from a CruiseDetailBean. The constructor inflates a
 * container layout, then sorts the schedule list by numeric day and adds one inflated row per day
 * to that container. Each row shows the day, port, arrival and sailing times, meal status and HTML
 * detail text. It also has a timeline icon whose connector lines are chosen by the row's position:
 * first, middle, last or sole entry. A helper renders tour entries into a supplied LinearLayout in
 * the same row-per-item way, and callers fetch the finished tree with getTravelIntroductionView.
 */
package com.gallera.cruise.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.weilv.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TravelIntroductionView {
    private Context mContext;
    private CruiseDetailBean mDetailBean;
    private View convertView;
    private LinearLayout ll_context;
    public TravelIntroductionView(Context context, CruiseDetailBean cruiseDetailBean)
    {
        mContext=context;
        mDetailBean=cruiseDetailBean;
        // initView must run first, because initData adds its rows to ll_context, which initView
        // looks up.
        initView();
        initData();

    }

    private void initData() {
        // The sort works in place on the list the bean returns, so the bean's own schedule order
        // changes too; every day value must parse as an integer or Integer.parseInt throws
        // NumberFormatException.
        List<CruiseDetailBean.Schedule> list=mDetailBean.getScheduleList();
        //按照天数升序排列
        Collections.sort(list, new Comparator<CruiseDetailBean.Schedule>() {
            @Override
            public int compare(CruiseDetailBean.Schedule o1, CruiseDetailBean.Schedule o2) {
                // Days are compared as numbers, not strings, so "2" sorts before "10" even though
                // "10" comes first in text order.
                int first=Integer.parseInt(o1.getDay());
                int second=Integer.parseInt(o2.getDay());

                if (first<second){
                    return -1;
                }else {
                    return 1;
                }
            }
        });
        for (int i=0;i<list.size();i++){
            // Each row is inflated without a parent and only attached to ll_context at the end of
            // this iteration.
            View infoChild= LayoutInflater.from(mContext).inflate(R.layout.view_travelintroduction_info_child,null);
            TextView tv_dayName= (TextView) infoChild.findViewById(R.id.tv_dayName);
            TextView tv_portName= (TextView) infoChild.findViewById(R.id.tv_portName);
            TextView tv_arrival_time= (TextView) infoChild.findViewById(R.id.tv_arrival_time);
            TextView tv_sail_time= (TextView) infoChild.findViewById(R.id.tv_sail_time);
            TextView youlun_fan1= (TextView) infoChild.findViewById(R.id.youlun_fan1);
            TextView youlun_fan2= (TextView) infoChild.findViewById(R.id.youlun_fan2);
            TextView youlun_fan3= (TextView) infoChild.findViewById(R.id.youlun_fan3);
            TextView tv_detail= (TextView) infoChild.findViewById(R.id.tv_detail);
            ImageView image= (ImageView) infoChild.findViewById(R.id.cruise_item_icon);
            View line0=infoChild.findViewById(R.id.cruise_item_iconline0);
            View line1=infoChild.findViewById(R.id.cruise_item_iconline1);
            View line2=infoChild.findViewById(R.id.cruise_item_iconline2);
            View help_line=infoChild.findViewById(R.id.help_line);
            CruiseDetailBean.Schedule schedule=list.get(i);
            tv_dayName.setText(schedule.getDay());
            tv_portName.setText(schedule.getTitle());
            tv_arrival_time.setText(schedule.getArrival_time());
            tv_sail_time.setText(schedule.getSail_time());
            // The first row gets the start icon and the line0 connector; every later row gets the
            // other icon, line1 and help_line.
            if(i==0) {
                image.setBackgroundResource(R.drawable.cruise_detail_loction_0);
                line1.setVisibility(View.INVISIBLE);
                line0.setVisibility(View.VISIBLE);
                help_line.setVisibility(View.INVISIBLE);
            }else {
                image.setBackgroundResource(R.drawable.cruise_detail_loction_1);
                line0.setVisibility(View.INVISIBLE);
                line1.setVisibility(View.VISIBLE);
                help_line.setVisibility(View.VISIBLE);
            }
            // This check runs after the first/other branch and overrides its line choice. For
            // example, with three days, row 2 ends with only line2 and help_line visible.
            if(i==list.size()-1) {
                line0.setVisibility(View.INVISIBLE);
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                help_line.setVisibility(View.VISIBLE);
            }
            // With a single entry, i is both first and last, so this block hides every connector
            // and leaves only the start icon.
            if (list.size()<=1){
                line0.setVisibility(View.INVISIBLE);
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                help_line.setVisibility(View.INVISIBLE);

            }

            // Only the exact string "1" counts as a provided meal; any other value, null included,
            // shows the self-arranged text, and "1".equals avoids a NullPointerException on null.
            youlun_fan1.setText("1".equals(schedule.getBreakfast())?"早餐：提供":"早餐：自理");
            youlun_fan2.setText("1".equals(schedule.getLunch())?"午餐：提供":"午餐：自理");
            youlun_fan3.setText("1".equals(schedule.getDinner())?"晚餐：提供":"晚餐：自理");
            // Html.fromHtml turns the detail markup into styled text for the TextView.
            tv_detail.setText(Html.fromHtml(schedule.getDetail()));
            ll_context.addView(infoChild);

        }
    }

    /**
     * Appends one inflated row per tour to ll_tour, in list order; an empty list adds nothing.
     */
    private void addTourListToView(List<CruiseDetailBean.TourBean> tourBeanList,LinearLayout ll_tour) {
        for (int i=0;i<tourBeanList.size();i++){
            CruiseDetailBean.TourBean tourBean=tourBeanList.get(i);
            View tourChild= LayoutInflater.from(mContext).inflate(R.layout.view_travelintroduction_info_tour_child,null);
            View line=tourChild.findViewById(R.id.line);
            TextView tv_tour_name= (TextView) tourChild.findViewById(R.id.tv_tour_name);
            TextView tv_tour_price= (TextView) tourChild.findViewById(R.id.tv_tour_price);
            TextView tv_tour_detail= (TextView) tourChild.findViewById(R.id.tv_tour_detail);
            // Hiding the divider on the first row leaves separators only between consecutive
            // tours.
            if (i==0){
                line.setVisibility(View.GONE);
            }
            tv_tour_name.setText(tourBean.getTour_name());
            // A fee_status of "1" shows the free label; anything else, null included, shows the
            // price with a per-person suffix, e.g. "299/人".
            if (tourBean.getFee_status()!=null&&tourBean.getFee_status().equals("1")){
                tv_tour_price.setText("免费");
            }else {
                tv_tour_price.setText(tourBean.getTour_price()+"/人");

            }
            tv_tour_detail.setText(Html.fromHtml(tourBean.getDetail()));
            ll_tour.addView(tourChild);
        }
    }

    private void initView() {
        // Inflated once per instance; this root is what getTravelIntroductionView hands out, and
        // its ll_context child receives the day rows.
        convertView= LayoutInflater.from(mContext).inflate(R.layout.view_cruise_travelintroduction_info,null);
        ll_context= (LinearLayout) convertView.findViewById(R.id.ll_context);
    }

    public View getTravelIntroductionView() {
        return convertView;
    }
}
