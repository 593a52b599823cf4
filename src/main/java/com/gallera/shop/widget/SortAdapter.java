/*
 * Adapter for the sort dialog's rows. Each row shows an icon and a label from its map. It
 * highlights the row whose label equals ShopTourHelpBean.sort, or the first row when none is
 * stored. Tapping a row stores its label, redraws the list, dismisses the dialog and notifies its
 * ConfirmClick.
 */
package com.gallera.shop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.shop.bean.ShopTourHelpBean;
import com.gallera.weilv.R;

import java.util.List;
import java.util.Map;

class SortAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context context;
	private ShopCustomDialog dialog;

	public SortAdapter(Context context, List<Map<String, Object>> list, ShopCustomDialog dialog) {
		this.list = list;
		this.dialog = dialog;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, and convertView is not reused.
		View view = inflater.inflate(R.layout.sort_adapter, null);
		ImageView sort_img = (ImageView) view.findViewById(R.id.sort_img);
		TextView sort_txt = (TextView) view.findViewById(R.id.sort_txt);
		ImageView select_img = (ImageView) view.findViewById(R.id.select_img);

		// "img" must hold a drawable id as text, and Integer.parseInt throws on anything else.
		String img = list.get(position).get("img").toString();
		sort_img.setImageResource(Integer.parseInt(img));
		sort_txt.setText(list.get(position).get("sort").toString());
		// The position is kept in the tag so the click handler can find its row.
		view.setTag(position);

		// With no stored sort, row 0 is shown as selected.
		if (ShopTourHelpBean.sort == null && position == 0) {
			sort_txt.setTextColor(context.getResources().getColor(R.color.blue));
			select_img.setVisibility(View.VISIBLE);
			sort_img.setSelected(true);
		} else if (ShopTourHelpBean.sort != null && ShopTourHelpBean.sort.equals(list.get(position).get("sort").toString())) {
			sort_txt.setTextColor(context.getResources().getColor(R.color.blue));
			select_img.setVisibility(View.VISIBLE);
			sort_img.setSelected(true);
		} else {
			sort_txt.setTextColor(context.getResources().getColor(R.color.gray_868686));
			select_img.setVisibility(View.GONE);
			sort_img.setSelected(false);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the row position back from the tag and stores that row's label as the
				// shared sort.
				index = Integer.parseInt(v.getTag().toString());
				ShopTourHelpBean.sort = list.get(index).get("sort").toString();
				notifyDataSetChanged();
				dialog.dismiss();
				if (dialog.confirmClick != null) {
					dialog.confirmClick.onConfirmClick();
				}
			}
		});

		return view;
	}

	/**
	 * Holds only the last tapped position, and is written only by the click handler.
	 */
	private int index;

}
