/*
 * Shows the shore excursion lines for a cruise, each with a name, a price note, HTML details and a
 * choice icon, and keeps one chosen row in selectIndex. Tapping a row's icon stores that row's
 * position and redraws the list, so only the tapped row shows as chosen. getSelectData hands that
 * index back to the caller. update replaces the list and refreshes the view.
 */
package com.gallera.cruise.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CusFntTextView;

import java.util.List;

/**
 * 岸上观光线
 */
public class CruiseTourLineLVAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Starts at 0, so the first line counts as chosen until the user taps an icon or the
	 * three-argument constructor passes lastIndex.
	 */
	private int selectIndex=0;
	public List<CruiseDetailBean.TourBean> list;

	/**
	 * Leaves list null; getCount then reports 0 until update supplies data.
	 */
	public CruiseTourLineLVAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
	}

	public CruiseTourLineLVAdapter(Context context, List<CruiseDetailBean.TourBean> list, int lastIndex) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.selectIndex=lastIndex;
		this.list = list;
	}

	public void update(List<CruiseDetailBean.TourBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates a new row on every call and ignores convertView, so each row's views and click
		// listener are built fresh.
		ViewHolder holder = new ViewHolder();
		View cv = layoutInflater.inflate(R.layout.item_lv_tourline, null);
		holder.tv_tourline_name = (CusFntTextView)cv.findViewById(R.id.tv_tourline_name);
		holder.tv_tourline_include = (CusFntTextView)cv.findViewById(R.id.tv_tourline_include);
		holder.tv_tourline_details = (CusFntTextView)cv.findViewById(R.id.tv_tourline_details);
		holder.rb_tourlines = (ImageView)cv.findViewById(R.id.rb_tourlines);
		cv.setTag(holder);
		CruiseDetailBean.TourBean t = list.get(position);
		holder.tv_tourline_name.setText(t.getTour_name());
		// getFee_status must not be null. A value of "1" shows that the fee is already in the
		// total price; otherwise the per-person price is shown, for example "300/人".
		if(t.getFee_status().equals("1")){
			holder.tv_tourline_include.setText("总价已含");
		}else {
			holder.tv_tourline_include.setText(t.getTour_price()+"/人");
		}
		// The detail text is rendered as HTML markup, not shown as raw text.
		holder.tv_tourline_details.setText(Html.fromHtml(t.getDetail()));
		if(selectIndex==position){
			holder.rb_tourlines.setImageResource(R.drawable.choose_icon_tour);
		}else{
			holder.rb_tourlines.setImageResource(R.drawable.nochoose_icon_tour);
		}
		// The listener reads this position back from the tag, so a click sets selectIndex to this
		// row.
		holder.rb_tourlines.setTag(position);
		holder.rb_tourlines.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectIndex = (int)view.getTag();
				notifyDataSetChanged();
			}
		});
		return cv;
	}
	public int getSelectData() {
		// An out-of-range index, such as one left over after update shrinks the list, falls back
		// to 0. list must not be null here.
		if (selectIndex >= 0 && selectIndex < list.size()) {
			return selectIndex;
		}
		return 0;
	}

	class ViewHolder {
		// 游览线路名称
		TextView tv_tourline_name;
		//游览线路价格
		TextView tv_tourline_include;
		//游览线路描述
		TextView tv_tourline_details;
		ImageView rb_tourlines;
	}

}
