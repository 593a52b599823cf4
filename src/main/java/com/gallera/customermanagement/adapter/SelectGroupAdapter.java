/*
 * Single-choice list of customer groups: each row shows g_name from a JSONArray entry and a check
 * image that is selected only on the row whose position equals index. Calling setData or setIndex
 * redraws every visible row.
 */
package com.gallera.customermanagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.weilv.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ Description:客户分组
 */
public class SelectGroupAdapter extends BaseAdapter
{
	private Context context;
	private JSONArray title;
	/**
	 * -1 matches no position, so no row shows as selected until setIndex is called.
	 */
	private int index=-1;

	public SelectGroupAdapter(Context context)
	{
		this.context = context;
		title=new JSONArray();
	}

	/**
	 * Redrawing all rows matters because the previously selected row must also clear its mark.
	 */
	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	public void setData(JSONArray title)
	{
		this.title = title;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{

		return title.length();
	}

	@Override
	public JSONObject getItem(int position)
	{

		return title.optJSONObject(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		Holder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_group, null);
			holder = new Holder();

			holder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
			holder.selectImg = (ImageView) convertView.findViewById(R.id.select_img);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		// For example, with index 2 only the third row's image is selected, and every other row is
		// set unselected so recycled views lose any old state.
		if (index==position)
		{
			holder.selectImg.setSelected(true);
		}else {
			holder.selectImg.setSelected(false);
		}

		JSONObject obj = title.optJSONObject(position);

		holder.groupTitle.setText(obj.optString("g_name"));

		return convertView;
	}

	private class Holder
	{
		TextView groupTitle;
		ImageView selectImg;
	}
}
