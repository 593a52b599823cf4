/*
 * Shows a paged, refreshable list of tour products for the product library and opens a product's
 * details when a row is tapped. One shared parameter map carries the request fields: `getLayoutId`
 * creates it, and `initViews` fills in `x_type`. `getParams` adds the user ids and the page number
 * to it. `onSearch` writes the filter and sort keys into it from the bottom dialogs, then
 * refreshes. Server replies are turned into rows by `getJSONArray` according to their status
 * field.
 */
package com.gallera.personalcenter.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.personalcenter.activity.ProductLibActivity;
import com.gallera.personalcenter.adapter.LibProductAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.tour.help.CustomDialog;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品库--->旅游商品fragment
 */
public class LibTourFragment extends BaseListRefreshFragment implements View.OnClickListener {
	private View screenView;
	private View sortView;
	/**
	 * Reused for every request, so filter keys set by `onSearch` stay in place for later pages and
	 * refreshes until `onSearch` changes them.
	 */
	private Map<String, String> map;

	@Override
	public void initViews(View v) {
		PAGE_SIZE = 8;
		// Needs `map` to exist already, so `getLayoutId` must run before this method or this line
		// throws a NullPointerException; also needs the host activity to be a
		// `ProductLibActivity`, or the cast fails.
		map.put("x_type", ((ProductLibActivity) getActivity()).x_type);
		super.initViews(v);
		screenView = v.findViewById(R.id.screen_view);
		sortView = v.findViewById(R.id.sort_view);
		screenView.setOnClickListener(this);
		sortView.setOnClickListener(this);
		mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
		mListView.setDividerHeight(1);
	}

	@Override
	public BaseSimpleAdapter getAdapter() {
		return new LibProductAdapter(getActivity());
	}

	@Override
	public String getUrl() {
		return "https://www.travelhub.example/api/concept_travel/app_my_travel_list";
	}

	@Override
	public Object getParams(int page, int part) {
		// Returns the same map instance each time, so the ids and `now_page` are overwritten in
		// place; for example, page 2 sends `now_page` "2" together with any filters already
		// chosen.
		map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
		map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
		map.put("now_page", page + "");
		return map;
	}

	@Override
	public int getLayoutId() {
		// The parameter map is created here and not at the field, which is why `initViews` can
		// write into it.
		map = new ArrayMap<>();
		return R.layout.tour_fragment;
	}

	@Override
	protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.listItemClick(parent, view, position, id);
		try {
			// `getString` throws if `product_id` or `route_type` is missing, so the catch below
			// skips navigation; `optString` fields fall back to an empty string instead.
			JSONObject dataObj = (JSONObject) mAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
			intent.putExtra("productId", dataObj.getString("product_id"));//商品id
			intent.putExtra("productRoute", dataObj.getString("route_type"));//路线id
			intent.putExtra("czh_flag", "TRUE");
			intent.putExtra("tourState", 1);//存值表示是商品库
			intent.putExtra("sellState", dataObj.optString("status"));
			intent.putExtra("assistant_status", dataObj.optString("assistant_price_status"));
			intent.putExtra("activityName", "ProductLibActivity");//传入当前activity名称
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.screen_view:
				toastDialog(R.layout.lib_screen_layout);
				break;
			case R.id.sort_view:
				toastDialog(R.layout.sort_layout);
				break;
			default:
				break;
		}

	}

	private void toastDialog(int id) {

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setContentView(id);
		// Both dialogs get the same three sort entries, whichever layout is shown.
		builder.setSortCondition(setSortCondition());
		CustomDialog d = builder.create();
		d.setCanceledOnTouchOutside(true);
		d.setConfirmClick(new CustomDialog.ConfirmClick() {
			@Override
			public void onConfirmClick() {
				onSearch();
			}
		});
		Window window = d.getWindow();
		window.setGravity(Gravity.BOTTOM);
		d.show();
		// The width is applied after `show()`, and it makes the bottom-anchored dialog span the
		// full screen width.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = DeviceUtils.getScreenWidth(getActivity());
		d.getWindow().setAttributes(wl);

	}

	/**
	 * Reads the static selections in `TourHelpBean` and mirrors them into the request map; an
	 * empty selection removes that key, so the filter is cleared.
	 */
	public void onSearch() {
		String ctlx = TourHelpBean.ctlxScreen;
		if (!GeneralUtil.strNotNull(ctlx)) {
			map.remove("supply_type");
		} else if ("当地参团".equals(ctlx)) {
			map.put("supply_type", "1");

		} else {
			map.put("supply_type", "-1");
		}

		String cpfl = TourHelpBean.cpflScreen;
		// A non-empty value that matches none of the four labels leaves any earlier `tab`
		// untouched.
		if (!GeneralUtil.strNotNull(cpfl)) {
			map.remove("tab");
		} else if ("周边游".equals(cpfl)) {
			map.put("tab", "-11");
		} else if ("国内游".equals(cpfl)) {
			map.put("tab", "-12");
		} else if ("出境游".equals(cpfl)) {
			map.put("tab", "-13");
		} else if ("港澳台".equals(cpfl)) {
			map.put("tab", "-14");
		}


		String time = TourHelpBean.timeScreen;
		if (!GeneralUtil.strNotNull(time)) {
			map.remove("month");
		} else {
			map.put("month", time);
		}

		String paixu = TourHelpBean.sort;
		// Each branch keeps at most one of `sell` and `price`, so the two sort keys are never sent
		// together; an unmatched label leaves both unchanged.
		if (!GeneralUtil.strNotNull(paixu)) {
			map.remove("sell");
			map.remove("price");
		} else if ("销量".equals(paixu)) {
			map.put("sell", "TRUE");
			map.remove("price");
		} else if ("价格由低到高".equals(paixu)) {
			map.remove("sell");
			map.put("price", "ASC");
		} else if ("价格由高到低".equals(paixu)) {
			map.remove("sell");
			map.put("price", "DESC");
		}
		map.put("x_type", ((ProductLibActivity) getActivity()).x_type);
		onRefreshing();
	}


	/**
	 * Builds three entries in a fixed order (sales, price ascending, price descending), each with
	 * a `sort` label and an `img` drawable id.
	 */
	private List<Map<String, Object>> setSortCondition() {
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> xlMap = new HashMap<>();
		xlMap.put("sort", "销量");
		xlMap.put("img", R.drawable.sort_xl_select);
		Map<String, Object> zhMap = new HashMap<>();
		Map<String, Object> priceMap = new HashMap<>();
		zhMap.put("sort", "价格由低到高");
		zhMap.put("img", R.drawable.sort_price_up);
		priceMap.put("sort", "价格由高到低");
		priceMap.put("img", R.drawable.sort_price_down);
		list.add(xlMap);
		list.add(zhMap);
		list.add(priceMap);
		return list;
	}



	@Override
	protected JSONArray getJSONArray(String result) throws JSONException {
		JSONObject objData = new JSONObject(result);
		String status = objData.optString("status");
		JSONArray dataArray ;
		// Status "1" yields `data.travel_info`, status "2" yields an empty list, and any other
		// status shows `msg` as a toast and falls back to the base parsing.
		if ("1".equals(status)) {
			dataArray = objData.optJSONObject("data").optJSONArray("travel_info");
		}else if ("2".equals(status)){
			dataArray = new JSONArray();
		} else {
			GeneralUtil.toastShowCenter(getActivity(), objData.optString("msg"));
			dataArray = super.getJSONArray(result);
		}
		return dataArray;
	}
}
