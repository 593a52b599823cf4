/*
 * Adapts the base adapter's JSON array of customers for a one-card list with an edit mode.
 * setEditMode writes "isEdit" into every row, and setSelectAll writes "deleteSelect".
 * getSelectItems collects rows with "deleteSelect" set, and removeSelectItems deletes them from
 * the array.
 */
package com.gallera.cusmanagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.cusmanagement.card.CustomListCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的客户列表
 */
@SuppressLint("NewApi")
public class CustomerListAdapter2 extends BaseMultipleAdapter{
	
	public CustomerListAdapter2(Context context) {
		super(context);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(CustomListCard.class);
		setCardList(cardList);
	}

	@Override
	public void updateItem(int operIndex, JSONObject itemObj) {
		try {
			// JSONArray.put replaces the entry at the index and pads with nulls past the end; a
			// negative index throws and is only logged.
			dataList.put(operIndex, itemObj);
			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public void setEditMode(boolean isEdit){
		JSONArray arr = getDataList();
		try {
			for(int i=0;i<arr.length();i++){
				arr.optJSONObject(i).put("isEdit", isEdit);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 返回选中的选项
	 * */
	public List<JSONObject> getSelectItems(){
		List<JSONObject> objsList = new ArrayList<JSONObject>();
		JSONArray arr = getDataList();
		for(int i=0;i<arr.length();i++){
			JSONObject obj = arr.optJSONObject(i);
			if(obj != null && obj.optBoolean("deleteSelect")){
				objsList.add(obj);
			}
		}
		return objsList;
	}
	
	/**
	 * 选择所有（或者取消全部）
	 * */
	public void setSelectAll(boolean isselect){
		try {
			JSONArray arr = getDataList();
			for(int i=0;i<arr.length();i++){
				arr.optJSONObject(i).put("deleteSelect", isselect);
			}
			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes one row per selected item, each time the first row with both "deleteSelect" and
	 * "isEdit", so edit mode must be on. For example, with rows 0 and 2 selected, index 0 goes
	 * first, then the former row 2, now at index 1.
	 */
	public void removeSelectItems(){
		List<JSONObject> objList = getSelectItems();
		JSONArray arr = getDataList();
		for(int i=0;i<objList.size();i++){
			int delIndex = 0;
			for(int j=0;j<arr.length();j++){
				JSONObject obj = arr.optJSONObject(j);
				if(obj != null && obj.optBoolean("deleteSelect") && obj.optBoolean("isEdit")){
					delIndex = j;
					break;
				}
			}
			arr.remove(delIndex);
		}
		notifyDataSetChanged();
	}
	
}
