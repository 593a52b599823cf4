/*
 * Lists the choices of one filter category, one row per CruiseListZongRight. Each row's mark image
 * and title colour follow the item's is_selected flag, and the title text comes from a different
 * getter depending on the mType given at construction.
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

public class CruiseListZongRightAdapter extends BaseAdapter {
	private List<CruiseListZong.CruiseListZongRight> mList;
	private Context mContext;
	/**
	 * Types 0, 3 and 4 show getDaysName, type 1 shows getDate_m as a month, and type 2 shows
	 * getPriceName. Any other value sets no title, so a recycled row keeps its old text.
	 */
	private int mType;

	public CruiseListZongRightAdapter(Context context,
			List<CruiseListZong.CruiseListZongRight> list, int Type) {
		mContext = context;
		mList = list;
		mType = Type;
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
		return mList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cruise_list_screen_right_item, null);
			holder.title = (TextView) convertView.findViewById(android.support.v4.R.id.title);
			holder.mark = (ImageView) convertView.findViewById(R.id.mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The mark swaps between two drawables rather than toggling a selected state, and the
		// title turns blue for a chosen entry.
		if (mList.get(position).isIs_selected()) {
			holder.mark.setBackgroundResource(R.drawable.criuse_list_screen_selected);
			holder.title.setTextColor(mContext.getResources().getColor(
					R.color.blue));
		} else {
			holder.mark.setBackgroundResource(R.drawable.criuse_list_screen_unselect);
			holder.title.setTextColor(mContext.getResources().getColor(
					R.color.gray_word));
		}

		switch (mType) {
		case 0:
			holder.title.setText(mList.get(position).getDaysName());
			break;
		case 1:
			// "全部" is shown as it is, while any other month value gets the "月" suffix; for
			// example, "5" becomes "5月".
			if ("全部".equals(mList.get(position).getDate_m()))
				holder.title.setText(mList.get(position).getDate_m());
			else
				holder.title.setText(mList.get(position).getDate_m() + "月");
			break;
		case 2:
			holder.title.setText(mList.get(position).getPriceName());
			break;
		case 3:
			holder.title.setText(mList.get(position).getDaysName());
			break;
		case 4:
			holder.title.setText(mList.get(position).getDaysName());
			break;
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView mark;
		private TextView title;
	}
}
