/*
 * Feeds a calendar grid with one cell per CalendarBean and reuses cell views through a ViewHolder
 * kept in each view's tag. For each cell, getView colours the day number by whether the bean lies
 * in the current month and clears the background and label. It then asks the shared CalendarHelp
 * singleton how the date relates to the current selection and restyles the cell to match. setData
 * swaps in a new list and redraws, so each cell shows the selection state CalendarHelp holds at
 * the moment it is bound.
 */
package com.gallera.customermanagement.operateanalysis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallera.customermanagement.operateanalysis.view.CalendarBean;
import com.gallera.customermanagement.operateanalysis.view.CalendarHelp;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends BaseAdapter{

	private List<CalendarBean> list;
	private Context context;

	public CalendarAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<CalendarBean>();
	}

	public void setData(List<CalendarBean> list) {
		// Keeps the caller's list itself, so later changes to it appear at the next redraw; a null
		// list would make getCount throw.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay the same across setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = View.inflate(context, R.layout.base_cell_layout, null);
			holder.cellTxt=(TextView) convertView.findViewById(R.id.cell_txt);
			holder.txt=(TextView) convertView.findViewById(R.id.txt);
			holder.bgView=convertView.findViewById(R.id.bg_view);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CalendarBean bean=list.get(position);
		boolean isWithinCurrentMonth = bean.isWithinCurrentMonth();
		if(isWithinCurrentMonth){
			holder.cellTxt.setTextColor(context.getResources().getColor(R.color.black_333333));
		}else{
			holder.cellTxt.setTextColor(context.getResources().getColor(R.color.customer_hint_color));
		}
		int year=bean.getYear();
		int month=bean.getMonth();
		int day=bean.getDay();
		holder.cellTxt.setText(day+"");
		int cellType = setCellType(year, month, day);
		// Reset before styling because a recycled view keeps the background and label of the cell
		// it showed before. setStyle leaves both untouched for type -1 and leaves the label
		// untouched for type 1.
		holder.bgView.setBackgroundResource(0);
		holder.txt.setText("");
		setStyle(holder, cellType);
		return convertView;
	}

	/**
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @return 0-起始日期  1-选中区间内的日期  2-结束日期  3-已经选择  -1-未选择
	 */
	private int setCellType(int year,int month,int day){
		int type=-1;
		// The checks run in order and the first match wins. A date for which isGoDate returns 1 is
		// type 0 even if isSelectDate is also true, and isGoDate returning 0 gives type 3 only
		// when the date is neither in the range nor the back date.
		if(1==CalendarHelp.getCalendarHelp().isGoDate(year, month, day)){
			type=0;
		}else if(CalendarHelp.getCalendarHelp().isSelectDate(year, month, day)){
			type=1;
		}else if(CalendarHelp.getCalendarHelp().isBackDate(year, month, day)){
			type=2;
		}else if(CalendarHelp.getCalendarHelp().isGoDate(year, month, day)==0){
			type=3;
		}else if(CalendarHelp.getCalendarHelp().isSelectDate(year, month, day)){
			type=3;
		}
		return type;
	}

	/**设置日历的样式
	 * @param holder
	 * @param type
	 */
	private void setStyle(ViewHolder holder,int type){
		// Types 0 to 3 all turn the day number white, overriding the month colour set in getView;
		// -1 falls to default and keeps that colour. Types 0 and 3 both label the cell "开始" but
		// use different backgrounds.
		switch(type){
			case 0:
				holder.cellTxt.setTextColor(context.getResources().getColor(R.color.white));
				holder.bgView.setBackgroundResource(R.drawable.bg_left_circle);
				holder.txt.setTextColor(context.getResources().getColor(R.color.white));
				holder.txt.setText("开始");
				break;
			case 1:
				holder.cellTxt.setTextColor(context.getResources().getColor(R.color.white));
				holder.bgView.setBackgroundResource(R.color.cruiseroom_blue);
				holder.txt.setTextColor(context.getResources().getColor(R.color.white));
				break;
			case 2:
				holder.cellTxt.setTextColor(context.getResources().getColor(R.color.white));
				holder.bgView.setBackgroundResource(R.drawable.bg_right_circle);
				holder.txt.setTextColor(context.getResources().getColor(R.color.white));
				holder.txt.setText("结束");
				break;
			case 3:
				holder.cellTxt.setTextColor(context.getResources().getColor(R.color.white));
				holder.bgView.setBackgroundResource(R.drawable.select_go);
				holder.txt.setTextColor(context.getResources().getColor(R.color.white));
				holder.txt.setText("开始");
				break;
			default:
				break;
		}
	}

	/**
	 * Caches the three child views found once at inflation, so rebinding a recycled cell needs no
	 * further findViewById.
	 */
	public static class ViewHolder{
		public TextView cellTxt;
		public TextView txt;
		public View bgView;
	}
}
