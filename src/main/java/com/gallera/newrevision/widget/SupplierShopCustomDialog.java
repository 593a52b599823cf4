/*
 * Builds a filter dialog for supplier product lists whose chosen filters live in static fields of
 * TourHelpBean. Builder.create copies those static values into the dialog's own fields as a
 * working copy. It wires a row of tab views that each refill one shared ListView through one
 * shared adapter, and writes the working copy back to TourHelpBean only when the confirm button is
 * tapped. Start and destination province lists come from two POST requests whose parsed results
 * are cached in TourHelpBean.startprovince and TourHelpBean.province. The cancel listener,
 * confirm, reset and cancel-button paths clear these caches through emptyProvince. When the
 * content layout is the sort layout, only a sort list is shown and the button bar is hidden.
 */
package com.gallera.newrevision.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.gallera.common.net.core.Action1;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public String fields hold the in-progress filter choices for one showing of the dialog.
 * Builder reads and writes them, and only the confirm handler in create() copies them back into
 * TourHelpBean.
 */
public class SupplierShopCustomDialog extends Dialog {
	/**
	 * Called after confirm or reset has already written TourHelpBean, so the listener reads the
	 * new values. It may stay null; both handlers check it before calling.
	 */
	public ConfirmClick confirmClick;


	public SupplierShopCustomDialog(Context context, int theme) {
		super(context, theme);

	}

	public SupplierShopCustomDialog(Context context) {
		super(context);
	}

	public void setConfirmClick(ConfirmClick confirmClick) {
		this.confirmClick = confirmClick;
	}

	public interface ConfirmClick {
		public void onConfirmClick();
	}

	/**
	 * The layout inflated from the Builder's resID. The Builder looks up the lists and tab views
	 * inside it, and it is placed into the outer layout's content container.
	 */
	public View contentView;

	/**
	 * Working copies of the filters, seeded from TourHelpBean in create(). Item clicks change the
	 * province and city values here, and only the confirm button copies them back, so cancelling
	 * leaves TourHelpBean unchanged.
	 */
	public String timeScreen;
	public String cpflScreen;
	public String cgScreen;
	public String productScreen;
	public String ctlxScreen;
	public String cityScreen;
	/**
	 * Destination province name, matched against the parent entries in TourHelpBean.province. It
	 * is null when 全部 is chosen.
	 */
	public String provice;


	/**
	 * Start-point counterparts of cityScreen and provice, matched against
	 * TourHelpBean.startprovince.
	 */
	public String startcityScreen;
	public String startprovice;

	/**
	 * Working value for the trip-days tab, copied back on confirm like the others.
	 */
	public String xctsScreen;

	/**
	 * Collects configuration through chained setters, then create() assembles the dialog. The
	 * Builder keeps its list views and adapters in fields, so the screen methods reuse them each
	 * time a tab is switched.
	 */
	public static class Builder {

		private Context context;
		/**
		 * These tab views are static, so every Builder shares them and they point at the views
		 * found by the latest setListener call. create() depends on setListener having assigned
		 * startAddress before it marks that tab selected.
		 */
		public static View gotime = null, startAddress;
		public static View addresstype;
		public static View producttype;
		public static View grouptype;
		public static View cgtype;
		public static View go_product_type;
		public static View xctsSelected;

		private int resID;
		private String url;
		/**
		 * One ScreenAdapter is created lazily by whichever screen method runs first. Later calls
		 * only swap its data, so all tabs and both city lists share it.
		 */
		private ScreenAdapter adapter = null;
		/**
		 * The single ListView R.id.screen_list is used by every non-address tab and by both city
		 * lists. Whichever screen method runs last decides what it shows.
		 */
		private ListView tiemList = null;
		/**
		 * Sent as the tab request parameter. The value "-11" also makes the trip-days tab visible.
		 */
		private String route_type;
		private View list_province_layout;

		/**
		 * Each list is looked up once, on the first render that needs it. A null value is how the
		 * address tab handlers tell that a province list has not been rendered yet.
		 */
		private ListView sortList = null, proviceList = null, startproviceList = null;
		/**
		 * Rows handed to SortAdapter. They must be set before create(), because setSort reads them
		 * there.
		 */
		private List<Map<String, Object>> sort;
		/**
		 * Made visible in setListener and on each address tab tap. It is hidden again when a
		 * province list renders or a request finishes.
		 */
		private ProgressBar province_progress;
		/**
		 * Sent as the supply_type parameter of both address requests.
		 */
		private String supply_type;

		/**
		 * Sent as the admin_id parameter of both address requests.
		 */
		private String supplierId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(int resID) {
			this.resID = resID;
			return this;
		}

		public Builder setTab(String tab) {
			route_type = tab;
			return this;
		}

		public Builder setSupplyType(String type) {
			supply_type = type;
			return this;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setSupplierId(String supplierId) {
			this.supplierId = supplierId;
			return this;
		}

		/**
		 * Unlike the other setters this returns nothing, so it cannot be chained and must be
		 * called separately before create().
		 */
		public void setSortCondition(List<Map<String, Object>> sort) {
			this.sort = sort;

		}

		/**
		 * Order matters here: seed the working copy, inflate both layouts, wire the tabs, start
		 * the address requests, then attach the three buttons and install the content.
		 */
		public SupplierShopCustomDialog create() {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SupplierShopCustomDialog dialog = new SupplierShopCustomDialog(context,
					R.style.dialogstyle);
			// Closing by back press or outside touch drops the cached province lists, so the next
			// dialog fetches them again.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					SupplierShopCustomDialog.emptyProvince();
				}
			});

			// These seeded values decide which rows start selected once the lists render.
			dialog.productScreen = TourHelpBean.productlxScreen;
			dialog.cgScreen = TourHelpBean.cglxScreen;
			dialog.timeScreen = TourHelpBean.timeScreen;
			dialog.cpflScreen = TourHelpBean.cpflScreen;
			dialog.ctlxScreen = TourHelpBean.ctlxScreen;
			dialog.provice = TourHelpBean.proScreen;
			dialog.cityScreen = TourHelpBean.cityScreen;

			dialog.startcityScreen = TourHelpBean.startcityScreen;
			dialog.startprovice = TourHelpBean.startproScreen;

			dialog.xctsScreen = TourHelpBean.xctsScreen;
			// The outer layout holds the button bar (but_layout) and the content container that
			// receives contentView.
			final View layout = inflater.inflate(R.layout.dialog_normal_layout,
					null);

			final View view = layout.findViewById(R.id.but_layout);

			dialog.contentView = inflater.inflate(resID, null);

			// The sort layout gets no button bar and no tab wiring. Every other layout gets the
			// full filter tabs and both address requests.
			if (R.layout.sort_layout == resID) {
				view.setVisibility(View.GONE);
				setSort(dialog.contentView, dialog);
			} else {
				// setListener must run first, because it assigns the static tab views used on the
				// next line and by resetState.
				setListener(dialog.contentView, dialog);

				// The start-address tab opens selected, which setProvinceScreen checks so the
				// destination list stays hidden on its first render.
				startAddress.setSelected(true);
				// Clearing the cache here means the start city request runs on each create().
				TourHelpBean.startprovince = null;
				if (TourHelpBean.startprovince == null) {
					// Both requests start here without waiting. Each callback renders its own
					// province list when it completes.
					getStartAddress(dialog, null);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setStartProvinceScreen(dialog.contentView, dialog);
						}
					}, 100);
				}
				// The destination cache is cleared the same way, so getAddress also runs on each
				// create().
				TourHelpBean.province = null;
				if (TourHelpBean.province == null) {
					getAddress(dialog, null);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setProvinceScreen(dialog.contentView, dialog);
						}
					}, 100);
				}

				view.setVisibility(View.VISIBLE);
			}

			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView ok_txt = layout.findViewById(R.id.ok_txt);
			ok_txt.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismiss, then publish every working value to TourHelpBean before notifying
					// the listener, so the listener sees the confirmed filters. The province
					// caches are cleared last.
					dialog.dismiss();

					TourHelpBean.timeScreen = dialog.timeScreen;
					TourHelpBean.cglxScreen = dialog.cgScreen;
					TourHelpBean.ctlxScreen = dialog.ctlxScreen;
					TourHelpBean.cpflScreen = dialog.cpflScreen;
					TourHelpBean.proScreen = dialog.provice;
					TourHelpBean.cityScreen = dialog.cityScreen;

					TourHelpBean.startproScreen = dialog.startprovice;
					TourHelpBean.startcityScreen = dialog.startcityScreen;

					TourHelpBean.productlxScreen = dialog.productScreen;

					TourHelpBean.xctsScreen = dialog.xctsScreen;

					if (dialog.confirmClick != null)
						dialog.confirmClick.onConfirmClick();
					SupplierShopCustomDialog.emptyProvince();
				}
			});

			TextView clear_reset = layout.findViewById(R.id.clear_reset);
			clear_reset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Reset only acts when a confirm listener is set. It nulls the shared filters
					// directly, including TourHelpBean.sort, instead of the working copy, and then
					// notifies the listener.
					if (dialog.confirmClick != null) {
						dialog.dismiss();
						TourHelpBean.timeScreen = null;
						TourHelpBean.cpflScreen = null;
						TourHelpBean.ctlxScreen = null;
						TourHelpBean.cglxScreen = null;

						TourHelpBean.proScreen = null;
						TourHelpBean.cityScreen = null;
						TourHelpBean.startcityScreen = null;
						TourHelpBean.startproScreen = null;

						TourHelpBean.sort = null;
						TourHelpBean.productlxScreen = null;

						TourHelpBean.startproScreen = null;

						TourHelpBean.xctsScreen = null;


						if (dialog.confirmClick != null)
							dialog.confirmClick.onConfirmClick();
						SupplierShopCustomDialog.emptyProvince();
					}
				}
			});
			// Cancel discards the working copy, so TourHelpBean keeps its previous values. Only
			// the province caches are cleared.
			TextView cancle = layout.findViewById(R.id.cancel);

			cancle.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					SupplierShopCustomDialog.emptyProvince();

				}
			});
			// Replaces whatever the content container holds with the inflated resID layout,
			// filling it in both directions.
			if (dialog.contentView != null) {
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content))
						.addView(dialog.contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 目的地地址
		 * @param dialog
		 * @param callBack
		 */

		private void getAddress(final SupplierShopCustomDialog dialog, final CallBack callBack) {
			// This overwrites the url field, so any value given to setUrl is replaced once this
			// runs.
			url = "https://www.travel-app.example/api/concept_travel/app_supply_list_city";


			// assistant_id and branch_id come from the cached user info. A blank tab is sent as an
			// empty string rather than left out.
			ArrayMap<String, String> maps = new ArrayMap<>();
			maps.put("assistant_id", UserInfoCache.getUserBaseInfo(context, "id"));
			maps.put("branch_id", UserInfoCache.getUserSellerInfo(context, "id"));
			maps.put("supply_type", supply_type);
			if (GeneralUtil.strNotNull(route_type)) {
				maps.put("tab", route_type);
			} else {
				maps.put("tab", "");
			}
			if (GeneralUtil.strNotNull(supplierId)) {
				maps.put("admin_id", supplierId);
			} else {
				maps.put("admin_id", supplierId);
			}

			// The expected reply has status 1 and a data array whose first element is itself an
			// array of objects. Each of those objects has parent.t_city and a child array of
			// cities.
			NetHelper.bindLifecycel(context).post(url)
					.setParameters(maps)
					.printData()
					.resultString(new StringCallback() {
						@Override
						public void onSucceed(String result) {
							try {
								JSONObject object = new JSONObject(result);
								int statues = object.optInt("status");
								// Any other status leaves TourHelpBean.province as it was, which
								// is null after create() cleared it. In that case only 全部 is
								// listed.
								if (1 == statues) {
									// Each entry is flattened to a parent name and its child
									// cities. For example, parent.t_city "P" with two children
									// becomes {"parent":"P","child":[two items]}.
									TourHelpBean.province = new JSONArray();
									JSONArray data = object.optJSONArray("data").getJSONArray(0);
									for (int i = 0; i < data.length(); i++) {
										JSONObject tp = new JSONObject();
										tp.put("parent", data.optJSONObject(i).optJSONObject("parent").optString("t_city"));

										tp.put("child", data.optJSONObject(i).optJSONArray("child"));
										TourHelpBean.province.put(tp);
									}
								}
							} catch (JSONException e) {
								// A malformed reply drops any partly built cache, so the list
								// falls back to 全部 alone.
								TourHelpBean.province = null;

								e.printStackTrace();
							} finally {
								// This runs on success, bad status and parse failure alike, so the
								// spinner always hides and the list is always rendered before the
								// optional callback fires.
								if (province_progress != null)
									province_progress.setVisibility(View.GONE);
								setProvinceScreen(dialog.contentView, dialog);
								if (callBack != null) {
									callBack.callBack();
								}
							}
						}

						@Override
						public void onError(int errorType, String result) {
							// A failed request still renders the list from whatever cache exists,
							// which leaves only 全部 when the cache is null.
							if (province_progress != null)
								province_progress.setVisibility(View.GONE);
							setProvinceScreen(dialog.contentView, dialog);
							if (callBack != null) {
								callBack.callBack();
							}
						}
					});
		}

		/**
		 * 点击地址筛选时
		 *
		 * @param dialog
		 */
		private void setProvinceScreen(View view, SupplierShopCustomDialog dialog) {
			// Relies on setListener having assigned province_progress.
			province_progress.setVisibility(View.GONE);
			// The first call builds the rows and click handler once. Later calls take the else
			// branch, which only switches visibility and redraws cities for the stored choice.
			if (proviceList == null) {
				proviceList = view.findViewById(R.id.screen_list_province);
				if (addresstype.isSelected())
					proviceList.setVisibility(View.VISIBLE);
				if (startproviceList != null && addresstype.isSelected()) {
					startproviceList.setVisibility(View.GONE);
				}
				// Row 0 is 全部 and province i sits at row i + 1. For provinces [A, B] the rows are
				// [全部, A, B], and a saved proScreen of B selects row 2.
				final List<String> list = new ArrayList<>();
				int selectIndex = 0;
				list.add("全部");
				if (TourHelpBean.province != null) {
					for (int i = 0; i < TourHelpBean.province.length(); i++) {
						String province = TourHelpBean.province.optJSONObject(i).optString("parent");
						if (province.equals(TourHelpBean.proScreen)) {
							JSONArray array = TourHelpBean.province.optJSONObject(i).optJSONArray("child");
							// City rows are drawn here only when the destination tab is active, so
							// they do not replace the start city rows in the shared list.
							if (addresstype.isSelected()) {
								setCityScreen(view, dialog, array);
							}
							selectIndex = i + 1;
						}
						list.add(province);
					}
				}
				if (proviceAdapter == null) {
					proviceAdapter = new ScreenProviceAdapter(context, dialog);
				}
				BaseAdapter adapter = (BaseAdapter) proviceList.getAdapter();

				if (adapter == null) {
					proviceList.setAdapter(proviceAdapter);
				}
				proviceAdapter.setData(list);
				proviceList.setSelection(selectIndex);

				// The listener captures this list, and the list is built only once per Builder, so
				// later cache changes do not reach these rows.
				proviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
											int position, long id) {
						String provice = list.get(position);
						proviceAdapter.notifyDataSetChanged();
						// Choosing 全部 clears both the province and the city choice and hides the
						// city list.
						if ("全部".equals(provice)) {
							dialog.provice = null;
							dialog.cityScreen = null;
							//设置城市列表选中为 非
							if (tiemList != null && tiemList.getVisibility() == View.VISIBLE) {
								tiemList.setVisibility(View.GONE);
							}
						} else {
							// Switching to a different province drops the old city. Tapping the
							// same province again keeps it.
							if (!provice.equals(dialog.provice)) {
								dialog.cityScreen = null;
							}
							dialog.provice = provice;
							if (tiemList != null && tiemList.getVisibility() == View.GONE) {
								tiemList.setVisibility(View.VISIBLE);
							}
							// position - 1 undoes the 全部 offset, so tapping row 2 reads province
							// index 1.
							JSONArray array = TourHelpBean.province.optJSONObject(position - 1).optJSONArray("child");
							setCityScreen(view, dialog, array);
						}

					}

				});
			} else {
				// Re-entry from the destination tab shows this list and hides the start list. It
				// then either hides the city list when nothing is chosen or redraws the cities for
				// dialog.provice.
				proviceList.setVisibility(View.VISIBLE);
				if (addresstype.isSelected() && startproviceList != null) {
					startproviceList.setVisibility(View.GONE);
					if (dialog.provice == null) {
						if (tiemList != null && dialog.cityScreen == null) {
							tiemList.setVisibility(View.GONE);
						}
					} else if (TourHelpBean.province != null) {
						// This branch runs only when the province cache has been loaded.
						for (int i = 0; i < TourHelpBean.province.length(); i++) {
							String province = TourHelpBean.province.optJSONObject(i).optString("parent");
							if (province.equals(dialog.provice)) {
								JSONArray array = TourHelpBean.province.optJSONObject(i).optJSONArray("child");

								setCityScreen(view, dialog, array);
							}
						}
					}
				}
			}

		}

		/**
		 * Created lazily on the first destination render and reused after that.
		 */
		private ScreenProviceAdapter proviceAdapter;

		/**
		 * 城市选中
		 *
		 * @param dialog
		 * @param array
		 */
		public void setCityScreen(View view, SupplierShopCustomDialog dialog, JSONArray array) {
			// Because it shares tiemList and adapter with every other tab, this replaces whatever
			// the list was showing.
			if (tiemList == null) {
				tiemList = view.findViewById(R.id.screen_list);
			}
			if (tiemList.getVisibility() == View.GONE) {
				tiemList.setVisibility(View.VISIBLE);
			}
			int select = 0;
			List<String> list = new ArrayList<>();
			// Each row is city_name and id joined by an underscore; name X with id 7 gives "X_7".
			// The preselected row is matched against TourHelpBean.cityScreen, not against the
			// dialog's working value.
			for (int i = 0; i < array.length(); i++) {
				String pid = array.optJSONObject(i).optString("id");
				String pv = array.optJSONObject(i).optString("city_name");
				if (pv.equals(TourHelpBean.cityScreen)) {
					select = i + 1;
				}
				list.add(pv + "_" + pid);
			}

			if (adapter == null) {
				adapter = new ScreenAdapter(context, dialog);
			}
			BaseAdapter adp = (BaseAdapter) tiemList.getAdapter();
			if (adp == null) {
				tiemList.setAdapter(adapter);
			}
			adapter.setData(list);
			tiemList.setSelection(select);
		}

		/***
		 * 获取出发地
		 * @param dialog
		 * @param callBack
		 */
		private void getStartAddress(final SupplierShopCustomDialog dialog, final CallBack callBack) {
			// Same request and parsing as getAddress but against the start-city endpoint. Results
			// go to TourHelpBean.startprovince and render through setStartProvinceScreen.
			url = "https://www.travel-app.example/api/concept_travel/app_supply_list_f_city";


			ArrayMap<String, String> maps = new ArrayMap<>();
			maps.put("assistant_id", UserInfoCache.getUserBaseInfo(context, "id"));
			maps.put("branch_id", UserInfoCache.getUserSellerInfo(context, "id"));
			maps.put("supply_type", supply_type);
			if (GeneralUtil.strNotNull(route_type)) {
				maps.put("tab", route_type);
			} else {
				maps.put("tab", "");
			}
			if (GeneralUtil.strNotNull(supplierId)) {
				maps.put("admin_id", supplierId);
			} else {
				maps.put("admin_id", supplierId);
			}

			NetHelper.bindLifecycel(context).post(url)
					.setParameters(maps)
					.printData()
					.resultString(new StringCallback() {
						@Override
						public void onSucceed(String result) {
							try {
								JSONObject object = new JSONObject(result);
								int statues = object.optInt("status");
								if (1 == statues) {
									// Each entry gets the same shape as the destination cache, so
									// both province screens read parent and child the same way.
									TourHelpBean.startprovince = new JSONArray();
									JSONArray data = object.optJSONArray("data").getJSONArray(0);
									for (int i = 0; i < data.length(); i++) {
										JSONObject tp = new JSONObject();
										tp.put("parent", data.optJSONObject(i).optJSONObject("parent").optString("t_city"));
										tp.put("child", data.optJSONObject(i).optJSONArray("child"));
										TourHelpBean.startprovince.put(tp);
									}
								}
							} catch (JSONException e) {
								// A malformed reply drops the partial start cache, leaving only 全部
								// in the start list.
								TourHelpBean.startprovince = null;
								e.printStackTrace();
							} finally {
								// As in getAddress, the spinner is hidden and the list is rendered
								// whatever the outcome.
								if (province_progress != null)
									province_progress.setVisibility(View.GONE);
								setStartProvinceScreen(dialog.contentView, dialog);
								if (callBack != null) {
									callBack.callBack();
								}
							}
						}

						@Override
						public void onError(int errorType, String result) {
							if (province_progress != null)
								province_progress.setVisibility(View.GONE);
							setStartProvinceScreen(dialog.contentView, dialog);
							if (callBack != null) {
								callBack.callBack();
							}
						}
					});

		}

		//出发地省份列表；
		private StartProviceAdapter startproviceAdapter;

		/**
		 * Mirrors setProvinceScreen for start points: it uses startproviceList,
		 * startproviceAdapter and TourHelpBean.startprovince.
		 */
		private void setStartProvinceScreen(View view, SupplierShopCustomDialog dialog) {
			province_progress.setVisibility(View.GONE);
			// Unlike the destination list, this list is made visible on its first render whatever
			// tab is selected. Its cities are drawn at once when a saved start province matches.
			if (startproviceList == null) {
				startproviceList = view.findViewById(R.id.start_screen_list_province);
				startproviceList.setVisibility(View.VISIBLE);

				final List<String> list = new ArrayList<>();
				int selectIndex = 0;
				list.add("全部");
				if (TourHelpBean.startprovince != null) {
					for (int i = 0; i < TourHelpBean.startprovince.length(); i++) {
						String province = TourHelpBean.startprovince.optJSONObject(i).optString("parent");
						// The match is against TourHelpBean.startproScreen, so the row and the
						// cities come from the last confirmed filter.
						if (province.equals(TourHelpBean.startproScreen)) {
							JSONArray array = TourHelpBean.startprovince.optJSONObject(i).optJSONArray("child");
							setStartCityScreen(view, dialog, array);
							selectIndex = i + 1;
						}
						list.add(province);
					}
				}
				if (startproviceAdapter == null) {
					startproviceAdapter = new StartProviceAdapter(context, dialog);
				}
				BaseAdapter adapter = (BaseAdapter) startproviceList.getAdapter();
				if (adapter == null) {
					startproviceList.setAdapter(startproviceAdapter);
				}

				startproviceAdapter.setData(list);
				startproviceList.setSelection(selectIndex);

				startproviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
											int position, long id) {
						// Same rules as the destination list, but this writes dialog.startprovice
						// and dialog.startcityScreen.
						String provice = list.get(position);
						startproviceAdapter.notifyDataSetChanged();
						if ("全部".equals(provice)) {
							dialog.startprovice = null;
							dialog.startcityScreen = null;
							//设置城市列表选中为 非
							if (tiemList != null && tiemList.getVisibility() == View.VISIBLE) {
								tiemList.setVisibility(View.GONE);
							}
						} else {
							if (!provice.equals(dialog.startprovice)) {
								dialog.startcityScreen = null;
							}
							dialog.startprovice = provice;
							if (tiemList != null && tiemList.getVisibility() == View.GONE) {
								tiemList.setVisibility(View.VISIBLE);
							}
							// position - 1 removes the 全部 row before indexing the start cache.
							JSONArray array = TourHelpBean.startprovince.optJSONObject(position - 1).optJSONArray("child");
							setStartCityScreen(view, dialog, array);
						}

					}

				});
			} else {
				// Re-entry from the start tab hides the destination list first, so only one
				// province list shows.
				if (proviceList != null)
					proviceList.setVisibility(View.GONE);
				startproviceList.setVisibility(View.VISIBLE);

				if (dialog.startprovice == null) {
					if (tiemList != null && dialog.startcityScreen == null) {
						tiemList.setVisibility(View.GONE);
					}
				} else if (TourHelpBean.startprovince != null) {
					for (int i = 0; i < TourHelpBean.startprovince.length(); i++) {
						String province = TourHelpBean.startprovince.optJSONObject(i).optString("parent");
						if (province.equals(dialog.startprovice)) {
							JSONArray array = TourHelpBean.startprovince.optJSONObject(i).optJSONArray("child");
							setStartCityScreen(view, dialog, array);
						}
					}
				}
			}
		}

		//出发地城市列表
		public void setStartCityScreen(View view, SupplierShopCustomDialog dialog, JSONArray array) {
			// Same row format as setCityScreen. The preselected row is matched against
			// TourHelpBean.startcityScreen.
			if (tiemList == null) {
				tiemList = view.findViewById(R.id.screen_list);
			}
			if (tiemList.getVisibility() == View.GONE) {
				tiemList.setVisibility(View.VISIBLE);
			}
			int select = 0;
			List<String> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				String pid = array.optJSONObject(i).optString("id");
				String pv = array.optJSONObject(i).optString("city_name");
				if (pv.equals(TourHelpBean.startcityScreen)) {
					select = i + 1;
				}
				list.add(pv + "_" + pid);
			}

			if (adapter == null) {
				adapter = new ScreenAdapter(context, dialog);
			}
			BaseAdapter adp = (BaseAdapter) tiemList.getAdapter();
			if (adp == null) {
				tiemList.setAdapter(adapter);
			}
			adapter.setData(list);
			tiemList.setSelection(select);
		}

		//获取行程天数
		private void setProductdaysScreen(View view, SupplierShopCustomDialog dialog) {
			// Posts with no extra parameters. The status is read as a string here, which also
			// matches a numeric 1 in the reply.
			url = "https://www.travel-app.example/api/concept_travel/app_schedule_days_list";
			NetHelper.bindLifecycel(context).
					post(url)
					.addParameters(new Action1<ArrayMap<String, String>>() {
						@Override
						public void call(ArrayMap<String, String> parameters) {
						}
					})
					.resultString(new StringCallback() {
						@Override
						public void onSucceed(String result) {
							// A status other than 1, or a failed request, falls back to the
							// default day list. A reply that cannot be parsed leaves the list as
							// it was.
							try {
								JSONObject object = new JSONObject(result);
								if ("1".equals(object.optString("status"))) {
									JSONArray array = object.optJSONArray("data");
									setXctsScreen(view, dialog, array);
								} else {
									setXctsScreen(view, dialog, null);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onError(int errorType, String result) {
							setXctsScreen(view, dialog, null);
						}
					});
		}

		//显示行程天数
		private void setXctsScreen(View view, SupplierShopCustomDialog dialog, JSONArray json_data) {
			int select = 0;
			if (tiemList == null) {
				tiemList = view.findViewById(R.id.screen_list);
			}
			if (tiemList.getVisibility() == View.GONE) {
				tiemList.setVisibility(View.VISIBLE);
			}
			List<String> list = new ArrayList<>();
			// 不限 is row 0. With no server data the rows are 不限, 1, 2, 3; otherwise there is one
			// row per array element, and an element that cannot be read as a string is skipped.
			list.add("不限");

			if (json_data == null) {
				list.add("1");
				list.add("2");
				list.add("3");
			} else {
				for (int i = 0; i < json_data.length(); i++) {
					try {
						list.add(json_data.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// The list index is used as the row index directly, because 不限 already sits at index 0
			// of the list itself.
			for (int i = 0; i < list.size() - 1; i++) {
				String pv = list.get(i);
				if (pv.equals(TourHelpBean.xctsScreen)) {
					select = i;
				}
			}

			if (adapter == null) {
				adapter = new ScreenAdapter(context, dialog);
			}
			BaseAdapter adp = (BaseAdapter) tiemList.getAdapter();
			if (adp == null) {
				tiemList.setAdapter(adapter);
			}
			adapter.setData(list);
			tiemList.setSelection(select);
		}


		private void setcglxScreen(View view, SupplierShopCustomDialog dialog) {
			int select = 0;
			if (tiemList == null) {
				tiemList = view.findViewById(R.id.screen_list);
			}
			if (tiemList.getVisibility() == View.GONE) {
				tiemList.setVisibility(View.VISIBLE);
			}
			// Fixed rows. The saved TourHelpBean.cglxScreen picks the starting selection, and the
			// default is row 0 (全部).
			List<String> list = new ArrayList<>();
			list.add("全部");
			list.add("自采");
			list.add("他采");


			for (int i = 0; i < 2; i++) {
				String pv = list.get(i);
				if (pv.equals(TourHelpBean.cglxScreen)) {
					select = i;
				}
			}
			if (adapter == null) {
				adapter = new ScreenAdapter(context, dialog);
			}
			BaseAdapter adp = (BaseAdapter) tiemList.getAdapter();
			if (adp == null) {
				tiemList.setAdapter(adapter);
			}
			adapter.setData(list);
			tiemList.setSelection(select);

		}

		/**
		 * 产品类型  已上架 未上架 待审核 审核失败
		 */
		private void setProductlxScreen(View view, SupplierShopCustomDialog dialog) {
			int select = 0;
			if (tiemList == null) {
				tiemList = view.findViewById(R.id.screen_list);
			}
			if (tiemList.getVisibility() == View.GONE) {
				tiemList.setVisibility(View.VISIBLE);
			}
			// Fixed status rows. The row whose label equals TourHelpBean.productlxScreen starts
			// selected.
			List<String> list = new ArrayList<>();
			list.add("全部");
			list.add("已上架");
			list.add("未上架");
			list.add("待审核");
			list.add("审核失败");

			for (int i = 0; i < list.size() - 1; i++) {
				String pv = list.get(i);
				if (pv.equals(TourHelpBean.productlxScreen)) {
					select = i;
				}
			}
			if (adapter == null) {
				adapter = new ScreenAdapter(context, dialog);
			}
			BaseAdapter adp = (BaseAdapter) tiemList.getAdapter();
			if (adp == null) {
				tiemList.setAdapter(adapter);
			}
			adapter.setData(list);
			tiemList.setSelection(select);

		}

		/**
		 * 团队类型
		 *
		 * @param dialog
		 */
		private void setctlxScreen(View view, SupplierShopCustomDialog dialog) {
			int select = 0;
			if (tiemList == null) {
				tiemList = view.findViewById(R.id.screen_list);
			}
			if (tiemList.getVisibility() == View.GONE) {
				tiemList.setVisibility(View.VISIBLE);
			}
			// Fixed team-type rows. They are matched against TourHelpBean.ctlxScreen.
			List<String> list = new ArrayList<>();
			list.add("全部");
			list.add("当地参团");
			list.add("跟团游");

			for (int i = 0; i < 2; i++) {
				String pv = list.get(i);
				if (pv.equals(TourHelpBean.ctlxScreen)) {
					select = i;
				}
			}
			if (adapter == null) {
				adapter = new ScreenAdapter(context, dialog);
			}
			BaseAdapter adp = (BaseAdapter) tiemList.getAdapter();
			if (adp == null) {
				tiemList.setAdapter(adapter);
			}
			adapter.setData(list);
			tiemList.setSelection(select);
		}

		/**
		 * 产品分类
		 *
		 * @param dialog
		 */
		private void setcpflScreen(View view, SupplierShopCustomDialog dialog) {
			int select = 0;
			if (tiemList == null) {
				tiemList = view.findViewById(R.id.screen_list);
			}
			if (tiemList.getVisibility() == View.GONE) {
				tiemList.setVisibility(View.VISIBLE);
			}
			List<String> list = new ArrayList<>();
			list.add("全部");
			// The row set depends on the content layout: lib_screen_layout gets four route
			// categories, and any other layout gets two.
			if (R.layout.lib_screen_layout == resID) {
				//线路产品分类
				list.add("周边游");
				list.add("国内游");
				list.add("出境游");
				list.add("港澳台");
			} else {
				//专供分类，平台分类
				list.add("专供产品");
				list.add("平台产品");
			}


			for (int i = 0; i < list.size() - 1; i++) {
				String pv = list.get(i);
				if (pv.equals(TourHelpBean.cpflScreen)) {
					select = i;
				}
			}

			if (adapter == null) {
				adapter = new ScreenAdapter(context, dialog);
			}
			BaseAdapter adp = (BaseAdapter) tiemList.getAdapter();
			if (adp == null) {
				tiemList.setAdapter(adapter);
			}
			adapter.setData(list);
			tiemList.setSelection(select);
		}

		private void setTimeScreen(View view, SupplierShopCustomDialog dialog) {
			int select = 0;
			if (tiemList == null) {
				tiemList = view.findViewById(R.id.screen_list);
			}
			if (tiemList.getVisibility() == View.GONE) {
				tiemList.setVisibility(View.VISIBLE);
			}
			List<String> list = new ArrayList<>();
			list.add("全部");
			Calendar c = Calendar.getInstance();
			/*给日历设置时间*/
			c.setTime(new Date());
			/*从月初算起，避免月末日期跨月*/
			c.set(Calendar.DAY_OF_MONTH, 1);
			int currentMonth = c.get(Calendar.MONTH);

			// Lists six month numbers starting with the current month. Calendar wraps past
			// December, so starting in November gives 11, 12, 1, 2, 3, 4, and a saved timeScreen
			// of "1" selects row 3.
			for (int i = 0; i < 6; i++) {
				/*往后推 i 个月*/
				c.set(Calendar.MONTH, currentMonth + i);
				// Adding 1 turns Calendar's zero-based month into a value from 1 to 12, which is
				// the text compared with timeScreen.
				int nextMonth = c.get(Calendar.MONTH) + 1;
				list.add(nextMonth + "");
				if ((nextMonth + "").equals(TourHelpBean.timeScreen))
					select = i + 1;
			}

			if (adapter == null) {
				adapter = new ScreenAdapter(context, dialog);
			}
			BaseAdapter adp = (BaseAdapter) tiemList.getAdapter();
			if (adp == null) {
				tiemList.setAdapter(adapter);
			}
			adapter.setData(list);
			tiemList.setSelection(select);

		}

		/**
		 * Built once per Builder. The SortAdapter receives the rows from setSortCondition and the
		 * dialog.
		 */
		private void setSort(View view, SupplierShopCustomDialog dialog) {
			if (sortList == null) {
				sortList = view.findViewById(R.id.sort_list);
				SortAdapter adapter = new SortAdapter(context, sort, dialog);
				sortList.setAdapter(adapter);
			}

		}

		/**
		 * Looks up every tab view and attaches its click handler. Each non-address tab follows the
		 * same steps: clear the selection, hide the province panel, show the shared list, mark
		 * itself selected, then fill the list.
		 */
		private void setListener(final View view,
								 final SupplierShopCustomDialog dialog) {
			province_progress = view.findViewById(R.id.province_progress);
			province_progress.setVisibility(View.VISIBLE);
			list_province_layout = view.findViewById(R.id.list_province_layout);
			xctsSelected = view.findViewById(R.id.xcts_lay);

			// The trip-days tab only appears when route_type is exactly "-11". Its data comes from
			// a request on every tap.
			if ("-11".equals(route_type)) {
				xctsSelected.setVisibility(View.VISIBLE);
				xctsSelected.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resetState();
						list_province_layout.setVisibility(View.GONE);
						if (tiemList != null) {
							tiemList.setVisibility(View.VISIBLE);
						}
						if (proviceList != null)
							list_province_layout.setVisibility(View.GONE);
						xctsSelected.setSelected(true);
						setProductdaysScreen(view, dialog);

					}
				});
			} else {
				xctsSelected.setVisibility(View.GONE);
			}
			startAddress = view.findViewById(R.id.start_address);
			addresstype = view.findViewById(R.id.addresstype);
			go_product_type = view.findViewById(R.id.go_product_type);
			// go_product_type and cgtype may be absent from the layout, so they are wired only
			// when found. The remaining tabs are used without a null check.
			if (go_product_type != null) {
				go_product_type.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resetState();
						list_province_layout.setVisibility(View.GONE);
						if (tiemList != null) {
							tiemList.setVisibility(View.VISIBLE);
						}
						if (proviceList != null)
							list_province_layout.setVisibility(View.GONE);
						go_product_type.setSelected(true);
						setProductlxScreen(view, dialog);

					}
				});
			}
			cgtype = view.findViewById(R.id.cgtype);
			if (cgtype != null) {
				cgtype.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resetState();
						list_province_layout.setVisibility(View.GONE);
						if (tiemList != null) {
							tiemList.setVisibility(View.VISIBLE);
						}
						if (proviceList != null)
							list_province_layout.setVisibility(View.GONE);
						cgtype.setSelected(true);
						setcglxScreen(view, dialog);

					}
				});
			}
			grouptype = view.findViewById(R.id.grouptype);
			producttype = view.findViewById(R.id.producttype);
			gotime = view.findViewById(R.id.gotime);

			// Shows the spinner first. If the destination list has not rendered yet, the tap does
			// nothing else, and the spinner stays until getAddress renders the list.
			addresstype.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (province_progress != null)
						province_progress.setVisibility(View.VISIBLE);
					// With no cached destination data the shared list is hidden, so rows left over
					// from another tab do not show.
					if (TourHelpBean.province == null && tiemList != null) {
						tiemList.setVisibility(View.GONE);
					}
					if (proviceList != null) {
						resetState();
						list_province_layout.setVisibility(View.VISIBLE);
						proviceList.setVisibility(View.VISIBLE);
						if (startproviceList != null) {
							startproviceList.setVisibility(View.GONE);
						}
						addresstype.setSelected(true);
						setProvinceScreen(view, dialog);

					}
				}
			});
			// Same pattern as the destination tab, but for the start list. It hides the
			// destination list so the two never show together.
			startAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (province_progress != null)
						province_progress.setVisibility(View.VISIBLE);

					// With no start cache the shared list is hidden for the same reason as on the
					// destination tab.
					if (TourHelpBean.startprovince == null && tiemList != null) {
						tiemList.setVisibility(View.GONE);
					}
					if (startproviceList != null) {
						resetState();
						list_province_layout.setVisibility(View.VISIBLE);
						startproviceList.setVisibility(View.VISIBLE);
						if (proviceList != null) {
							proviceList.setVisibility(View.GONE);
						}
						startAddress.setSelected(true);
						setStartProvinceScreen(view, dialog);
					}
				}
			});

			grouptype.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resetState();
					list_province_layout.setVisibility(View.GONE);
					if (tiemList != null) {
						tiemList.setVisibility(View.VISIBLE);
					}
					if (proviceList != null)
						list_province_layout.setVisibility(View.GONE);
					grouptype.setSelected(true);
					setctlxScreen(view, dialog);
				}
			});

			producttype.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resetState();
					list_province_layout.setVisibility(View.GONE);
					if (tiemList != null) {
						tiemList.setVisibility(View.VISIBLE);
					}
					if (proviceList != null)
						list_province_layout.setVisibility(View.GONE);
					producttype.setSelected(true);
					setcpflScreen(view, dialog);
				}
			});

			// Unlike the other tabs, the time tab is marked selected before the province panel is
			// hidden. The end state is the same.
			gotime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resetState();
					gotime.setSelected(true);
					list_province_layout.setVisibility(View.GONE);
					if (tiemList != null) {
						tiemList.setVisibility(View.VISIBLE);
					}
					if (proviceList != null)
						list_province_layout.setVisibility(View.GONE);
					setTimeScreen(view, dialog);
				}
			});
		}

		/**
		 * Clears the selected state of every tab before one is reselected. xctsSelected is always
		 * looked up in setListener, while the optional tabs are null-checked.
		 */
		private void resetState() {
			addresstype.setSelected(false);
			grouptype.setSelected(false);
			producttype.setSelected(false);
			gotime.setSelected(false);
			xctsSelected.setSelected(false);

			if (cgtype != null) {
				cgtype.setSelected(false);
			}
			if (go_product_type != null) {
				go_product_type.setSelected(false);
			}
			if (startAddress != null) {
				startAddress.setSelected(false);
			}
		}

		/**
		 * Optional hook run after an address request has rendered its list. create() passes null.
		 */
		interface CallBack {
			void callBack();
		}

	}

	/**
	 * Drops both cached province lists so the next create() must fetch them again. It leaves the
	 * filter values alone.
	 */
	private static void emptyProvince() {
		TourHelpBean.province = null;
		TourHelpBean.startprovince = null;
	}
}
