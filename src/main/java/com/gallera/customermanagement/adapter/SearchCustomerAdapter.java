/*
 * Lists customer search results from a JSONArray, one row per customer showing avatar, username,
 * phone and a flag that appears only when type is "m". setData swaps in a new array and refreshes
 * the list. Rows are inflated once and recycled through a Holder kept in the view tag.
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

import com.bumptech.glide.Glide;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.GlideCircleTransform;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class SearchCustomerAdapter extends BaseAdapter
{
	private JSONArray customers;

	private Context context;

	public SearchCustomerAdapter(Context context)
	{
		this.context = context;

		customers = new JSONArray();
	}

	public void setData(JSONArray customers)
	{
		this.customers = customers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{

		return customers.length();
	}

	@Override
	public JSONObject getItem(int position)
	{

		// optJSONObject returns null for an out-of-range index or a non-object entry rather than
		// throwing.
		return customers.optJSONObject(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_customer, null);
			holder = new Holder();
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.flag = (TextView) convertView.findViewById(R.id.flag);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.header = (ImageView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		// Every field, including the flag's visibility, is reset on each bind so that a recycled
		// row never keeps the previous customer's values.
		JSONObject obj = customers.optJSONObject(position);
		String avater = obj.optString("avater");
		// The avatar is cropped to a circle, and header_boy is shown if the load fails.
		Glide.with(context).load(avater).error(R.drawable.header_boy).transform(new GlideCircleTransform(context))
				.into(holder.header);
		holder.name.setText(obj.optString("username"));
		holder.number.setText(obj.optString("phone"));

		if (obj.optString("type").equals("m"))
		{
			holder.flag.setVisibility(View.VISIBLE);
		} else
		{
			holder.flag.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class Holder
	{
		TextView name, number, flag;
		ImageView header;
	}
}
