/*
 * Binds one tour product from a JSON-like map into a seller's product card, showing prices, rebate
 * range, who sourced it, brand, a status label and a red-packet badge. initView caches the views
 * once, and initData fills them on each bind and attaches click listeners that capture the parsed
 * tour. The shelf button reads its own label to choose between listing the product (opening a
 * product-library screen) and taking it down (confirm dialog, then setAssistantStatus). On a
 * successful take-down the card asks the adapter's fragment to refresh the list.
 */
package com.gallera.v21Version.card;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.base.BaseCard;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.tour.activity.calendar_activity.CalendarActivity2;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.v21Version.adapter.SellTourAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.CusFntButton;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SellTourCard extends BaseCard {

	private LinearLayout bottom_lay, fen_lay;
	private TextView price_txt, caigou_txt, fen_txt, tagtxt, sale_price_txt;
	private CusFntButton shelvesBtn;
	private ImageView tour_img;
	private CusFntTextView tour_title, tour_pinpai;
	private CusFntTextView state_txt;
	private CusFntButton updateBtn;// 改价
	private CusFntButton xiadan_btn;// 下单
	private CusFntButton shareBtn;// 下单
	/**
	 * Rebuilt on every showExitDialog call; the confirm callback dismisses it through this field,
	 * so it must be assigned before the user can confirm.
	 */
	private BaseDialog exitDialog;
	/**
	 * Created once per card view in initView, shown while the status request runs and dismissed in
	 * both network callbacks.
	 */
	private LoadingDialog dialog;
	private ImageView selectImg;
	private ImageView redbag;//红包

	public SellTourCard() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_sell_tour_layout;
	}

	@Override
	protected void initView(View view) {
		selectImg = view.findViewById(R.id.selectImg);// 选择批量改价
		dialog = LoadingDialog.createDialog(this.context);
		tagtxt = view.findViewById(R.id.tagtxt);
		tour_img = view.findViewById(R.id.tour_img);
		tour_title = view.findViewById(R.id.tour_title);
		tour_pinpai = view.findViewById(R.id.tour_pinpai);
		caigou_txt = view.findViewById(R.id.caigou_txt);
		fen_txt = view.findViewById(R.id.fen_txt);
		state_txt = view.findViewById(R.id.stateTextView);
		updateBtn = view.findViewById(R.id.updateBtn);// 改价
		shelvesBtn = view.findViewById(R.id.shelvesBtn);// 上下架
		shareBtn = view.findViewById(R.id.shareBtn);// 下单
		sale_price_txt = view.findViewById(R.id.tv_salePrice);
		price_txt = view.findViewById(R.id.tv_productPrice);
		redbag = view.findViewById(R.id.redBag);
		bottom_lay = (LinearLayout) view.findViewById(R.id.bottom_lay);
		// Hidden when the view is created; nothing else in this class shows it again.
		bottom_lay.setVisibility(View.GONE);
		xiadan_btn = view.findViewById(R.id.xiadan_btn);
		fen_lay = view.findViewById(R.id.fen_lay);
	}

	@Override
	public void initData(final Object map,final int position) throws Exception {
		try {
			if (null != map) {
				// The map is re-parsed from its toString(), so it must be a JSONObject or a JSON
				// string; a parse failure ends in the catch block's failure toast.
				final JSONObject tour = new JSONObject(map.toString());
				int price = tour.optInt("min_price");
				// Reset on every bind so a recycled card does not keep them; only status 5 with
				// assistant status 5 shows them again.
				shareBtn.setVisibility(View.GONE);
				updateBtn.setVisibility(View.GONE);
				price_txt.setText("¥" + price);
				tour_title.setText("\t\t\t\t\t" + tour.optString("product_name"));
				tagtxt.setText(tour.optString("f_city_name") + "出发");

				// In edit mode a check image reflects the item's "select" flag, for batch price
				// changes; outside edit mode it is hidden.
				if (tour.optBoolean("edit")) {
					selectImg.setVisibility(View.VISIBLE);
					if (tour.optBoolean("select")) {
						selectImg.setImageResource(R.drawable.img_blue_selected);
					} else {
						selectImg.setImageResource(R.drawable.img_uncheck_gray);
					}
				} else {
					selectImg.setVisibility(View.GONE);
				}
				sale_price_txt.setText("" + GeneralUtil.getNum(tour.optString("adult_min_price")));
				price_txt.setText("" + GeneralUtil.getNum(tour.optString("cost_adult_min_price")));
				// The profit row is shown unless the stored is_show_profit preference is false; it
				// defaults to true.
				if ((boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true)) {
					fen_lay.setVisibility(View.VISIBLE);
					String min_rebate = tour.optString("min_rebate");
					String max_rebate = tour.optString("max_rebate");
					// With both bounds present, "5" and "8" give "5-8", while "5" and "5" give
					// just "5".
					if (GeneralUtil.strNotNull(min_rebate) && GeneralUtil.strNotNull(max_rebate)) {
						if (min_rebate.equals(max_rebate)) {
							fen_txt.setText(min_rebate);
						} else {
							fen_txt.setText(min_rebate + "-" + max_rebate);
						}

					} else if (!GeneralUtil.strNotNull(min_rebate) && !min_rebate.equals(max_rebate)) {
						if (GeneralUtil.strNotNull(max_rebate)) {
							if (max_rebate.equals("0")) {
								fen_txt.setText(max_rebate);
							} else {
								fen_txt.setText("0" + "-" + max_rebate);
							}

						} else {
							fen_txt.setText("0");
						}

					} else {
						fen_txt.setText(min_rebate);

					}

				} else {
					fen_lay.setVisibility(View.GONE);
				}
				String assistant_id = tour.optString("assistant_id");
				caigou_txt.setVisibility(View.VISIBLE);
				// Labelled as self-sourced only when the product's assistant_id equals the cached
				// id of the logged-in user.
				if (assistant_id.equals(UserInfoCache.getUserBaseInfo(context, "id"))) {
					caigou_txt.setText("自采");
				} else {
					caigou_txt.setText("他采");
				}
				if (GeneralUtil.strNotNull(tour.optString("product_brand"))) {
					tour_pinpai.setText(tour.optString("product_brand"));
					tour_pinpai.setVisibility(View.VISIBLE);
				} else {
					tour_pinpai.setVisibility(View.GONE);
				}
				// Status 2 means unlisted, 1 means pending review with profit forced to "0", 6
				// means purchase banned, and 5 defers to assistant_price_status; any other status
				// leaves state_txt as it was.
				int status = tour.optInt("status");
				if (2 == status) {
					goneBtns();// 未上架
					state_txt.setText("未上架");
				} else if (1 == status) {// 待审核
					fen_txt.setText("0");
					goneBtns();// 未上架
					state_txt.setText("待审核");
				} else if (6 == status) {// 禁止采购
					goneBtns();// 未上架
					state_txt.setText("禁止采购");
				} else if (5 == status) {
					// Assistant status 4 means banned from sale, 2 gives a "上架" button, and 5
					// gives "下架" plus share and update; 1 means pending review, and anything else
					// is unlisted.
					int assistant_status = tour.optInt("assistant_price_status");
					if (4 == assistant_status) {
						goneBtns();// 未上架
						state_txt.setText("禁止出售");
					} else if (2 == assistant_status) {
						visableBtns();// 可采购
						shelvesBtn.setText("上架");
						shelvesBtn.setEnabled(true);
						state_txt.setText("");
					} else if (5 == assistant_status) {// 可用
						visableBtns();// 可采购
						shelvesBtn.setText("下架");
						shareBtn.setVisibility(View.VISIBLE);
						updateBtn.setVisibility(View.VISIBLE);
						shelvesBtn.setEnabled(true);
						state_txt.setText("");
					} else if (1 == assistant_status) {
						fen_txt.setText("0");
						goneBtns();// 未上架
						state_txt.setText("待审核");
					} else {
						goneBtns();// 未上架
						state_txt.setText("未上架");
					}
				}
				String thumb = tour.optString("thumb");
				String company = tour.optString("company_name");
				ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(thumb), tour_img,8.0f);

				// Tags record the adapter position; nothing in this class reads them back.
				shelvesBtn.setTag(position);
				shareBtn.setTag(position);
				shelvesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The label set by the status branch above drives the action, so changing
						// those texts changes what a click does.
						String flag = ((Button) v).getText().toString();
						if ("上架".equals(flag)) {
							Intent intent;
							// optString returns "" for a missing key, so only an explicit "0"
							// opens NewTravelLibActivity; any other value, empty included, opens
							// TravelProductLibActivity.
							if (!"0".equals(tour.optString("is_favorable"))) {
								intent = new Intent(context, TravelProductLibActivity.class);
							} else {
								intent = new Intent(context, NewTravelLibActivity.class);
							}
							intent.putExtra("productInfo", map.toString());
							// from=1 marks a listing flow; the price-change button below sends
							// from=2 to the same activity.
							intent.putExtra("from", 1);
							intent.putExtra("activityName", "newMyProductCard");
							((BaseActivity) context).startActivityForResult(intent, 0);
						} else {
							showExitDialog(tour);

						}

					}
				});
				shareBtn.setText("下单");
				xiadan_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, CalendarActivity2.class);
						intent.putExtra("p_id", tour.optString("product_id"));
						((BaseActivity)context).startActivity(intent);
					}
				});
				updateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, NewTravelLibActivity.class);
						intent.putExtra("productInfo", map.toString());
						intent.putExtra("from", 2);
						intent.putExtra("activityName", "newMyProductCard");
						((BaseActivity) context).startActivityForResult(intent, 0);
					}
				});

				// && binds tighter than ||, so the badge shows when a marketing flag of 1 or 2 has
				// favorable_money above 0, or when redpack alone is above 0.
				String is_favorable = tour.optString("is_favorable");//1、2是参与营销的
				if ((is_favorable.equals("1") || is_favorable.equals("2")) && tour.optDouble("favorable_money") > 0 ||
						tour.optDouble("redpack")>0) {
					redbag.setVisibility(View.VISIBLE);
				}else {
					redbag.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			GeneralUtil.toastShow(context, "获取数据失败！");
		}

	}

	/**
	 * Hides the grandparent view of updateBtn, which takes every button under that parent out of
	 * view.
	 */
	public void goneBtns() {
		((View) updateBtn.getParent().getParent()).setVisibility(View.GONE);
	}

	public void visableBtns() {
		((View) updateBtn.getParent().getParent()).setVisibility(View.GONE);
	}

	/**
	 * Only the confirm action sends the request; cancelling just closes the dialog.
	 */
	protected void showExitDialog(final JSONObject tour) {

		exitDialog = new BaseDialog(context, new BaseDialog.OnConfirmAct() {
			@Override
			public void confirmAct() {
				exitDialog.dismiss();
				// The message is set before setAssistantStatus shows the loading dialog, so it
				// appears with the right text.
				dialog.setMessage("正在下架...");
				String productId = tour.optString("product_id");
				String routeType = tour.optString("route_type");
				setAssistantStatus(productId, routeType, 1, null);
			}
		});
		exitDialog.setTitle("温馨提示");
		exitDialog.setCannelTxt("让我再想想");
		try {
			exitDialog.setContentText("下架后该产品将不在您的管家店铺中显示，您确定继续提交吗？");
		} catch (Exception e) {
			e.printStackTrace();
		}
		exitDialog.show();
	}

	/**
	 * Posts product, assistant and category ids with status "2" whatever the type; type 1 handles
	 * a take-down result, and any other type opens NewTravelLibActivity with productInfo on
	 * success.
	 */
	private void setAssistantStatus(final String productId, final String routeType, final int type,
			final String productInfo) {
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("product_id", productId);
		map.put("assistant_id", UserInfoCache.getUserBaseInfo(context, "id"));
		map.put("status", "2");
		map.put("cat_id", routeType);
		// Guard keeps the loading dialog from being shown a second time if a request is already
		// running.
		if (null != dialog && !dialog.isShowing()) {
			dialog.show();
		}
		NetHelper.bindLifecycel(context).post("https://guanjia.example/travel/api/set_assistant_price/assistant_status").setParameters(map)
				.resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					JSONObject data = new JSONObject(result);
					int flag = data.optInt("flag");
					if (type == 1) {
						if (1 == flag) {
							// The card's adapter must be a SellTourAdapter whose fragment can
							// reload, or this cast throws.
							SellTourAdapter sellAdpter = (SellTourAdapter) adapter;
							sellAdpter.fragment.onRefreshing();
							GeneralUtil.toastShowCenter(context, "下架成功！");
						} else {
							GeneralUtil.toastShowCenter(context, "" + data.optString("msg"));
						}
					} else {
						if (1 == flag) {
							Intent intent = new Intent(context, NewTravelLibActivity.class);
							intent.putExtra("productInfo", productInfo);
							intent.putExtra("activityName", "MyProductLibActivity");
							intent.putExtra("from", 1);
							((BaseActivity) context).startActivityForResult(intent, 0);
						} else {
							GeneralUtil.toastShowCenter(context, "改价失败！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON is reported as a failure matching the
					// requested operation.
					if (type == 1) {
						GeneralUtil.toastShowCenter(context, "下架失败！");
					} else {
						GeneralUtil.toastShowCenter(context, "改价失败！");
					}

				}
			}

			@Override
			public void onError(int errorType, String result) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				GeneralUtil.toastShowCenter(context, "下架失败！");
			}
		});
	}

}
