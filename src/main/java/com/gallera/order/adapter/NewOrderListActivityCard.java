/*
 * Binds one order, given as JSON text, to a list-row view. From pay_status, order_status, group
 * and cashback it decides which status label and action button to show and where the button leads.
 * initView caches the child views and must run before initData. initData sets the plain text
 * fields, wires the contact row to a dial dialog, then branches: unpaid orders may be cancelled,
 * awaiting confirmation or payable, and paid ones may be complete, refunding, refunded or
 * refundable. Listeners capture the parsed JSONObject, while phone and type are fields written
 * during binding and read at tap time.
 */
package com.gallera.order.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallera.base.BaseCard;
import com.gallera.order.activity.BackMoneyActivity;
import com.gallera.order.activity.ChangeOrderPriceActivity;
import com.gallera.order.activity.DeleteOrderDialogActivity;
import com.gallera.order.activity.DrawBackActivity;
import com.gallera.order.activity.DrawBackActivity2;
import com.gallera.order.activity.OrderDetialActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderListActivityCard extends BaseCard{

	private CusFntTextView mName;
	private CusFntTextView order_item_productType;
	private CusFntTextView order_state_img;
	private CusFntTextView order_create_time;
	private CusFntTextView order_item_contactName;
	private CusFntTextView order_ass_mem;
	private CusFntTextView bottom_right_btn;
	private CusFntTextView order_price;
	private ImageView riv2_order;
	private ImageView phone_img;
	private BaseDialog phonedialog;
	private LinearLayout phone_lay;
	/**
	 * Holds the phone of the last bound order. The contact-row listener reads this field when
	 * tapped instead of capturing its own copy.
	 */
	private String phone ="";
	private CusFntTextView change_price;
	/**
	 * Flag passed as the Intent type to the cashback and refund screens. It is set during binding
	 * and read at click time, so a branch that leaves it untouched keeps whatever an earlier
	 * initData stored. For example, a cashback that is neither "0" nor "1" hides the button and
	 * leaves type as it was.
	 */
	private String type = "";

	@Override
	public int getLayoutId() {
		return R.layout.new_order_list_card;
	}

	@Override
	protected void initView(View root) {
		mName = (CusFntTextView) root.findViewById(R.id.txt_order_name);
		riv2_order = (ImageView) root.findViewById(R.id.riv2_order);
		order_state_img = (CusFntTextView) root.findViewById(R.id.order_state_img);
		order_create_time = (CusFntTextView) root.findViewById(R.id.order_create_time);
		order_item_contactName = (CusFntTextView) root.findViewById(R.id.order_item_contactName);
		bottom_right_btn = (CusFntTextView) root.findViewById(R.id.bottom_right_btn);
		order_item_productType = (CusFntTextView) root.findViewById(R.id.order_item_productType);
		order_ass_mem = (CusFntTextView) root.findViewById(R.id.order_ass_mem);
		change_price = (CusFntTextView) root.findViewById(R.id.change_price);
		order_price = (CusFntTextView) root.findViewById(R.id.order_price);
		phone_lay = (LinearLayout) root.findViewById(R.id.phone_lay);
		phone_img = (ImageView) root.findViewById(R.id.phone_img);
	}

	@Override
	public void initData(Object map, int position) throws Exception {
		try {
			// A null map leaves every view as it was after the previous binding.
			if(map!=null){
				final JSONObject object = new JSONObject(map.toString());
				mName.setText(object.optString("product_name"));//订单名称

				// create_time must be numeric seconds text. An empty or non-numeric value makes
				// Long.parseLong throw NumberFormatException, which the catch below does not
				// handle, so it leaves initData through its throws clause with the rest of the row
				// unbound.
				order_create_time.setText("下单时间："+DateUtil.SecondToDate(Long.parseLong(object.optString("create_time"))));
				order_item_contactName.setText("联 系 人 ："+object.optString("contacts"));
				phone = object.optString("phone");
				order_item_productType.setText("订单号："+object.optString("order_sn"));
				order_price.setText(object.optString("order_price"));
				// Group "member" gets the first label; any other value, including a missing one,
				// gets the second.
				if("member".equals(object.optString("group"))){
					order_ass_mem.setText("客户订单");
				}else{
					order_ass_mem.setText("管家订单");
					phone_img.setVisibility(View.GONE);
				}
				phone_img.setVisibility(View.VISIBLE);

				// The listener reads the contact name from the captured object but the phone from
				// the field, so both match this binding only until initData runs again on this
				// card.
				phone_lay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showloginDialog(object.optString("contacts"), phone);

					}
				});

				// Hidden again on every bind. Only the unpaid, payable branch can show it, so a
				// reused view does not keep a previous order's change-price button.
				change_price.setVisibility(View.GONE);

				ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(object.optString("thumb")), riv2_order, 5.0f);

				String order_s = object.optString("order_status");
				// pay_status must parse as an integer; values other than 0 and 1 clear the status
				// text and hide the button.
				switch (Integer.parseInt(object.optString("pay_status"))) {
				case 0:

					// With pay_status 0, order_status picks the case: 11 or 12 is cancelled, 90,
					// 91 or 92 is awaiting confirmation, and anything else is treated as unpaid
					// and payable.
					if (order_s.equals("11") || order_s.equals("12")) {// 已取消
						order_state_img.setText("已取消");
						order_state_img.setTextColor(context.getResources().getColor(
								R.color.color_8491a2));
						// Cancelled member orders offer no action. Other groups get a delete
						// button that opens the delete screen with the order and category ids.
						if ("member".equals(object.optString("group"))){
							bottom_right_btn.setVisibility(View.GONE);
						}else{
							bottom_right_btn.setVisibility(View.VISIBLE);
							bottom_right_btn.setText("删除");
							bottom_right_btn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(context,
											DeleteOrderDialogActivity.class);// 删除订单
									intent.putExtra("order_id", object.optString("order_id"));
									intent.putExtra("cat_id", object.optString("product_category"));
									intent.putExtra("toWhere", "toMy");
									context.startActivity(intent);
								}
							});
						}
					}else if (order_s.equals("90") || order_s.equals("91") || order_s.equals("92")) {
						order_state_img.setText("待确认");
						order_state_img.setTextColor(context.getResources().getColor(
								R.color.color_8491a2));
						
						bottom_right_btn.setText("提醒");
						bottom_right_btn.setVisibility(View.VISIBLE);
						// The reminder tap only changes the button text locally; it starts no
						// screen or request here.
						bottom_right_btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								bottom_right_btn.setText("已提醒");
							}
						});
					} else {
						bottom_right_btn.setVisibility(View.VISIBLE);
						// assistant_pay_type "1" shows a view label instead of pay. In the pay
						// case, the change-price option appears only when the cached user info
						// value is "assistant".
						if ("1".equals(object.optString("assistant_pay_type"))) {
							bottom_right_btn.setText("查看");
						}else{
							bottom_right_btn.setText("付款");
							if("assistant".equals(UserInfoCache.getUserBaseInfo(context, "is_change_price"))){
								change_price.setVisibility(View.VISIBLE);
								change_price.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(context, ChangeOrderPriceActivity.class);
										intent.putExtra("order_id", object.optString("order_id"));
										intent.putExtra("product_category", object.optString("product_category"));
										context.startActivity(intent);
									}
								});
							}else{
								change_price.setVisibility(View.GONE);
							}
						}
						order_state_img.setText("未支付");
						order_state_img.setTextColor(context.getResources().getColor(
								R.color.color_ff8040));

						// Whether the button is labelled view or pay, the tap opens the order
						// detail screen with the order id and category.
						bottom_right_btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(context,
										OrderDetialActivity.class);
								intent.putExtra("order_id", object.optString("order_id"));
								intent.putExtra("product_category", object.optString("product_category"));
								intent.putExtra("toWhere", "toMy");
								context.startActivity(intent);

							}
						});
					}

					break;
				case 1:
					// With pay_status 1, order_status "2" means completed. Only member orders get
					// a cashback button, whose label and type come from cashback "0" (not yet paid
					// back) or "1" (already paid back).
					if (order_s.equals("2")) {// 已完成
						order_state_img.setText("已完成");
						order_state_img.setTextColor(context.getResources().getColor(
								R.color.color_8491a2));
						if ("member".equals(object.optString("group"))){
							bottom_right_btn.setVisibility(View.VISIBLE);
							if ("0".equals(object.optString("cashback"))) {
								bottom_right_btn.setText("返现");
								type = "0";
							} else if ("1".equals(object.optString("cashback"))) {
								bottom_right_btn.setText("已返现");
								type = "1";
							} else {
								bottom_right_btn.setVisibility(View.GONE);
							}
							bottom_right_btn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(context,
											BackMoneyActivity.class);// 返现
									intent.setType(type);
									intent.putExtra("order_id", object.optString("order_id"));
									intent.putExtra("toWhere", "toMy");
									context.startActivity(intent);
								}
							});
						}else{
							bottom_right_btn.setVisibility(View.GONE);
						}
					} else {
						order_state_img.setText("已支付");
						order_state_img.setTextColor(context.getResources().getColor(
								R.color.color_8491a2));
						bottom_right_btn.setVisibility(View.VISIBLE);
						// Statuses 6 and 7 replace the paid label with refunding or refunded and
						// set type 1. Otherwise only assistant orders get a refund-request button
						// with type 0, and every other group hides it.
						if ("6".equals(order_s)) {
							order_state_img.setText("退款中");
							order_state_img.setTextColor(context.getResources().getColor(R.color.color_8491a2));
							bottom_right_btn.setText("退款中");
							type = "1";
						} else if ("7".equals(order_s)) {
							order_state_img.setText("已退款");
							order_state_img.setTextColor(context.getResources().getColor(R.color.color_8491a2));
							bottom_right_btn.setText("已退款");
							type = "1";
						}else if("assistant".equals(object.optString("group"))){
							bottom_right_btn.setText("申请退款");
							type = "0";
						} else {
							bottom_right_btn.setVisibility(View.GONE);
						}

						bottom_right_btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent;
								// Product category "-5" goes to DrawBackActivity and every other
								// category to DrawBackActivity2, both with the same extras.
								if ("-5".equals(object.optString("product_category"))) {
									intent = new Intent(context, DrawBackActivity.class);// 退款
								} else {
									intent = new Intent(context, DrawBackActivity2.class);
								}
								intent.setType(type);// 0.申请退款 1.已退款
								intent.putExtra("order_id", object.optString("order_id"));
								intent.putExtra("pic_url", object.optString("thumb"));
								intent.putExtra("p_name", object.optString("product_name"));
								intent.putExtra("o_sn", object.optString("order_sn"));
								intent.putExtra("produce_id", object.optString("product_id"));
								intent.putExtra("cat_id", object.optString("product_category"));
								intent.putExtra("toWhere", "toMy");
								intent.putExtra("cancel_refund", object.optString("cancel_refund"));// 是否是撤销已申请的退款
								context.startActivity(intent);

							}
						});
					}

					break;
				// Dropping the listener as well keeps a reused view from reacting with an earlier
				// order's action.
				default:
					order_state_img.setText("");
					bottom_right_btn.setVisibility(View.GONE);
					bottom_right_btn.setOnClickListener(null);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new dialog on each call and keeps it in phonedialog so the confirm callback can
	 * dismiss it. Confirming opens the dialer prefilled with "tel:" plus the phone text instead of
	 * placing the call directly.
	 */
	private void showloginDialog(String title, final String content) {
		phonedialog = new BaseDialog(context,new BaseDialog.OnConfirmAct() {

			@Override
			public void confirmAct() {
				Uri uri = Uri.parse("tel:" + content);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				context.startActivity(it);
				phonedialog.dismiss();
			}
		});
		phonedialog.setTitle(title);
		phonedialog.setContentText(content);
		phonedialog.setTitleColorSize();
		phonedialog.setConfirmTxt("电话咨询");
		phonedialog.show();
	}
}
