/*
 * Lists recommended products for one member, fetched with the logged-in assistant's id and the
 * member id from the "id" extra. loadData checks the network and posts the request. It turns each
 * item of the reply's data array into a TourAndCruiseBean and appends it to datas, which the
 * adapter shows. Pull-to-refresh resets page to 1 and clears datas before reloading. page decides
 * whether a result ends the refresh or the load-more state, and whether an empty or failed result
 * shows the full-screen error view or just a toast. Tapping a row opens that product's tour
 * details.
 */
package com.gallera.customermanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseActivity;
import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.StringCallback;
import com.gallera.common.newNet.core.Action1;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.customermanagement.adapter.HisLikeListAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.bean.TourAndCruiseBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  @plus 猜他喜欢
 */
public class HisLikeListActivity extends BaseActivity {

	/**
	 * page starts at 1 and goes up after each non-empty result. It only chooses between first-load
	 * and load-more handling and is not sent with the request.
	 */
	private int page = 1;
	private LoadListView his_like_list;
	private LoadingDialog dialog;
	/**
	 * The adapter shows this list, so each clear or add has to be followed by notifyDataSetChanged
	 * for the rows to match.
	 */
	private List<TourAndCruiseBean> datas = new ArrayList<>();
	private HisLikeListAdapter adapter;
	private String member_id = "";
	private LoadDataErrorView error_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_he_like_list);

		// This overwrites the empty default; if the extra is absent, member_id becomes null and is
		// sent that way.
		member_id = getIntent().getStringExtra("id");
		// loadData uses his_like_list and error_view, so initView must have assigned them before
		// this call.
		loadData();
	}

	@Override
	protected void initView() {
		dialog = LoadingDialog.createDialog(this);
		error_view = (LoadDataErrorView) findViewById(R.id.error_view);
		his_like_list = (LoadListView) findViewById(R.id.his_like_list);

		adapter = new HisLikeListAdapter(this, datas);
		his_like_list.setAdapter(adapter);

	}

	@Override
	protected void initValue() {
		setTitle("猜他喜欢");
		his_like_list.setInterface(new LoadListView.LoadListener() {
			@Override
			public void onLoad() {
				// Load-more only ends the footer's loading state; it makes no request.
				his_like_list.loadComplete();
			}
		}, new LoadListView.ReflashListener() {
			@Override
			public void onReflash() {
				page = 1;
				datas.clear();
				// The adapter is notified right after the clear, so the old rows disappear before
				// the new request returns.
				adapter.notifyDataSetChanged();
				loadData();
			}
		});
		his_like_list
				.setOnLoadItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent = new Intent(HisLikeListActivity.this, TourDetailsActivity.class);
						// The row position is shifted down by one to index datas: position 1 maps
						// to datas index 0.
						intent.putExtra("productId", datas.get(position - 1).getProduct_id());
						intent.putExtra("productRoute", datas.get(position - 1).getRoute_type());
						intent.putExtra("tourState", 2);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void recycle() {

	}

	/**
	 * The method is synchronized on the activity, but the callbacks run later, so the lock only
	 * covers issuing the request.
	 */
	private synchronized void loadData() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			his_like_list.reflashComplete();
			error_view.setVisibility(View.VISIBLE);
			// Each error branch passes its own code: -3 here for no network, -2 for a request
			// error, and 1 for an empty or non-succeed reply. Each retry clears datas and reloads
			// from page 1.
			error_view.setErrorStatus(-3, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					page = 1;
					datas.clear();
					loadData();
				}
			});
		} else {
			NetHelper.bindLifecycel(this).post("https://www.travel-app.example/v1/statistics/recommend")
					.addParameters(new Action1<ArrayMap<String, String>>() {
						@Override
						public void call(ArrayMap<String, String> parameters) {
							parameters.put("assistant_id", UserInfoCache.getUserBaseInfo(HisLikeListActivity.this, "id"));
							parameters.put("member_id", member_id);
						}
					}).resultString(new StringCallback() {
				@Override
				public void onSucceed(String result) {

					// The dialog is created in initView but never shown in this class, so the
					// isShowing check only dismisses it if something else showed it.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						JSONObject obj = new JSONObject(result);
						// This reply is parsed by hand. A status other than "succeed" is handled
						// the same way as an empty data array.
						if ("succeed".equals(obj.optString("status"))) {
							JSONArray products = obj.optJSONArray("data");
							if (products != null && products.length() > 0) {
								for (int i = 0; i < products.length(); i++) {
									JSONObject productObj = products
											.getJSONObject(i);
									TourAndCruiseBean b = new TourAndCruiseBean();
									b.setProduct_id(productObj.optString("product_id"));
									b.setProduct_name(productObj.optString("product_name"));
									// Setters are filled from keys with different names as coded,
									// for example sell_price into adult_min_price and assistant_id
									// into favorable_money.
									b.setAdult_min_price(productObj.optString("sell_price"));
									b.setAuto_shevles(productObj.optString("peers_price"));
									b.setMin_profit(productObj.optString("min_rebate"));
									b.setMax_profit(productObj.optString("max_rebate"));
									b.setProduct_brand(productObj.optString("product_brand"));
									b.setThumb(productObj.optString("thumb"));
									b.setF_city_name(productObj.optString("region_name"));
									b.setRoute_type(productObj.optString("route_type"));
									b.setFavorable_money(productObj.optString("assistant_id"));
									datas.add(b);
								}
								adapter.notifyDataSetChanged();
								error_view.setVisibility(View.GONE);

								// page still equal to 1 means this was a fresh load or refresh, so
								// the refresh indicator ends; otherwise the load-more state ends.
								if (page == 1) {
									his_like_list.reflashComplete();
								} else {
									his_like_list.loadComplete();
								}
								page++;
							} else {
								// An empty first page shows the error view with a retry. An empty
								// later page only shows a "no more data" toast, and the rows
								// already loaded stay.
								if (page == 1) {
									his_like_list.reflashComplete();
									error_view.setVisibility(View.VISIBLE);
									error_view.setErrorStatus(1, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											page = 1;
											datas.clear();
											loadData();
										}
									});
								} else {
									GeneralUtil.toastShowCenter(
											HisLikeListActivity.this, "暂无更多数据");
									his_like_list.loadComplete();
								}
							}
						} else {
							if (page == 1) {
								his_like_list.reflashComplete();
								error_view.setVisibility(View.VISIBLE);
								error_view.setErrorStatus(1, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										page = 1;
										datas.clear();
										loadData();
									}
								});
							} else {
								GeneralUtil.toastShowCenter(
										HisLikeListActivity.this, "暂无更多数据");
								his_like_list.loadComplete();
							}
						}
					} catch (JSONException e) {
						// A malformed reply is only logged; neither reflashComplete nor
						// loadComplete is called on this path.
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int errorType, String error) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// On page 1 a failure replaces the list with the error view. On later pages
					// the server's error text is shown as a toast and the list stays.
					if (page == 1) {
						his_like_list.reflashComplete();
						error_view.setVisibility(View.VISIBLE);
						error_view.setErrorStatus(-2, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								page = 1;
								datas.clear();
								loadData();
							}
						});
					} else {
						his_like_list.loadComplete();
						GeneralUtil.toastShowCenter(HisLikeListActivity.this, error);
					}
				}
			});
		}
	}
}
