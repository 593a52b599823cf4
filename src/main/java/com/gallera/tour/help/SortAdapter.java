/*
 * Shows sort options as icon-and-label rows in a CustomDialog and applies a choice with a single
 * tap. Each row comes from a map whose "img" value is a drawable resource id and whose "sort"
 * value is the label. The current choice lives in the static TourHelpBean.sort, so it outlives the
 * dialog and is shared with SortAdapter2. A tap stores the label, redraws, closes the dialog and
 * then notifies the dialog's confirm callback.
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

class SortAdapter extends BaseAdapter {
	private Context context;
	private CustomDialog dialog;
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	/**
	 * Position of the most recent tap; it is written and read only inside the click listener.
	 */
	private int index;
	
	public SortAdapter(Context context,List<Map<String, Object>> list,CustomDialog dialog) {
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
		// The text form of "img" must parse as an int, which goes straight to setImageResource; a
		// missing key makes toString throw a NullPointerException.
		String imgID = list.get(position).get("img").toString();
		sortImg.setImageResource(Integer.parseInt(imgID));
		timeText.setText(list.get(position).get("sort").toString());
		view.setTag(position);
		// A null sort highlights row 0 as the default; otherwise the row whose label equals sort
		// gets blue text, the visible check image and a selected icon state.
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
				// The dialog is dismissed before onConfirmClick runs, so the optional callback
				// sees the new TourHelpBean.sort with the dialog already closed.
				index = Integer.parseInt(v.getTag().toString());
				TourHelpBean.sort = list.get(index).get("sort").toString();
				SortAdapter.this.notifyDataSetChanged();
                dialog.dismiss();
                if (dialog.confirmClick != null) {
                    dialog.confirmClick.onConfirmClick();
                }
			}
		});
		return view;
	}
	
}
