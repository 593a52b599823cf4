/*
 * Renders one row of the seller's product list from a JSON product record and wires its buttons to
 * follow-up screens or to a delisting request. initView looks up the child views once and applies
 * the profit display preference. initData, called with a record and its row position, fills the
 * texts, sets the shelf button's label, colour and enabled state from the product status and the
 * assistant price status, and attaches click listeners that capture that record. The shelf
 * button's click is decided by its current label: the listing label opens a pricing calendar, and
 * any other label opens a confirmation dialog. Confirming posts a status change through
 * setAssistantStatus and, on success, asks the owning fragment to reload.
 */
package com.gallera.newrevision.sell;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.base.BaseCard;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.tour.activity.calendar_activity.CalendarActivity2;
import com.gallera.tour.activity.calendar_activity.LibPriceInfo;
import com.gallera.tour.activity.calendar_activity.NewProductLibCalendarActivity;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

//产品列表
public class SellTourCard extends BaseCard {

	private View profit;
	private Button shelvesBtn;
	private Button shareBtn;
	private Button updateBtn;
	private TextView priceTxt;
	private TextView titleTxt;
	private TextView profitTxt;
	private TextView fenTxt;
	private View fen_lay;
	private ImageView tourImg;
	private CusFntTextView tour_pinpai;
	private TextView caigou_txt;
	private ImageView caigou_type;
	/**
	 * Rebuilt on every showExitDialog call; the confirm callback dismisses through this field, so
	 * it always points at the most recently shown dialog.
	 */
	private BaseDialog exitDialog;
	/**
	 * Loading indicator shared by this card's requests: setAssistantStatus shows it before posting
	 * and both response callbacks dismiss it.
	 */
	private LoadingDialog dialog;

	@Override
	public int getLayoutId() {
		return R.layout.product_list_card;
	}

	@Override
	protected void initView(View v) {

		dialog = LoadingDialog.createDialog(context);

		profit = v.findViewById(R.id.profit);
		fen_lay = v.findViewById(R.id.fen_lay);
		shelvesBtn = (Button) v.findViewById(R.id.shelvesBtn);
		shareBtn = (Button) v.findViewById(R.id.shareBtn);
		updateBtn = (Button) v.findViewById(R.id.updateBtn);
		priceTxt = (TextView) v.findViewById(R.id.price_txt);
		titleTxt = (TextView) v.findViewById(R.id.tour_title);
		profitTxt = (TextView) v.findViewById(R.id.profit_txt);
		fenTxt = (TextView) v.findViewById(R.id.fen_txt);
		tourImg = (ImageView) v.findViewById(R.id.tour_img);
		tour_pinpai = (CusFntTextView) v.findViewById(R.id.tour_pinpai);
		caigou_type = (ImageView) v.findViewById(R.id.caigou_type);
		caigou_txt = (TextView) v.findViewById(R.id.caigou_txt);
		// The preference defaults to true when unset, so the score layout stays visible unless
		// false was stored; the boolean cast expects the stored value to be a Boolean.
		boolean show_profit = (boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true);
		if (!show_profit) {// 不展示利润
			fen_lay.setVisibility(View.GONE);
		}
		// The commission view is hidden whatever the preference says.
		profit.setVisibility(View.GONE);//佣金不展示
	}

	@Override
	public void initData(final Object map, final int pos) {
		try {
			if (null != map) {
				final JSONObject tour = new JSONObject(map.toString());
				int min_price = tour.optInt("min_price");
				// Both secondary buttons are hidden first and shown again only in the listed
				// branch, so a view that showed a listed product earlier does not keep them.
				shareBtn.setVisibility(View.GONE);
				updateBtn.setVisibility(View.GONE);
				// optInt yields 0 when min_price is missing, which shows "¥0".
				priceTxt.setText("¥" + min_price);
				titleTxt.setText("\t\t\t\t\t" + tour.optString("product_name"));
				// 设置利润显示
				String min_profit = tour.optString("min_profit");
				String max_profit = tour.optString("max_profit");
				// Example: min 12 and max 30 show "12-30", equal values show one number, and two
				// missing values are both empty strings, which leaves the text empty.
				if (min_profit.equals(max_profit)) {
					profitTxt.setText(min_profit);
				} else {
					profitTxt.setText(min_profit + "-" + max_profit);
				}
				// 设置分数
				String last_fr = tour.optString("last_fr");
				// Example: "4.5,4.8" shows "4.5-4.8"; "4.5," splits to one element because
				// trailing empty strings are dropped, so it shows "4.5"; a value with no comma is
				// shown as is.
				if(last_fr.contains(",")){
					String[] fr = last_fr.split(",");
					if(fr.length > 1){
						fenTxt.setText(fr[0]+"-"+fr[1]);
					}else{
						fenTxt.setText(fr[0]);
					}
					
				}else{
					fenTxt.setText(last_fr);
				}
				String assistant_id = tour.optString("assistant_id");
				caigou_txt.setVisibility(View.VISIBLE);
				// A product whose assistant_id matches the cached id of the signed-in user is
				// labelled self-purchased; every other value, including an empty one, gets the
				// other label.
				if (assistant_id.equals(UserInfoCache.getUserBaseInfo(context, "id"))) {
					caigou_txt.setText("自采");
				} else {
					caigou_txt.setText("他采");
				}

				//设置品牌
				if(GeneralUtil.strNotNull(tour.optString("product_brand"))){
					tour_pinpai.setText(tour.optString("product_brand"));
					tour_pinpai.setVisibility(View.VISIBLE);
				}else{
					tour_pinpai.setVisibility(View.GONE);
				}

				//产品状态
				int status = tour.optInt("status");
				//总状态判断
				if (2 == status) {//未上架
					shelvesBtn.setText("未上架");
					shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
					shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
					shelvesBtn.setEnabled(false);
				} else if (1 == status) {//待审核
					shelvesBtn.setText("待审核");
					// This overrides the score set above, so it must stay after the last_fr
					// handling.
					fenTxt.setText("0");
					shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
					shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
					shelvesBtn.setEnabled(false);
				} else if (6 == status) {//禁止采购
					shelvesBtn.setText("禁止采购");
					shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
					shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
					shelvesBtn.setEnabled(false);
				} else if (5 == status) {//正常状态
					// 管家状态判断
					int assistant_status = tour.optInt("assistant_price_status");
					if (4 == assistant_status) {//禁止出售
						shelvesBtn.setText("禁止出售");
						shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
						shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
						shelvesBtn.setEnabled(false);
					} else if (2 == assistant_status) {//未上架
						// This exact text is what the click listener compares against to open the
						// listing calendar, so changing the label changes the behaviour.
						shelvesBtn.setText("上架");
						shelvesBtn.setBackgroundResource(R.drawable.green_btn_round_bg);
						shelvesBtn.setTextColor(context.getResources().getColor(R.color.green));
						shelvesBtn.setEnabled(true);
					} else if (5 == assistant_status) {//已上架
						// The "下架" label sends clicks to showExitDialog; the order button is
						// shown, and the price update button is hidden when is_favorable is "1".
						shelvesBtn.setText("下架");
						shareBtn.setVisibility(View.VISIBLE);
						if ("1".equals(tour.optString("is_favorable"))) {
							updateBtn.setVisibility(View.GONE);
						} else {
							updateBtn.setVisibility(View.VISIBLE);
						}
						shelvesBtn.setBackgroundResource(R.drawable.blue_btn_round_bg);
						shelvesBtn.setTextColor(context.getResources().getColor(R.color.blue));
						shelvesBtn.setEnabled(true);
					} else if (1 == assistant_status) {//待审核
						shelvesBtn.setText("待审核");
						fenTxt.setText("0");
						shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
						shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
						shelvesBtn.setEnabled(false);
					} else {//其他：未上架
						shelvesBtn.setText("未上架");
						shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
						shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
						shelvesBtn.setEnabled(false);
					}
				}
				String thumb = tour.optString("thumb");
				String company_name = tour.optString("company_name");
				// The thumbnail is resolved to a full URL and drawn with an 8-unit corner radius.
				ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(thumb), tourImg, 8.0F);
				shelvesBtn.setTag(pos);
				shareBtn.setTag(pos);
				// The listener is replaced on each initData call and captures this row's parsed
				// record and its raw map.
				shelvesBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Button t = (Button) v;
						String flag = t.getText().toString();
						// The action follows the button's displayed text, not the status fields.
						if ("上架".equals(flag)) {//上架
							Intent libDatePriceIntent ;
							// A record with is_all_custom "1" goes to the new calendar with a
							// LibPriceInfo marked from 1; otherwise the older activity receives
							// the raw record string and from 1. Both use request code 0 on the
							// hosting activity, so the context must be a BaseActivity.
							if("1".equals(tour.optString("is_all_custom"))){//新老产品拆分
								libDatePriceIntent = new Intent(context, NewProductLibCalendarActivity.class);
								LibPriceInfo libPriceInfo = new LibPriceInfo();
								libPriceInfo.setFrom(1);
								libPriceInfo.setProductId(tour.optString("product_id"));
								libDatePriceIntent.putExtra("newLibPriceInfo",libPriceInfo);
							}else{
								libDatePriceIntent = new Intent(context,
										TravelProductLibActivity.class);
								libDatePriceIntent.putExtra("productInfo",
										map.toString());
								libDatePriceIntent.putExtra("from", 1);
							}
							libDatePriceIntent.putExtra("activityName", "newMyProductCard");
							((BaseActivity) context).startActivityForResult(
									libDatePriceIntent, 0);


						} else {//下架
							showExitDialog(tour);

						}

					}
				});
				// The share button is relabelled as an order button and opens the booking calendar
				// for this product id.
				shareBtn.setText("下单");
				shareBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CalendarActivity2.class);
						intent.putExtra("p_id", tour.optString("product_id"));
						((BaseActivity) context).startActivity(intent);
					}
				});

				// Uses the same routing as listing, with from set to 2.
				updateBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent priceChangeIntent ;
						if("1".equals(tour.optString("is_all_custom"))){//新老产品拆分
							priceChangeIntent = new Intent(context, NewProductLibCalendarActivity.class);
							LibPriceInfo libPriceInfo = new LibPriceInfo();
							libPriceInfo.setFrom(2);
							libPriceInfo.setProductId(tour.optString("product_id"));
							priceChangeIntent.putExtra("newLibPriceInfo",libPriceInfo);
						}else{
							priceChangeIntent = new Intent(context,
									TravelProductLibActivity.class);
							priceChangeIntent.putExtra("productInfo",
									map.toString());
							priceChangeIntent.putExtra("from", 2);
						}
						priceChangeIntent.putExtra("activityName", "newMyProductCard");
						((BaseActivity) context).startActivityForResult(
								priceChangeIntent, 0);

					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only a record that cannot be parsed as JSON reaches here, and the row is left with
			// whatever it showed before.
			GeneralUtil.toastShow(context, "获取数据失败！");
		}
	}

	/**
	 * The confirm path dismisses the dialog, sets the loading message and posts the change with
	 * type 1; cancelling sends nothing.
	 */
	protected void showExitDialog(final JSONObject tour) {

		exitDialog = new BaseDialog(context,
				new BaseDialog.OnConfirmAct() {

					@Override
					public void confirmAct() {

						exitDialog.dismiss();
						dialog.setMessage("正在下架...");
						String productId = tour.optString("product_id");
						String routeType = tour.optString("route_type");
						// A null productInfo is fine here because it is read only when type is not
						// 1.
						setAssistantStatus(productId, routeType, 1, null);

					}
				});
		exitDialog.setTitle("温馨提示");
		exitDialog.setCannelTxt("让我再想想");
		String content = "下架后该产品将不在您的管家店铺中显示，您确定继续提交吗？";
		try {
			exitDialog.setContentText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		exitDialog.show();
	}

	/**
	 * Sends the product id, the signed-in user's id as assistant_id, a fixed status of "2" and the
	 * route type as cat_id, then handles the reply according to type.
	 */
	private void setAssistantStatus(String productId, String routeType, final int type,
									final String productInfo) {
		ArrayMap<String, String> info = new ArrayMap<>();
		info.put("product_id", productId);
		info.put("assistant_id", UserInfoCache.getUserBaseInfo(context, "id"));
		info.put("status", "2");
		info.put("cat_id", routeType);
		// Checking isShowing avoids calling show on a dialog that is already visible.
		if(dialog !=null && !dialog.isShowing()){
			dialog.show();
		}
		NetHelper.bindLifecycel(context)
				.post("https://admin.tourshop.example/travel/api/set_assistant_price/assistant_status")
				.setParameters(info)
				.resultString(new StringCallback() {
					@Override
					public void onSucceed(String result) {
						// The spinner is closed before parsing so that every reply, valid or not,
						// removes it.
						if(dialog !=null && dialog.isShowing()){
							dialog.dismiss();
						}
						try {
							JSONObject datajs = new JSONObject(result);
							// A missing flag reads as 0 and takes the failure path, which shows
							// the server's msg.
							int flag = datajs.optInt("flag");
							if (type == 1) {//下架

								if (1 == flag) {
									// Assumes the adapter holding this card is a SellTourAdapter;
									// its fragment then reloads the enclosing NewSellFragment.
									SellTourAdapter sellAdpter = (SellTourAdapter) adapter;
									sellAdpter.fragment.refreshParentFragment();
									GeneralUtil.toastShowCenter(context, "下架成功！");
								} else {
									String msg = datajs.optString("msg");
									GeneralUtil.toastShowCenter(context, msg);
								}

							} else {//改价
								if (1 == flag) {
									// On success the older pricing activity opens with the given
									// productInfo and from 1.
									Intent intent = new Intent(context,
											TravelProductLibActivity.class);
									intent.putExtra("productInfo", productInfo);
									intent.putExtra("activityName", "MyProductLibActivity");
									intent.putExtra("from", 1);
									((BaseActivity) context).startActivityForResult(
											intent, 0);
								} else {

									GeneralUtil.toastShowCenter(context, "改价失败！");
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not JSON gets a failure message that depends on
							// type.
							if (type == 1) {
								GeneralUtil.toastShowCenter(context, "下架失败！");
							} else {
								GeneralUtil.toastShowCenter(context, "改价失败！");
							}
						}
					}

					@Override
					public void onError(int errorType, String errorMsg) {
						if(dialog !=null && dialog.isShowing()){
							dialog.dismiss();
						}
						GeneralUtil.toastShowCenter(context, "下架失败！");
					}
				});


	}

	/**
	 * Builds a product detail link with the product id, the signed-in user's id and an android
	 * channel marker. Example: company "X" becomes "本产品由X提供。" followed by the fixed slogan, while
	 * a name that already contains "本产品由" only gets the slogan appended.
	 */
	private void doShare(String src, String productId, String productName,
						 String company_name) {
		String registerurl = "https://www.tourshop.example/mobile/travel/detail?product_id="
				+ productId
				+ "&assistant_id="
				+ UserInfoCache.getUserBaseInfo(context, "id")
				+ "&channel=android";
		if (!company_name.contains("本产品由")) {
			company_name = "本产品由" + company_name + "提供。";
		}
		company_name = company_name + "微旅，您家门口的旅行管家。";
		GeneralUtil.showShare(context, productName, company_name, src,
				registerurl);

	}

}
