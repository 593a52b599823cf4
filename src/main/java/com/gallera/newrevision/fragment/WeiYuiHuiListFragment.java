/*
 * Shows a paged, pull-to-refresh list of discounted products for one category, fetched from the
 * supplier product endpoint and drawn by WeiYuiHuiListAdapter. getParams fills the parameter map
 * that getLayoutId creates, so the layout step must run before any request is built. On every page
 * request getParams rewrites that same map from the filter and sort held in
 * WeiYouHuiListActivity's static fields. Tapping a row opens either the cruise or the tour detail
 * screen, chosen by the row's route_type.
 */
package com.gallera.newrevision.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.newrevision.activity.WeiYouHuiListActivity;
import com.gallera.newrevision.adapter.WeiYuiHuiListAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiYuiHuiListFragment extends BaseListRefreshFragment {
	/**
	 * Static flag that other code sets to ask for a reload; onResume uses it once and then clears
	 * it.
	 */
	public static boolean is_refresh_tour = false;
	/**
	 * Category label and cat_id value; both survive recreation through the saved state bundle.
	 */
	private String tag_name = "";
	private String product_type="";
	private LinearLayout bottom_lay;
	private Map<String, String> map;

	public WeiYuiHuiListFragment() {
	}

	/**
	 * Binds the list to one category; when the fragment is recreated through the empty
	 * constructor, onCreate restores both values from the saved bundle.
	 */
	public WeiYuiHuiListFragment(String tag_name,String product_type) {
		this.tag_name = tag_name;
		this.product_type=product_type;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			tag_name = savedInstanceState.getString("tag_name");
			product_type = savedInstanceState.getString("product_type");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tag_name", tag_name);
		outState.putString("product_type", product_type);
	}

	@Override
	public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are JSON objects from product_list; route_type "-5" opens the cruise screen with
		// product_id, and any other value opens tour details with the id, route and purchase
		// status.
		JSONObject o = (JSONObject) mAdapter.getItem(position);
		Intent intent;
		if ("-5".equals(o.optString("route_type"))) {
			intent = new Intent(getActivity(), CruiseDetailActivity.class);
			intent.putExtra("product_id", o.optString("product_id"));
			intent.putExtra("typeFrom", 0);
		} else {
			intent = new Intent(getActivity(), TourDetailsActivity.class);
			intent.putExtra("productId", o.optString("product_id"));
			intent.putExtra("productRoute", o.optString("route_type"));
			intent.putExtra("tourState", 0);
			intent.putExtra("sellState", o.optString("purchase_status"));
			intent.putExtra("activityName", "WeiYouHuiListCard");

		}

		startActivity(intent);
	}

	@Override
	public BaseSimpleAdapter getAdapter() {
		return new WeiYuiHuiListAdapter(getActivity(), this);
	}

	@Override
	public String getUrl() {
		return "https://www.travel-app.example/api/concept_travel_v5/supplier_product_list";
	}

	@Override
	public Object getParams(int page, int pageSize) {
		// The same map is reused across pages, so the filter entry is removed when the activity
		// filter is empty; otherwise a value from an earlier request would still be sent.
		if (GeneralUtil.strNotNull(WeiYouHuiListActivity.filters_json))
			map.put("filters_json", WeiYouHuiListActivity.filters_json);
		else map.remove("filters_json");
		// All four order_by keys are dropped first, so only the current sort goes out: switching
		// from order_by_price to order_by_sales leaves just order_by_sales=sortValue.
		if (GeneralUtil.strNotNull(WeiYouHuiListActivity.sortKey)) {
			map.remove("order_by_profit");
			map.remove("order_by_price");
			map.remove("order_by_sales");
			map.remove("order_by_favorable_money");
			map.put(WeiYouHuiListActivity.sortKey, WeiYouHuiListActivity.sortValue);
		} else {
			map.remove("order_by_profit");
			map.remove("order_by_price");
			map.remove("order_by_sales");
			map.remove("order_by_favorable_money");
		}
		map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
		map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
		map.put("cat_id",product_type);
		map.put("is_favorable", "2");
		// Page and size are sent as strings, and PAGE_SIZE is fixed at 6 in getLayoutId.
		map.put("page_size", "" + pageSize);
		map.put("page", "" + page);
		return map;
	}

	/**
	 * Merged search terms stay in the map for all later requests until they are overwritten, and
	 * then the list reloads.
	 */
	public void onSearch(Map<String, String> m) {
		if (map != null)
			map.putAll(m);
		onRefreshing();
	}

	@Override
	public JSONArray getJSONArray(String result) {
		JSONArray array = null;
		try {
			// A reply without a "data" object, like malformed JSON, returns null.
			JSONObject data = (new JSONObject(result)).optJSONObject("data");
			if (data != null)
				array = data.optJSONArray("product_list");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return array;
	}

	@Override
	public int getLayoutId() {
		// Besides returning the layout, this sets the page size to 6 and creates the map that
		// getParams and onSearch write into.
		PAGE_SIZE = 6;
		map = new ArrayMap<>();
		return R.layout.tour_fragment;
	}

	@Override
	public void initViews(View root) {
		super.initViews(root);
		mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));//只显示分割线，不显示图标
		mListView.setDividerHeight(1);
		bottom_lay = (LinearLayout) root.findViewById(R.id.bottom_lay);
		// The layout's bottom bar is not used here and stays hidden.
		bottom_lay.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (is_refresh_tour) {
			onRefreshing();
			is_refresh_tour = false;
		}
	}
}
