/*
 * Shows a paged list of the user's tour products for their branch and assistant ids. Filters and
 * sort order are collected by a bottom dialog into static fields of TourHelpBean. When the dialog
 * confirms, onSearch maps those labels onto request keys in the shared map and refreshes. Because
 * the map persists, each filter either overwrites its key or removes it. Tapping a row opens
 * TourDetailsActivity through the hosting MyProductLibActivity, flagging whether the product is
 * listed, and getJSONArray unwraps server replies by status code.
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
import com.gallera.personalcenter.activity.MyProductLibActivity;
import com.gallera.personalcenter.adapter.MyProductAdapter;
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

public class TourFragment extends BaseListRefreshFragment implements
		View.OnClickListener {
	/**
	 * Request params kept across pages and searches; created in getLayoutId.
	 */
	private Map<String, String> map;
	private View screenView, sortView;

	@Override
	public void initViews(View root) {
		// Set before super.initViews so the base setup sees a page size of 8; x_type defaults to
		// "all". Both steps need the map that getLayoutId creates.
		PAGE_SIZE = 8;
		map.put("x_type", "all");
		super.initViews(root);
		screenView = root.findViewById(R.id.screen_view);
		sortView = root.findViewById(R.id.sort_view);
		screenView.setOnClickListener(this);
		sortView.setOnClickListener(this);
		// Draws a one-pixel divider in the gray_line color.
		mListView.setDivider(getActivity().getResources().getDrawable(
				R.color.gray_line));
		mListView.setDividerHeight(1);
	}

	@Override
	public BaseSimpleAdapter getAdapter() {
		return new MyProductAdapter(getActivity());
	}

	@Override
	public String getUrl() {
		return "https://www.tourapp.example/api/concept_travel/app_my_travel_list";
	}

	@Override
	public Object getParams(int page, int pageSize) {
		// User ids are re-read on every page request, and the page number is sent under now_page.
		map.put("branch_id",
				UserInfoCache.getUserSellerInfo(getActivity(), "id"));
		map.put("assistant_id",
				UserInfoCache.getUserBaseInfo(getActivity(), "id"));
		map.put("now_page", page + "");
		return map;
	}

	@Override
	public int getLayoutId() {
		map = new ArrayMap<String, String>();
		return R.layout.tour_fragment;
	}

	@Override
	protected void listItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		super.listItemClick(parent, view, position, id);
		JSONObject o;
		try {
			o = (JSONObject) mAdapter.getItem(position);
			int status = o.optInt("status");
			int assistant_status = o.optInt("assistant_price_status");
			Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
			// getString throws JSONException if product_id or route_type is absent; the catch
			// below then prints it and nothing opens.
			intent.putExtra("productId", o.getString("product_id"));
			intent.putExtra("productRoute", o.getString("route_type"));
			intent.putExtra("czh_flag", "TRUE");
			intent.putExtra("activityName", "MyProductLibActivity");
			// 团产品只区分上架还是未上架
			if (5 == status && 5 == assistant_status) {
				intent.putExtra("tourState", 2);
			} else {
				intent.putExtra("tourState", 1);
			}
			((MyProductLibActivity) getActivity()).start_Activity(intent);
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
		}
	}

	private void toastDialog(int resID) {
		((MyProductLibActivity) getActivity()).resetScreen();
		final CustomDialog.Builder builder = new CustomDialog.Builder(
				getActivity());
		builder.setContentView(resID);
		builder.setUrl("https://www.tourapp.example/api/concept_travel/app_my_travel_list_city");
		builder.setSortCondition(setSortCondition());
		final CustomDialog d = builder.create();
		d.setCanceledOnTouchOutside(true);
		d.setConfirmClick(new CustomDialog.ConfirmClick() {

			@Override
			public void onConfirmClick() {
				// Confirming applies the dialog's selections through onSearch.
				onSearch();
			}
		});
		Window window = d.getWindow();
		window.setGravity(Gravity.BOTTOM);
		d.show();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is set to the full screen width after show(), with the dialog anchored to the
		// bottom.
		lp.width = DeviceUtils.getScreenWidth(getActivity());
		d.getWindow().setAttributes(lp);
	}

	public void onSearch() {

		// A value like "abc_42" sends t_city "42", the text after the last underscore; a non-null
		// value without an underscore leaves the previous t_city in place.
		if (TourHelpBean.cityScreen == null) {
			map.remove("t_city");
		} else if (TourHelpBean.cityScreen.contains("_")) {
			String c_id = TourHelpBean.cityScreen.substring(
					TourHelpBean.cityScreen.lastIndexOf("_") + 1,
					TourHelpBean.cityScreen.length());
			map.put("t_city", c_id);
		}

		String productType = TourHelpBean.productlxScreen;
		// Labels map to codes 5, 2, 1 and 6; an unknown non-empty label removes the key, while an
		// empty selection sends an empty string.
		if (GeneralUtil.strNotNull(productType)) {
			if ("已上架".equals(productType)) {
				map.put("assistant_price_status", 5 + "");
			} else if ("未上架".equals(productType)) {
				map.put("assistant_price_status", 2 + "");
			} else if ("待审核".equals(productType)) {
				map.put("assistant_price_status", 1 + "");
			} else if ("审核失败".equals(productType)) {
				map.put("assistant_price_status", 6 + "");
			} else {
				map.remove("assistant_price_status");
			}
		} else {
			map.put("assistant_price_status", "");
		}

		String cglxType = TourHelpBean.cglxScreen;
		// An empty selection sends "all", "自采" sends zc, and any other label sends tc.
		if (!GeneralUtil.strNotNull(cglxType)) {
			map.put("x_type", "all");
		} else {
			if ("自采".equals(cglxType)) {
				map.put("x_type", "zc");
			} else {
				map.put("x_type", "tc");
			}
		}

		String supplyType = TourHelpBean.ctlxScreen;
		if (!GeneralUtil.strNotNull(supplyType)) {
			map.remove("supply_type");
		} else {
			// "当地参团" sends 1; any other non-empty label sends -1.
			if ("当地参团".equals(supplyType)) {
				map.put("supply_type", 1 + "");
			} else {
				map.put("supply_type", -1 + "");
			}
		}

		String tab = TourHelpBean.cpflScreen;
		if (!GeneralUtil.strNotNull(tab)) {
			map.remove("tab");
		} else {
			// The four labels map to -11 through -14; any other non-empty label keeps the previous
			// tab value.
			if ("周边游".equals(tab)) {
				map.put("tab", -11 + "");
			} else if ("国内游".equals(tab)) {
				map.put("tab", -12 + "");
			} else if ("出境游".equals(tab)) {
				map.put("tab", -13 + "");
			} else if ("港澳台".equals(tab)) {
				map.put("tab", -14 + "");
			}
		}

		String time = TourHelpBean.timeScreen;
		if (!GeneralUtil.strNotNull(time)) {
			map.remove("month");
		} else {
			map.put("month", time);
		}

		String sort = TourHelpBean.sort;
		// sell and price are exclusive: each known sort sets one key and removes the other, while
		// an unrecognized label leaves both untouched.
		if (!GeneralUtil.strNotNull(sort)) {
			map.remove("sell");
			map.remove("price");
		} else {
			if ("销量".equals(sort)) {
				map.put("sell", "TRUE");
				map.remove("price");
			} else if ("价格由低到高".equals(sort)) {
				map.remove("sell");
				map.put("price", "ASC");
			} else if ("价格由高到低".equals(sort)) {
				map.remove("sell");
				map.put("price", "DESC");
			}

		}
		// Reloads the list with the updated params.
		onRefreshing();
	}

	/**
	 * Builds three sort options in display order (sales, price ascending, price descending), each
	 * with its label under "sort" and a drawable id under "img".
	 */
	private List<Map<String, Object>> setSortCondition() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> xlMap = new HashMap<String, Object>();
		xlMap.put("sort", "销量");
		xlMap.put("img", R.drawable.sort_xl_select);
		Map<String, Object> zhMap = null;
		Map<String, Object> priceMap = new HashMap<String, Object>();
		zhMap = new HashMap<String, Object>();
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
		JSONArray array;
		final JSONObject data = new JSONObject(result);
		final String status = data.optString("status");
		// Status "1" yields data.travel_info, "2" yields an empty list, and any other status shows
		// msg as a toast and falls back to the base parsing.
		if ("1".equals(status)) {
			array = data.optJSONObject("data").optJSONArray("travel_info");
		} else if ("2".equals(status)) {
			array = new JSONArray();
		} else {
			GeneralUtil.toastShowCenter(getActivity(), data.optString("msg"));
			array = super.getJSONArray(result);
		}
		return array;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
