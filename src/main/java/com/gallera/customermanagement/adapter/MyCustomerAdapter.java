/*
 * Feeds an expandable list of customer groups. Group rows come from a list of JSONObjects and show
 * g_name, count and an open or closed icon. Child rows come from a map keyed by group index and
 * show username, a round avatar, a flag for type "m" and dividers. A group with no map entry
 * reports zero children, and setData swaps both sources together and refreshes.
 */
package com.gallera.customermanagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义分组适配器
 */
@SuppressLint("UseSparseArrays")
public class MyCustomerAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<JSONObject> groupTitle;
	/**
	 * Keys are group indices (0 to size - 1). The order of each list is the display order of that
	 * group's children.
	 */
	private Map<Integer, List<JSONObject>> childMap;

	public MyCustomerAdapter(Context context) {
		this.context = context;
		this.groupTitle = new ArrayList<>();
		this.childMap = new HashMap<>();
	}

	/**
	 * Both arguments must be non-null, and the map keys must line up with the indices of
	 * groupTitle.
	 */
	public void setData(List<JSONObject> groupTitle, Map<Integer, List<JSONObject>> childMap) {
		this.groupTitle = groupTitle;
		this.childMap = childMap;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groupTitle.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A missing key gives 0, so that group expands with no rows.
		List<JSONObject> array = childMap.get(groupPosition);
		return array == null ? 0 : array.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitle.get(groupPosition);
	}

	@Override
	public JSONObject getChild(int groupPosition, int childPosition) {
		List<JSONObject> array = childMap.get(groupPosition);
		// Returns null when the group has no list; a childPosition outside the list still throws
		// from List.get.
		return array == null ? null : array.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.groupitem, null);
			groupHolder = new GroupHolder();
			groupHolder.groupImg = (ImageView)convertView.findViewById(R.id.group_img);
			groupHolder.groupTitle = (TextView)convertView.findViewById(R.id.group_title);
			groupHolder.number = (TextView)convertView.findViewById(R.id.number);
			convertView.setTag(groupHolder);
		}else{
			groupHolder = (GroupHolder)convertView.getTag();
		}
		// The icon is set on every bind because a recycled view may carry the other state.
		if(isExpanded){
			groupHolder.groupImg.setImageResource(R.drawable.group_open);
		}else{
			groupHolder.groupImg.setImageResource(R.drawable.group_close);
		}
		
		JSONObject group = groupTitle.get(groupPosition);
		String title = group.optString("g_name");
		// optInt gives 0 when count is missing.
		int  number = group.optInt("count");
		// Converted to a String because setText(int) would treat the number as a resource id.
		groupHolder.number.setText(number+"");
		groupHolder.groupTitle.setText(title);
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.childitem, null);
			childHolder = new ChildHolder();
			childHolder.name = (TextView)convertView.findViewById(R.id.name);
			childHolder.flag = (TextView)convertView.findViewById(R.id.flag);
			childHolder.header = (ImageView)convertView.findViewById(R.id.header);
			childHolder.line = convertView.findViewById(R.id.line_view);
			childHolder.bottomLine = convertView.findViewById(R.id.bottom_view);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildHolder)convertView.getTag();
		}
		// Reads the map directly. The list only asks for children counted by getChildrenCount, so
		// the entry exists here.
		JSONObject child = childMap.get(groupPosition).get(childPosition);
		// optString gives "" when type is missing, so equals cannot hit null and the flag is
		// hidden.
		if (child.optString("type").equals("m")) {
			childHolder.flag.setVisibility(View.VISIBLE);
		}else {
			childHolder.flag.setVisibility(View.GONE);
		}
		// The last child swaps the inner divider for the bottom one. In a group of 3, children 0
		// and 1 show line and child 2 shows bottomLine.
		if (childPosition == childMap.get(groupPosition).size() - 1) {
			childHolder.line.setVisibility(View.GONE);
			childHolder.bottomLine.setVisibility(View.VISIBLE);
		}else {
			childHolder.line.setVisibility(View.VISIBLE);
			childHolder.bottomLine.setVisibility(View.GONE);
		}
		String avater = child.optString("avater");
		// A failed avatar load falls back to header_boy, and the image is cropped to a circle.
		Glide.with(context)
				.load(avater)
				.error(R.drawable.header_boy)
				.transform(new GlideCircleTransform(context))
				.into(childHolder.header);
		String name = child.optString("username");
		childHolder.name.setText(name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows take clicks.
		return true;
	}

	private class GroupHolder {

		ImageView groupImg;
		TextView groupTitle, number;
	}

	private class ChildHolder {
		TextView name, flag;
		ImageView header;
		View line, bottomLine;
	}

}
