/*
 * Shows a row of day tabs labelled D1, D2 and so on, one per day, for the count given to setData.
 * The tab whose position equals the index given to setItem is highlighted. Both setters call
 * notifyDataSetChanged so the list redraws. getView reuses recycled rows through a Tour holder
 * kept as the view's tag, and it restyles every row on each bind because a recycled view may still
 * carry the other style.
 */
package com.gallera.tour.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.DeviceUtils;

public class DayListAdapter extends BaseAdapter {

	private  Context context;
    private  LayoutInflater inflater=null;
    private int days;
    /**
     * Index of the highlighted tab. It starts at 0, so D1 is highlighted until setItem changes it;
     * a value outside 0 to days-1 highlights no tab.
     */
    private int item=0;
    
    public DayListAdapter(Context context) {
    	this.context=context;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
    public void setData(int days){
    	this.days=days;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return days;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setItem(int position){
    	item=position;
    	notifyDataSetChanged();
    }

    @SuppressLint({ "NewApi", "InflateParams" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       Tour tour;
       View vi=convertView;
       if(convertView==null){
    	   tour=new Tour();
    	   vi = inflater.inflate(R.layout.day_list_adapter, null);

           tour.tourDay=(TextView)vi.findViewById(R.id.day);
           vi.setTag(tour);
       }
       else{
    	   tour=(Tour)vi.getTag();
       }
       ViewGroup.LayoutParams lp=tour.tourDay.getLayoutParams();
       // Labels are one-based: position 0 reads "D1" and position 2 reads "D3".
       tour.tourDay.setText("D".concat(String.valueOf(position+1)));
       // The selected tab gets width 50 through DeviceUtils.dip2px and white text on green. Every
       // other tab gets 45 and gray text on a gray background.
       if(item==position){
    	   lp.width=DeviceUtils.dip2px(context, 50);
    	   tour.tourDay.setTextColor(context.getResources().getColor(R.color.white));
           tour.tourDay.setBackground(context.getResources().getDrawable(R.color.green));
       }else{
    	   lp.width=DeviceUtils.dip2px(context, 45);
    	   tour.tourDay.setTextColor(context.getResources().getColor(R.color.gray_word));
           tour.tourDay.setBackground(context.getResources().getDrawable(R.color.gray_bg));
       }
       tour.tourDay.setLayoutParams(lp);
        return vi;
    }
}
