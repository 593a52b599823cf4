/*
 * Presents sort options for a LibFilterCustomDialog, each row built from a map holding a drawable
 * id under "img" and a label under "sort". It reads and writes the same static TourHelpBean.sort
 * as SortAdapter, so a choice made in either adapter shows as selected in the other. A tap records
 * the label, refreshes the rows, dismisses the dialog and then calls its confirm callback when one
 * is set.
 */
package com.gallera.tour.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.weilv.R;

import java.util.List;
import java.util.Map;

class SortAdapter2 extends BaseAdapter {
	private Context context;
	private LibFilterCustomDialog dialog;
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	/**
	 * Holds the last tapped position, set and used only by the row's click listener.
	 */
	private int index;
	
	public SortAdapter2(Context context, List<Map<String, Object>> list, LibFilterCustomDialog dialog) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.sort_adapter, null);
		ImageView sortImg = (ImageView) view.findViewById(R.id.sort_img);
		TextView timeText = (TextView) view.findViewById(R.id.sort_txt);
		ImageView selectImg = (ImageView) view.findViewById(R.id.select_img);
		// The "img" value is converted with toString and parseInt, so it must hold a numeric
		// resource id; non-numeric text throws NumberFormatException.
		String imgID = list.get(position).get("img").toString();
		sortImg.setImageResource(Integer.parseInt(imgID));
		timeText.setText(list.get(position).get("sort").toString());
		view.setTag(position);
		// When no sort has been chosen yet, row 0 is drawn as selected; otherwise only the row
		// whose "sort" label equals TourHelpBean.sort is drawn in blue with its check image shown.
		if(TourHelpBean.sort == null && position == 0){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			selectImg.setVisibility(View.VISIBLE);
			sortImg.setSelected(true);
		}else if(TourHelpBean.sort != null && TourHelpBean.sort.equals(list.get(position).get("sort").toString())){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			selectImg.setVisibility(View.VISIBLE);
			sortImg.setSelected(true);
		}else{
			timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
			selectImg.setVisibility(View.GONE);
			sortImg.setSelected(false);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is saved before dismissing, and the callback runs last, so a listener
				// reacting to the confirm reads the updated sort value.
				index = Integer.parseInt(v.getTag().toString());
				TourHelpBean.sort = list.get(index).get("sort").toString();
				SortAdapter2.this.notifyDataSetChanged();
                dialog.dismiss();
                if (dialog.confirmClick != null) {
                    dialog.confirmClick.onConfirmClick();
                }
			}
		});
		return view;
	}
	
}
