/*
 * Lists custom groups held in a JSONArray, showing each group's g_name beside a delete button that
 * is normally pushed off to the right. Tapping a row's delete icon stores that row in index and
 * rebinds the list, so only that row's button slides into view. Tapping the revealed button sends
 * the handler a message with what 0 and the group's g_id. setIndex and setData let the caller
 * change the revealed row or the data, and both refresh the list.
 */
package com.gallera.customermanagement.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理自定义分组适配器
 */
public class ManagerGroupAdapter extends BaseAdapter {

	private JSONArray title;
	private Context context;

	/**
	 * -1 matches no position, so no delete button is revealed.
	 */
	private int index = -1;

	/**
	 * Converted once from 50dp to pixels. For example, at density 2 it is 100px.
	 */
	private int deleteBtnOffset;

	private Handler handler;
	
	public ManagerGroupAdapter(Context context, Handler handler) {
		this.context = context;
		this.title = new JSONArray();
		this.deleteBtnOffset = GeneralUtil.dip2px(context, 50);
		this.handler = handler;
	}

	/**
	 * Pass -1 to hide every delete button.
	 */
	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	/**
	 * Must not be null, because getCount reads its length.
	 */
	public void setData(JSONArray title) {
		this.title = title;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return title.length();
	}

	@Override
	public JSONObject getItem(int position) {
		return title.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_manager_group, null);
			holder = new Holder();
			holder.groupTitle = (TextView)convertView.findViewById(R.id.group_title);
			holder.deleteBtn = (TextView)convertView.findViewById(R.id.delete_btn);
			holder.deleteImg = (ImageView)convertView.findViewById(R.id.delete_img);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		// The tags are reset on every bind so a recycled view reports its current position.
		holder.deleteBtn.setTag(position);
		holder.deleteImg.setTag(position);
        
		// The selected row animates its button to 0 over 100ms. Every other row snaps to the
		// offset at once, which also hides a button left revealed in a recycled view.
		if (this.index == position) {
            ObjectAnimator.ofFloat(holder.deleteBtn,"translationX",0).setDuration(100).start();
		}else {
			ObjectAnimator.ofFloat(holder.deleteBtn,"translationX",deleteBtnOffset).setDuration(0).start();
		}
		
		final JSONObject obj = title.optJSONObject(position);
		String g_name = obj.optString("g_name");
		holder.groupTitle.setText(g_name);
		
		holder.deleteImg.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Moving index to this row hides the previously revealed button on the rebind.
				index = (Integer)v.getTag();
				notifyDataSetChanged();
			}
		});
		
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Without a handler the tap does nothing. optString gives "" when g_id is missing.
				if (handler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = obj.optString("g_id");
					handler.sendMessage(msg);
				}
			}
		});
		return convertView;
	}
	
	private class Holder {
		TextView groupTitle,deleteBtn;
		ImageView deleteImg;
	}

}
