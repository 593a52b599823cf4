/*
 * Lets the user tick customers in a grouped, expandable list before moving them to another group.
 * initValue clears the selection held by RemoveGroupBean, sets up the inherited "移动到" header
 * action that opens SelectGroupActivity, and fetches the group list. getGroupData stores each
 * group object in groupTitle and its data_list entries in childMap under the same index, hands
 * both to the adapter and expands all groups. Tapping a customer records a key-value pair in
 * RemoveGroupBean, then refreshes the header action and the rows. The header action is enabled
 * only while RemoveGroupBean reports a non-zero size.
 */
package com.gallera.customermanagement.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ExpandableListView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.customermanagement.adapter.RemoveGroupAdapter;
import com.gallera.customermanagement.bean.RemoveGroupBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 移动分组
 */
public class RemoveGroupActivity extends BaseActivity implements View.OnClickListener {
	private RemoveGroupAdapter adapter;
	private ExpandableListView groups;
	/**
	 * Group i here pairs with key i in childMap; child clicks look children up by that shared
	 * index.
	 */
	private List<JSONObject> groupTitle;
	private Map<Integer, List<JSONObject>> childMap;
	private LoadingDialog loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remove_group);

	}

	@SuppressLint("UseSparseArrays") @Override
	protected void initView() {
		// The dialog is created here but shown in initValue, so initValue depends on initView
		// having run first.
		loading = LoadingDialog.createDialog(this);
		loading.setMessage("正在获取分组列表");
		groupTitle = new ArrayList<JSONObject>();
		childMap = new HashMap<Integer, List<JSONObject>>();

		adapter = new RemoveGroupAdapter(this);
		groups = (ExpandableListView) findViewById(R.id.list_group);
		// A null indicator removes the default expand arrow from group headers.
		groups.setGroupIndicator(null);
		groups.setAdapter(adapter);

		setListener();
	}

	@Override
	protected void initValue() {
		// Selections are reached through static calls on RemoveGroupBean, so they are cleared on
		// each entry. Size is then read back to set the header action's colour and enabled state.
		RemoveGroupBean.clearSelect();
		int size = RemoveGroupBean.getSize();

		if (size == 0) {
			otherTxt.setTextColor(getResources().getColor(R.color.prompt_word));
			otherTxt.setEnabled(false);
		} else {
			otherTxt.setTextColor(getResources().getColor(R.color.customer_word_color));
			otherTxt.setEnabled(true);
		}

		setTitle("移动分组");

		// The header action opens SelectGroupActivity with a plain intent; no selection is put in
		// its extras.
		setOtherTitle("移动到", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RemoveGroupActivity.this, SelectGroupActivity.class);
				startActivity(intent);
			}
		});

		loading.show();
		getCustomerGroup();
	}
	
	/**
	 * 获取分组列表
	 */
	private void getCustomerGroup() {
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		map.put("assistant_id", UserUtils.getHousekeeperId());
		
		NetHelper.bindLifecycel(this).post("https://www.travelapp.example/v1/member_customer_group/list_group")
		.setParameters(map).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				try {
					// The dialog is dismissed before parsing, so it closes even when parsing
					// throws and the failure toast is shown.
					loading.dismiss();
					JSONObject obj = new JSONObject(result);
					String status = obj.optString("status");
					// On any other status, the server's "message" is shown as a toast.
					if ("succeed".equals(status)) {
						getGroupData(obj);
					} else {
						GeneralUtil
								.toastShowCenter(RemoveGroupActivity.this, obj.optString("message"));
					}
				} catch (Exception e) {
					GeneralUtil.toastShowCenter(RemoveGroupActivity.this, "获取分组列表失败！");
					e.printStackTrace();
				}
			}
			@Override
			public void onError(int errorType, String result) {
				loading.dismiss();
				GeneralUtil.toastShowCenter(RemoveGroupActivity.this, "获取分组列表失败！");
			}
		});
	}

	/**
	 * 获取数据
	 * @param data
	 * @throws Exception
	 */
	private void getGroupData(JSONObject data) throws Exception {
		// Both collections are emptied first so a reload replaces the groups instead of adding to
		// them.
		groupTitle.clear();
		childMap.clear();
		
		JSONArray array = data.optJSONArray("data");

		for (int i = 0; i < array.length(); i++) {

			JSONObject group = array.optJSONObject(i);
			groupTitle.add(group);

			JSONArray data_list = group.optJSONArray("data_list");

			List<JSONObject> childs = new ArrayList<JSONObject>();

			for (int j = 0; j < data_list.length(); j++) {
				JSONObject child = data_list.optJSONObject(j);
				childs.add(child);
				// Children are stored under the group's index i, the same position the group holds
				// in groupTitle.
				childMap.put(i, childs);
			}

		}
		
		adapter.setData(groupTitle, childMap);

		// Every group is expanded once data is set, so all customers are visible on load.
		for (int i = 0; i < groupTitle.size(); i++) {
			groups.expandGroup(i);
		}
	}

	/**
	 * 设置listener
	 */
	private void setListener() {
		groups.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Expansion is toggled by hand, and returning true stops the list from running its
				// own default group-click handling.
				boolean expanded = groups.isGroupExpanded(groupPosition);

				if (expanded) {
					groups.collapseGroup(groupPosition);
				} else {
					groups.expandGroup(groupPosition);
				}
				return true;

			}
		});

		groups.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView expandableListView,
					View view, int groupPosition, int childPosition, long rowId) {

				JSONObject obj = childMap.get(groupPosition).get(childPosition);
				String type = obj.optString("type");
				String id = obj.optString("uid");

				// Key "groupPosition_childPosition", value "type_uid". For example, group 1, child
				// 3 with type 2 and uid 57 is stored as "1_3" → "2_57".
				RemoveGroupBean.putSelect(groupPosition + "_" + childPosition,
						type + "_" + id);

				int size = RemoveGroupBean.getSize();

				// Same enable rule as in initValue, applied after each tap changes the selection.
				if (size == 0) {
					otherTxt.setTextColor(getResources().getColor(R.color.prompt_word));
					otherTxt.setEnabled(false);
				} else {
					otherTxt.setTextColor(getResources().getColor(R.color.customer_word_color));
					otherTxt.setEnabled(true);
				}

				// Redraws the rows after the selection changes.
				adapter.notifyDataSetChanged();

				return true;
			}
		});
	}

	@Override
	protected void recycle() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}
	}

}
