/*
 * Fills the left-hand category column of a filter panel, one row per CruiseListZongLeft, showing
 * its name and an icon chosen by the type given at construction and the row position. Each item's
 * is_selected flag sets the icon's selected state, the title colour and the row background: white
 * for a selected entry, gray_bg otherwise. A caller changes the highlighted category by updating
 * these flags and notifying the adapter.
 */
package com.gallera.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.cruise.bean.CruiseListZong;
import com.gallera.weilv.R;

import java.util.List;

public class CruiseListZongLeftAdapter extends BaseAdapter {
	private List<CruiseListZong.CruiseListZongLeft> mList;
	/**
	 * Picks the icon set: type 0 or 2 covers three rows and type 1 covers four.
	 */
	private int type = 0;
	private Context mContext;

	public CruiseListZongLeftAdapter(Context context,
			List<CruiseListZong.CruiseListZongLeft> list, int type) {
		mContext = context;
		mList = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item's hashCode serves as the row id, so ids depend on how the bean defines
		// hashCode.
		return mList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cruise_list_zongleft_item, null);
			holder.title = (TextView) convertView.findViewById(android.support.v4.R.id.title);
			holder.icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(mList.get(position).getName());

		// Positions outside a type's cases get no icon set here, so a recycled row keeps its
		// previous background.
		switch (type) {
		case 0:
			switch (position) {
			case 0:
				holder.icon.setBackgroundResource(R.drawable.cpfl_select);
				break;
			case 1:
                holder.icon.setBackgroundResource(R.drawable.cysj_select);
				break;
			case 2:
				holder.icon.setBackgroundResource(R.drawable.cysj_select);
				break;
			}
			break;
		case 1:
			switch (position) {
			case 0:
				holder.icon.setBackgroundResource(R.drawable.achat_type_sel);
				break;
			case 1:
				holder.icon.setBackgroundResource(R.drawable.cruise_shaixuan_sel);
				break;
			case 2:
                holder.icon.setBackgroundResource(R.drawable.cysj_select);
				break;
			case 3:
				holder.icon.setBackgroundResource(R.drawable.product_type_sel);
				break;
			}
			break;
		case 2:
			switch (position) {
			case 0:
				holder.icon.setBackgroundResource(R.drawable.cruise_shaixuan_time_sel);
				break;
			case 1:
                holder.icon.setBackgroundResource(R.drawable.cysj_select);
				break;
			case 2:
				holder.icon.setBackgroundResource(R.drawable.cruise_shaixuan_port_sel);
				break;
			}
			break;
		}
		// Setting the selected state on the icon lets any drawable that reacts to that state show
		// its selected look. The white background against gray_bg marks the active category.
		if (mList.get(position).isIs_selected()) {
			holder.icon.setSelected(true);
			holder.title.setTextColor(mContext.getResources().getColor(
					R.color.blue));

			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			holder.icon.setSelected(false);
			holder.title.setTextColor(mContext.getResources().getColor(
					R.color.gray_word));
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.gray_bg));
		}
		return convertView;
	}

	/**
	 * Caches the title and icon views so a recycled row is rebound without another findViewById.
	 */
	class ViewHolder {
		private TextView title;
		private ImageView icon;
	}

}
