/*
 * Shows a paged, refreshable list of the signed-in seller's products for one product type, with
 * each row drawn by SellTourAdapter. It supplies the layout, request URL, page parameters and
 * response parsing through overrides. getLayoutId creates the parameter map, so it must run before
 * getParams or onSearch use it. Tapping a row opens the product detail screen when the network is
 * available. The static is_refresh_tour flag triggers one reload on the next resume, and rows call
 * refreshParentFragment to reload the enclosing NewSellFragment.
 */
package com.gallera.newrevision.sell;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//卖出产品列表
public class SellTourFragment extends BaseListRefreshFragment {

	/**
	 * Kept across pages and searches, so search terms merged by onSearch stay in every later
	 * request until they are overwritten.
	 */
	private Map<String, String> map;
	private int page_index = 1;
	private String tag_name = "";
	private String product_type = "";

	private NewSellFragment parentfragment;

	/**
	 * Static, so it is shared by every instance; onResume clears it after one refresh.
	 */
	public static boolean is_refresh_tour = false;// 是否刷新页面
	public static boolean is_show_hot = true;
	private LinearLayout bottom_lay;

	/**
	 * Android recreates fragments through this constructor, and the fields are then restored in
	 * onCreate from the saved state.
	 */
	public SellTourFragment() {
	}

	/**
	 * 卖出产品列表，传入产品类型
	 */
	public SellTourFragment(NewSellFragment parentfragment, String tname,
                            String productType) {
		this.parentfragment = parentfragment;
		this.tag_name = tname;
		this.product_type = productType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// After recreation, the parent comes from the fragment manager and the tab name and
			// type come from the bundle written in onSaveInstanceState.
			parentfragment = (NewSellFragment) getParentFragment();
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
		JSONObject o = (JSONObject) mAdapter.getItem(position);
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			setIntent(o);
		} else {
			GeneralUtil
					.toastShowCenter(getActivity(), "网络君已失联，请检查您的网络~");
		}

	}

	/**
	 * getString throws when product_id or route_type is missing; the exception is caught and no
	 * screen opens.
	 */
	private void setIntent(JSONObject o) {
		try {
			int status = o.optInt("status");
			int assistant_status = o.optInt("assistant_price_status");
			Intent intent = new Intent(getActivity(),
					TourDetailsActivity.class);
			intent.putExtra("productId", o.getString("product_id"));
			intent.putExtra("productRoute", o.getString("route_type"));
			intent.putExtra("czh_flag", "TRUE");
			intent.putExtra("activityName", "newMyProductCard");
			// tourState 2 is used only when both codes are 5, the same pair for which the card
			// shows its delist label; every other pair gives 1.
			if(5 == status && 5 == assistant_status){//正常状态（上架状态）
				intent.putExtra("tourState", 2);
			}else{
				intent.putExtra("tourState", 1);
			}
			startActivityForResult(intent, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public BaseSimpleAdapter getAdapter() {
		return new SellTourAdapter(getActivity(),this);
	}

	@Override
	public String getUrl() {
		return "https://www.tourshop.example/api/concept_travel_v1/assistant_product_list";
	}

	@Override
	public Object getParams(int page_index,int pageSize) {
		// Requires map to be non-null, so getLayoutId must have run first. Example: page 3 with
		// PAGE_SIZE 8 sends "3" and "8".
		map.put("branch_id",
				UserInfoCache.getUserSellerInfo(getActivity(), "id"));
		map.put("assistant_id",
				UserInfoCache.getUserBaseInfo(getActivity(), "id"));
		map.put("cat_id", product_type);
		map.put("page", page_index+"");
		map.put("page_size" , PAGE_SIZE+"");
		return map;
	}
	/**
	 * Keys in m replace keys already in the map; if the map does not exist yet the terms are
	 * dropped, but the refresh still runs.
	 */
	public void onSearch(Map<String,String> m){
		if(map!=null){
			map.putAll(m);
		}
		onRefreshing();
	}
	@Override
	public JSONArray getJSONArray(String result) {
		JSONArray listInfo = null;
		try {
			JSONObject dataJs = new JSONObject(result);
			String status = dataJs.optString("status");
			// Status "1" returns data.product_list, "2" returns an empty array, and any other
			// status shows the server msg and returns null, as does a parse error.
			if ("1".equals(status)) {
				listInfo = dataJs.optJSONObject("data").optJSONArray("product_list");
			} else if ("2".equals(status)) {
				listInfo = new JSONArray();
			} else {
				String msg = dataJs.optString("msg");
				GeneralUtil
						.toastShowCenter(getActivity(), msg);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return listInfo;
	}
	@Override
	public int getLayoutId() {
		// Fixes the page size at 8 before any request, and creates the map that getParams fills.
		PAGE_SIZE  = 8;
		map = new ArrayMap<>();
		return R.layout.tour_fragment;
	}

	@Override
	public void initViews(View view) {
		super.initViews(view);
		mListView.setDivider(getActivity().getResources().getDrawable(
				R.color.gray_line));
		mListView.setDividerHeight(1);
	
		bottom_lay = (LinearLayout) view.findViewById(R.id.bottom_lay);
		bottom_lay.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(is_refresh_tour){
			onRefreshing();
			// The flag is cleared right after triggering the reload, so the refresh happens once
			// per request.
			is_refresh_tour = false;
		}
	}

	/**
	 * 刷新父界面
	 */
	public void refreshParentFragment() {
		parentfragment.onRefreshFragment();
	}

}
