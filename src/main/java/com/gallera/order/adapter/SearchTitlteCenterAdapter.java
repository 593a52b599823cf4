/*
 * Shows HomeTypeBean entries as centered text rows and colors the row whose name matches a chosen
 * name blue, with every other row gray. The caller sets the choice with setChange, which stores
 * the name and forces a redraw. getView then compares each item's name against it. Row views are
 * reused through a holder kept in the view tag.
 */
package com.gallera.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gallera.order.bean.HomeTypeBean;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CusFntTextView;

import java.util.List;

public class SearchTitlteCenterAdapter extends BaseAdapter{
	private Context context;
	private List<HomeTypeBean> his_strs = null;
	/**
	 * The chosen name is null until setChange is called. In that state no row matches, because
	 * equals(null) is false, so every row is gray.
	 */
	private String name;
	
	public SearchTitlteCenterAdapter(List<HomeTypeBean> his_strs,Context context) {
		super();
		this.his_strs = his_strs;
		this.context=context;
	}

	
	@Override
	public int getCount() {
		return his_strs.size();
	}

	@Override
	public Object getItem(int position) {
		return his_strs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * notifyDataSetChanged makes the visible rows rebind, so the new highlight shows at once.
	 */
	public void setChange(String name){
		this.name=name;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and runs the four findViewById lookups. A recycled
		// row takes its cached holder from the tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.order_search_item, null);
			holder=new ViewHolder();
			holder.tv1=(CusFntTextView)convertView.findViewById(R.id.search_item_txt);
			holder.tv=(CusFntTextView)convertView.findViewById(R.id.search_item_txt_center);
			holder.line1=convertView.findViewById(R.id.line);
			holder.line=convertView.findViewById(R.id.line_center);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The layout holds two text and line pairs. This adapter hides the first pair and shows
		// only the pair whose ids end in _center. It resets this on every bind, so a reused row
		// never keeps the other pair visible.
		holder.tv1.setVisibility(View.GONE);
		holder.line1.setVisibility(View.GONE);
		holder.tv.setVisibility(View.VISIBLE);
		holder.line.setVisibility(View.VISIBLE);
		String searchName=his_strs.get(position).getName();
		// The match is exact and case-sensitive. Each item's name must be non-null, because equals
		// is called on it.
		if(searchName.equals(name)){
			holder.tv.setTextColor(context.getResources().getColor(R.color.blue));
		}else{
			holder.tv.setTextColor(context.getResources().getColor(R.color.gray_868686));
		}
		holder.tv.setText(searchName);
		return convertView;
	}
	class ViewHolder{
		private CusFntTextView tv1;
		private CusFntTextView tv;
		private View line1;
		private View line;
	}
}
