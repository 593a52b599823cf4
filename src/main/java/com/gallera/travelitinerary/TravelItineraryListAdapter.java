/*
 * Binds each TravelItinerayBean to one row of item_travel_itinerary_list, reusing recycled rows
 * through a ViewHolder kept in the view's tag. It reads the same list instance that the activity
 * fills, so changes show up only after the activity calls notifyDataSetChanged.
 */
package com.gallera.travelitinerary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.List;

/**
 * 行程信息列表adapter
 */
public class TravelItineraryListAdapter extends BaseAdapter {

	private Context context;
	private List<TravelItinerayBean> datas;

	public TravelItineraryListAdapter(Context context, List<TravelItinerayBean> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are simply positions, not item ids.
		return arg0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {

		ViewHolder holder;
		// A row is inflated only when nothing is recycled. Its child views are looked up once and
		// cached in the tag, so later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_travel_itinerary_list, null);
			// 初始化布局视图
			holder.travel_list_sn = (TextView) convertView.findViewById(R.id.travel_list_sn);
			holder.travel_list_name = (TextView) convertView.findViewById(R.id.travel_list_name);
			holder.travel_list_days = (TextView) convertView.findViewById(R.id.travel_list_days);
			holder.travel_list_time = (TextView) convertView.findViewById(R.id.travel_list_time);
			holder.no_look = (ImageView) convertView.findViewById(R.id.no_look);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.travel_list_sn.setText("行程编号:" + datas.get(postion).getTravel_sn());
		holder.travel_list_name.setText(datas.get(postion).getPro_name());

		// Days of "0", or a value that fails GeneralUtil.strNotNull, show as pending; "5", for
		// example, shows as the label followed by 5.
		if (!"0".equals(datas.get(postion).getDays()) && GeneralUtil.strNotNull(datas.get(postion).getDays())) {
			holder.travel_list_days.setText("出行天数：" + datas.get(postion).getDays());
		} else {
			holder.travel_list_days.setText("出行天数：待定");
		}

		// The date "0000-00-00" is treated like a missing date and shown as pending.
		if (!"0000-00-00".equals(datas.get(postion).getTravel_date())
				&& GeneralUtil.strNotNull(datas.get(postion).getTravel_date())) {
			holder.travel_list_time.setText("出发日期：" + datas.get(postion).getTravel_date());
		} else {
			holder.travel_list_time.setText("出发日期：待定");
		}

		// 提醒图标
		if ("1".equals(datas.get(postion).getIs_read())) {
			// Reached only when is_read is "1". Any other value, including "2", shows the reminder
			// icon, and both branches set visibility because a recycled row may still have the
			// other state.
			holder.no_look.setVisibility(View.GONE);
		} else {
			holder.no_look.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so getView can rebind them without searching the layout again.
	 */
	class ViewHolder {
		private TextView travel_list_sn;
		private TextView travel_list_name;
		private TextView travel_list_days;
		private TextView travel_list_time;

		private ImageView no_look;
	}

}
