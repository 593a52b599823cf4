/*
 * Builds the tour filter dialog in one of two forms: a sort list, or a screen with three tabs
 * (address, days, price). The chosen filters live in static fields of ShopTourHelpBean. The dialog
 * copies them into its own fields when it is created, and the confirm button writes them back.
 * Province data is fetched from the server the first time and then kept in
 * ShopTourHelpBean.province. The city list view (tiemList) and one ScreenAdapter are shared by the
 * city, days and price tabs. Confirm, reset and a sort pick all report through ConfirmClick.
 */
package com.gallera.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.shop.bean.ShopTourHelpBean;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCustomDialog extends Dialog {

	/**
	 * Working province choice, where null means all provinces. It is copied from
	 * ShopTourHelpBean.proScreen in create() and written back only on confirm.
	 */
	public String provice;

	public ShopCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public ShopCustomDialog(Context context) {
		super(context);
	}

	/**
	 * Working price and city choices, with the same copy-in and confirm-out cycle as provice.
	 */
	public String priceScreen;
	public String cityScreen;

	public String daysScreen;
	/**
	 * Layout inflated from the builder's resID and placed in the frame's content area. The
	 * province, city and sort lists are looked up inside it.
	 */
	public View contentView;

	/**
	 * Called after confirm, after reset, and after a row is picked in SortAdapter. The listener is
	 * expected to read the new values from ShopTourHelpBean.
	 */
	public ConfirmClick confirmClick;

	public void setConfirmClick(ConfirmClick confirmClick) {
		this.confirmClick = confirmClick;
	}


	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private int resID;
		private String route_type;
		/**
		 * These tab views are static, so they hold the views from the latest setListener call,
		 * whichever Builder made it. create() and resetState() read them from there.
		 */
		public static View addresstype;
		public static View daystype;
		public static View pricetype = null;
		private View list_province_layout;
		/**
		 * Rows for the sort layout. Each map needs "img" (a drawable id as a string) and "sort"
		 * (the label). It must be set before create() is called with sort_layout.
		 */
		private List<Map<String, Object>> sort;

		public void setSortCondition(List<Map<String, Object>> sort) {
			this.sort = sort;
		}

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(int resID) {
			this.resID = resID;
			return this;
		}

		public Builder setTab(String route_type) {
			this.route_type = route_type;
			return this;
		}

		private ScreenProviceAdapter proviceAdapter;

		/**
		 * These views and adapters are cached per Builder and looked up only while null. A second
		 * create() on the same Builder keeps using the first dialog's lists.
		 */
		private ListView tiemList = null;
		private ListView proviceList = null;
		private ScreenAdapter adapter = null;
		private ListView sortList = null;

		/**
		 * Inflates the shared frame and puts the resID layout inside it. The sort layout hides the
		 * button bar. The screen layout wires the tabs, selects the address tab, and fills the
		 * province list: from the server when nothing is cached, otherwise 500 ms later from the
		 * cache. Any other layout only gets the frame and its buttons.
		 */
		public ShopCustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final ShopCustomDialog dialog = new ShopCustomDialog(context, R.style.dialogstyle);
			// The dialog edits copies, so the shared values change only when the user confirms.
			dialog.priceScreen = ShopTourHelpBean.priceScreen;
			dialog.daysScreen = ShopTourHelpBean.daysScreen;
			dialog.provice = ShopTourHelpBean.proScreen;
			dialog.cityScreen = ShopTourHelpBean.cityScreen;

			final View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
			View view = layout.findViewById(R.id.but_layout);
			dialog.contentView = inflater.inflate(resID, null);
			if (R.layout.sort_layout == resID) {
				view.setVisibility(View.GONE);
				setSort(dialog.contentView, dialog);
			} else if (R.layout.shop_screen_layout == resID) {
				setListener(dialog.contentView, dialog);
				// addresstype was assigned by the setListener call just above, so the address tab
				// starts out selected.
				addresstype.setSelected(true);
				if (ShopTourHelpBean.province == null) {
					getAddress(dialog);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setProvinceScreen(dialog.contentView, dialog);
						}
					}, 500);
				}
				view.setVisibility(View.VISIBLE);
			}
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.ok_txt)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The dialog is dismissed first, then the four working values are published.
					// The sort choice is left as it is.
					ShopTourHelpBean.priceScreen = dialog.priceScreen;
					ShopTourHelpBean.daysScreen = dialog.daysScreen;
					ShopTourHelpBean.proScreen = dialog.provice;
					ShopTourHelpBean.cityScreen = dialog.cityScreen;
					if (dialog.confirmClick != null)
						dialog.confirmClick.onConfirmClick();
				}
			});
			((TextView) layout.findViewById(R.id.clear_reset)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reset does something only when a listener is set. It clears the shared
					// filters and the sort, not the dialog's own copies, then notifies the
					// listener.
					if (dialog.confirmClick != null) {
						dialog.dismiss();
						ShopTourHelpBean.priceScreen = null;
						ShopTourHelpBean.daysScreen = null;
						ShopTourHelpBean.proScreen = null;
						ShopTourHelpBean.cityScreen = null;
						ShopTourHelpBean.sort = null;
						if (dialog.confirmClick != null)
							dialog.confirmClick.onConfirmClick();
					}
				}
			});
			// Cancel only dismisses. Working edits are dropped because nothing is written back.
			TextView cancle = (TextView) layout.findViewById(R.id.cancel);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			if (null != dialog.contentView) {
				((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(dialog.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}

			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 从服务器获取省份
		 */
		private void getAddress(final ShopCustomDialog dialog) {
			// Sends the current assistant and branch ids, the tab, and x_type "shop".
			ArrayMap<String, String> map = new ArrayMap<>();
			map.put("assistant_id", UserInfoCache.getUserBaseInfo(context, "id"));
			map.put("branch_id", UserInfoCache.getUserSellerInfo(context, "id"));
			map.put("tab", route_type);
			map.put("x_type", "shop");
			NetHelper.bindLifecycel(context).post("https://www.travel-shop.example/api/concept_travel/app_my_shop_city")
					.setParameters(map).resultString(new StringCallback() {
				@Override
				public void onSucceed(String result) {
					// Expects status 1 with data as an array whose first element is the province
					// array. Each entry is flattened to {"parent": t_city of its parent, "child":
					// its city array}. Any other status leaves the province cache null.
					try {
						final JSONObject data = new JSONObject(result);
						int status = data.optInt("status");
						if (1 == status) {
							JSONArray address = data.optJSONArray("data").getJSONArray(0);
							ShopTourHelpBean.province = new JSONArray();
							for (int i = 0; i < address.length(); i++) {
								JSONObject obj = new JSONObject();
								obj.put("parent", address.optJSONObject(i).optJSONObject("parent").optString("t_city"));
								obj.put("child", address.optJSONObject(i).optJSONArray("child"));
								ShopTourHelpBean.province.put(obj);
							}
						}
					} catch (JSONException e) {
						TourHelpBean.province = null;
						e.printStackTrace();
					} finally {
						if (null != province_progress) {
							province_progress.setVisibility(View.GONE);
						}
						setProvinceScreen(dialog.contentView, dialog);
					}
				}

				@Override
				public void onError(int errorCode, String errorInfo) {
					// On a network error the list is still built, so the user sees the "全部" row
					// instead of a spinner that never stops.
					if (null != province_progress) {
						province_progress.setVisibility(View.GONE);
					}
					setProvinceScreen(dialog.contentView, dialog);
				}
			});
		}

		/**
		 * 设置省份
		 */
		private void setProvinceScreen(final View view, final ShopCustomDialog dialog) {
			// province_progress must already be set by setListener, since it is used here without
			// a null check.
			province_progress.setVisibility(View.GONE);
			// The first call builds the rows: "全部" at position 0, then each province name at i +
			// 1. List position p therefore matches province entry p - 1. If the stored proScreen
			// matches entry 2, index becomes 3 and that province's cities are loaded at once.
			if (proviceList == null) {
				proviceList = (ListView) view.findViewById(R.id.screen_list_province);
				final List<String> list = new ArrayList<String>();
				String address = "全部";
				int index = 0;
				list.add(address);
				if (ShopTourHelpBean.province != null) {
					for (int i = 0; i < ShopTourHelpBean.province.length(); i++) {
						address = ShopTourHelpBean.province.optJSONObject(i).optString("parent");
						if (address.equals(ShopTourHelpBean.proScreen)) {
							JSONArray child = ShopTourHelpBean.province.optJSONObject(i).optJSONArray("child");
							setCityScreen(view, dialog, child);
							index = i + 1;
						}
						list.add(address);
					}
				}
				if (proviceAdapter == null)
					proviceAdapter = new ScreenProviceAdapter(context, dialog);
				// The adapter is attached only once. Later calls just replace its rows through
				// setData.
				BaseAdapter baseAdapter = (BaseAdapter) proviceList.getAdapter();
				if (baseAdapter == null)
					proviceList.setAdapter(proviceAdapter);

				proviceAdapter.setData(list);
				proviceList.setSelection(index);

				proviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
											int position, long id) {
						// Picking "全部" clears the province and city and hides the city list.
						// Picking a different province clears the city choice, then shows and
						// refills the city list.
						String provice = list.get(position);
						proviceAdapter.notifyDataSetChanged();
						if ("全部".equals(provice)) {
							dialog.provice = null;
							dialog.cityScreen = null;
							if ((null != tiemList) && (tiemList.getVisibility() == View.VISIBLE)) {
								tiemList.setVisibility(View.GONE);
							}
						} else {
							if (!provice.equals(dialog.provice)) {
								dialog.cityScreen = null;
							}
							dialog.provice = provice;

							if ((null != tiemList) && (View.GONE == tiemList.getVisibility())) {
								tiemList.setVisibility(View.VISIBLE);
							}
							// The position - 1 offset skips the leading "全部" row, so position 1
							// reads province entry 0.
							JSONArray child = ShopTourHelpBean.province.optJSONObject(position - 1).optJSONArray("child");
							setCityScreen(view, dialog, child);
						}
					}
				});
			} else {
				// Later calls, such as switching back to the address tab, keep the existing list.
				// They hide the city list when no province is chosen, or reload the cities of
				// dialog.provice.
				if ((null == dialog.provice) && (null != tiemList)) {
					tiemList.setVisibility(View.GONE);
				} else {
					String address = "";
					for (int i = 0; i < ShopTourHelpBean.province.length(); i++) {
						address = ShopTourHelpBean.province.optJSONObject(i).optString("parent");
						if (address.equals(dialog.provice)) {
							JSONArray child = ShopTourHelpBean.province.optJSONObject(i).optJSONArray("child");
							setCityScreen(view, dialog, child);
						}
					}
				}
			}
		}

		/**
		 * Fills the shared list with the given cities and scrolls to the stored city, using
		 * ShopTourHelpBean.cityScreen rather than the dialog's copy. It scrolls to the match's
		 * position plus one, and to 0 when nothing matches.
		 */
		public void setCityScreen(View view, ShopCustomDialog dialog, JSONArray child) {
			if (tiemList == null) {
				tiemList = (ListView) view.findViewById(R.id.screen_list_city);
			}
			if (tiemList.getVisibility() == View.GONE) {
				tiemList.setVisibility(View.VISIBLE);
			}
			List<String> list = new ArrayList<String>();
			int index = 0;
			for (int i = 0; i < child.length(); i++) {
				String id = child.optJSONObject(i).optString("id");
				String city = child.optJSONObject(i).optString("city_name");
				if (city.equals(ShopTourHelpBean.cityScreen)) {
					index = i + 1;
				}
				// Row text joins the name and id. City "A" with id "12" gives "A_12".
				list.add(city + "_" + id);
			}
			// One ScreenAdapter serves the city, days and price tabs, and setData swaps its rows
			// whenever the tab changes.
			if (adapter == null) {
				adapter = new ScreenAdapter(context, dialog);
			}
			BaseAdapter baseAdapter = (BaseAdapter) tiemList.getAdapter();
			if (baseAdapter == null) {
				tiemList.setAdapter(adapter);
			}
			adapter.setData(list);
			tiemList.setSelection(index);
		}

		private void setDaysScreen(View view, ShopCustomDialog dialog) {
			if (tiemList == null) {
				tiemList = (ListView) view.findViewById(R.id.screen_list_city);
			}
			if (tiemList.getVisibility() == View.GONE) {
				tiemList.setVisibility(View.VISIBLE);
			}
			List<String> list = new ArrayList<String>();
			list.add("全部");
			list.add("1-3天");
			list.add("4-7天");
			list.add("7-10天");
			list.add("10天以上");
			int index = 0;
			// The loop stops before the last option, and the matching position is used as is. A
			// stored "4-7天" gives index 2.
			for (int i = 0; i < list.size() - 1; i++) {
				String days = list.get(i);
				if ((days).equals(ShopTourHelpBean.daysScreen)) {
					index = i;
				}
			}
			if (adapter == null)
				adapter = new ScreenAdapter(context, dialog);
			BaseAdapter baseAdapter = (BaseAdapter) tiemList.getAdapter();
			if (baseAdapter == null)
				tiemList.setAdapter(adapter);
			adapter.setData(list);
			tiemList.setSelection(index);
		}

		private void setPriceScreen(View view, ShopCustomDialog dialog) {
			if (tiemList == null)
				tiemList = (ListView) view.findViewById(R.id.screen_list_city);
			if (tiemList.getVisibility() == View.GONE) {
				tiemList.setVisibility(View.VISIBLE);
			}
			List<String> list = new ArrayList<String>();
			list.add("全部");
			list.add("0-500");
			list.add("501-5000");
			list.add("5001-1万");
			list.add("5001-1万以上");
			int index = 0;
			// The last option is not checked here either, but the matching position is shifted by
			// one. A stored "0-500" gives index 2.
			for (int i = 0; i < list.size() - 1; i++) {
				String price = list.get(i);
				if (("" + price).equals(ShopTourHelpBean.priceScreen))
					index = i + 1;
			}
			if (adapter == null)
				adapter = new ScreenAdapter(context, dialog);
			BaseAdapter baseAdapter = (BaseAdapter) tiemList.getAdapter();
			if (baseAdapter == null)
				tiemList.setAdapter(adapter);
			adapter.setData(list);
			tiemList.setSelection(index);
		}

		private void setSort(View view, ShopCustomDialog dialog) {
			// The adapter is built once, from the rows set through setSortCondition.
			if (sortList == null) {
				sortList = (ListView) view.findViewById(R.id.sort_list);
				SortAdapter adapter = new SortAdapter(context, sort, dialog);
				sortList.setAdapter(adapter);
			}
		}

		private ProgressBar province_progress;

		private void setListener(final View view, final ShopCustomDialog dialog) {
			// Shows the spinner until provinces arrive, and stores the tab views that the click
			// handlers and resetState use.
			province_progress = (ProgressBar) view.findViewById(R.id.province_progress);
			province_progress.setVisibility(View.VISIBLE);
			list_province_layout = view.findViewById(R.id.list_province_layout);
			addresstype = view.findViewById(R.id.addresstype);
			daystype = view.findViewById(R.id.daystype);
			pricetype = view.findViewById(R.id.pricetype);

			addresstype.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The address tab does nothing until provinces are cached.
					if (null != ShopTourHelpBean.province) {
						list_province_layout.setVisibility(View.VISIBLE);
						resetState();
						if ((null == ShopTourHelpBean.province) && (null != tiemList)) {
							tiemList.setVisibility(View.GONE);
						}
						if (null != proviceList)
							list_province_layout.setVisibility(View.VISIBLE);
						addresstype.setSelected(true);
						setProvinceScreen(view, dialog);
					}
				}
			});
			daystype.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The days and price tabs hide the province column and reuse the city list for
					// fixed options.
					resetState();
					list_province_layout.setVisibility(View.GONE);
					if (null != tiemList)
						tiemList.setVisibility(View.VISIBLE);
					if (null != proviceList)
						list_province_layout.setVisibility(View.GONE);
					daystype.setSelected(true);
					setDaysScreen(view, dialog);
				}
			});

			pricetype.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list_province_layout.setVisibility(View.GONE);
					resetState();
					if (null != tiemList)
						tiemList.setVisibility(View.VISIBLE);
					if (null != proviceList)
						list_province_layout.setVisibility(View.GONE);
					pricetype.setSelected(true);
					setPriceScreen(view, dialog);
				}
			});
		}

		/**
		 * Clears all three tabs so that only the one selected next looks active.
		 */
		private void resetState() {
			addresstype.setSelected(false);
			daystype.setSelected(false);
			pricetype.setSelected(false);
		}
	}

	/**
	 * Called with no arguments. The listener reads the new values from ShopTourHelpBean.
	 */
	public interface ConfirmClick {
		public void onConfirmClick();
	}
}
