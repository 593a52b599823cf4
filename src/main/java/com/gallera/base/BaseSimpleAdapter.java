/*
 * Base adapter over JSON array data: subclasses supply storage through the add, clear, remove and
 * recycle methods, and every notifyDataSetChanged also calls an optional listener.
 */
package com.gallera.base;

import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseSimpleAdapter extends BaseAdapter {
	
	NotifyLisenter mNotifyLisenter;
	
	public void setNotifyLisenter(NotifyLisenter mLisenter)
	{
		this.mNotifyLisenter = mLisenter;
	}
	
	public abstract JSONArray getDataList();
	
	public abstract void addDataList(JSONArray mDataList);
	
	public abstract void clearDataList(); // 初始化关零、等
	
	public void updateItem(int operIndex, JSONObject itemObj) {
		
	}
	
	public abstract void removeData(int position);
	
	public abstract void recycleData(); // 释放资源
	
	/**
	 * synchronized serializes concurrent calls; the listener runs after the base notification.
	 */
	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(mNotifyLisenter != null)
			mNotifyLisenter.onNotifyListener();
	}
	
	public interface NotifyLisenter {
		void onNotifyListener();
	}
	
}
