/*
 * Feeds an ExpandableListView with customer groups and the members of each group. Group rows come
 * from a list of JSON objects read for g_name and number, and child rows come from a map keyed by
 * group index, so the map keys must line up with positions in the group list. setData swaps both
 * collections and refreshes the list. Each row view is inflated once and then reused through a
 * holder stored in its tag. The selected state of each child row is looked up in RemoveGroupBean
 * on every bind, so selection does not depend on which recycled view shows the row.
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
import com.gallera.customermanagement.bean.RemoveGroupBean;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ Description:用于移动分组
 */
@SuppressLint("UseSparseArrays")
public class RemoveGroupAdapter extends BaseExpandableListAdapter
{
	/**
	 * Members of each group, keyed by that group's index in groupTitle; a group with no entry here
	 * counts as having zero children.
	 */
	private Map<Integer, List<JSONObject>> childMap;
	private List<JSONObject> groupTitle;
	private Context context;

	public RemoveGroupAdapter(Context context)
	{
		this.context = context;

		groupTitle = new ArrayList<JSONObject>();
		childMap = new HashMap<Integer, List<JSONObject>>();
	}

	/**
	 * Both collections are kept by reference, not copied, and the notify call makes the list
	 * re-query counts and rebind visible rows.
	 */
	public void setData(List<JSONObject> groupTitle, Map<Integer, List<JSONObject>> childMap)
	{
		this.groupTitle = groupTitle;
		this.childMap = childMap;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount()
	{
		return groupTitle.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A group index with no map entry yields 0 instead of throwing.
		List<JSONObject> array = childMap.get(groupPosition);
		return array == null ? 0 : array.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupTitle.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		List<JSONObject> array = childMap.get(groupPosition);
		return array == null ? null : array.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * Ids are plain positions: the child id is the child index alone, so the first child of every
	 * group gets id 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupHolder groupHolder;

		// A layout is inflated only when the list has no recycled view to hand over; otherwise the
		// holder cached in the tag skips the findViewById lookups.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.groupitem, null);
			groupHolder = new GroupHolder();
			groupHolder.groupImg = (ImageView) convertView.findViewById(R.id.group_img);
			groupHolder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
			groupHolder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(groupHolder);
		} else
		{
			groupHolder = (GroupHolder) convertView.getTag();
		}

		if (isExpanded)
		{
			groupHolder.groupImg.setImageResource(R.drawable.group_open);
		} else
		{
			groupHolder.groupImg.setImageResource(R.drawable.group_close);
		}

		JSONObject group = groupTitle.get(groupPosition);
		String title = group.optString("g_name");
		// optInt gives 0 when number is absent, and concatenating with an empty string turns it
		// into text for the TextView.
		int number = group.optInt("number");
		groupHolder.number.setText(number + "");
		groupHolder.groupTitle.setText(title);
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildHolder childHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.childitem, null);
			childHolder = new ChildHolder();
			childHolder.name = (TextView) convertView.findViewById(R.id.name);
			childHolder.flag = (TextView) convertView.findViewById(R.id.flag);
			childHolder.selector = (ImageView) convertView.findViewById(R.id.selector);
			childHolder.header = (ImageView) convertView.findViewById(R.id.header);
			childHolder.line = convertView.findViewById(R.id.line_view);
			childHolder.bottomLine = convertView.findViewById(R.id.bottom_view);
			// The selector is made visible once at inflation, and reused rows keep that state.
			childHolder.selector.setVisibility(View.VISIBLE);
			convertView.setTag(childHolder);
		} else
		{
			childHolder = (ChildHolder) convertView.getTag();
		}
		// The tag is rewritten on every bind because a recycled row can move to a different group.
		childHolder.selector.setTag(groupPosition);

		JSONObject child = childMap.get(groupPosition).get(childPosition);

		// Only the last child of a group gets the bottom line instead of the inner divider; for
		// example, in a group of 3 children only index 2 shows bottomLine.
		if (childPosition == childMap.get(groupPosition).size() - 1)
		{
			childHolder.line.setVisibility(View.GONE);
			childHolder.bottomLine.setVisibility(View.VISIBLE);
		} else
		{
			childHolder.line.setVisibility(View.VISIBLE);
			childHolder.bottomLine.setVisibility(View.GONE);
		}

		String name = child.optString("username");
		if (child.optString("type").equals("m"))
		{
			childHolder.flag.setVisibility(View.VISIBLE);
		} else
		{
			childHolder.flag.setVisibility(View.GONE);
		}
		childHolder.name.setText(name);
		// The selection key joins the group and child positions, so group 1, child 3 is looked up
		// as "1_3".
		if (RemoveGroupBean.getSelect(groupPosition + "_" + childPosition))
		{
			childHolder.selector.setSelected(true);
		} else
		{
			childHolder.selector.setSelected(false);
		}

		// Glide loads the avatar into a circle, falling back to header_boy if the load fails.
		String avater = child.optString("avater");
		Glide.with(context)
				.load(avater)
				.error(R.drawable.header_boy).transform(new GlideCircleTransform(context))
				.into(childHolder.header);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	private class GroupHolder
	{
		ImageView groupImg;
		TextView groupTitle, number;
	}

	private class ChildHolder
	{
		TextView name;
		ImageView selector, header;
		View line, bottomLine;
		TextView flag;
	}

}
