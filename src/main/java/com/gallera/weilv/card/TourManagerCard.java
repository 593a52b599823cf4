/*
 * Binds one product record, given as a JSON string, to a list card showing its thumbnail, title,
 * brand, prices, rebate range, procurement owner and red-packet badge. initView looks up the views
 * and creates the loading dialog, and initData fills them. initData also builds a list of action
 * labels and a label-to-listener map from the product and assistant status codes. Tapping operImg
 * opens a ManagerOperWindow from those actions. The "下架" action goes through showExitDialog and
 * then setAssistantStatus, which posts the change and refreshes the list through the adapter's
 * fragment on success.
 */
package com.gallera.weilv.card;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.base.BaseCard;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.tour.activity.calendar_activity.CalendarActivity2;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.fragment.TourManagerAdapter;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.CusFntButton;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TourManagerCard extends BaseCard {

	private ImageView tour_img;
	private CusFntTextView tour_title;
	private CusFntTextView tour_pinpai;
	private TextView tagtxt;
	private TextView price_txt;
	private TextView sale_price_txt;
	private TextView caigou_txt;
	private TextView fen_txt;
	private CusFntTextView state_txt;
	private CusFntButton updateBtn;
	private CusFntButton shelvesBtn;
	private CusFntButton shareBtn;
	private ImageView redbag;
	private ImageView selectImg;
	private ImageView operImg;
	/**
	 * Holds the popup opened from operImg so the action listeners can close it after launching
	 * their screen, and so a new tap can replace it.
	 */
	private ManagerOperWindow operWindow;
	/**
	 * Created in initView and shown while a status request runs; both request callbacks hide it
	 * again.
	 */
	private LoadingDialog dialog;
	/**
	 * Kept as a field so the confirm callback, built before the dialog exists, can dismiss it.
	 */
	private BaseDialog exitDialog;

	@Override
    public int getLayoutId() {
        return R.layout.item_tour_manager_card;
	}

	@Override
    protected void initView(View root) {
		selectImg=(ImageView) root.findViewById(R.id.selectImg);;
		// The loading dialog is created here, so initView has to run before setAssistantStatus can
		// show it.
		dialog = LoadingDialog.createDialog(context);
		tagtxt=(TextView) root.findViewById(R.id.tagtxt);
		tour_img = (ImageView) root.findViewById(R.id.tour_img);
        tour_title = (CusFntTextView) root.findViewById(R.id.tour_title);
		tour_pinpai = (CusFntTextView) root.findViewById(R.id.tour_pinpai);
		caigou_txt = (TextView) root.findViewById(R.id.caigou_txt);
		fen_txt = (TextView) root.findViewById(R.id.fen_txt);
		state_txt = (CusFntTextView) root.findViewById(R.id.stateTextView);
		updateBtn = (CusFntButton) root.findViewById(R.id.updateBtn);
		shelvesBtn = (CusFntButton) root.findViewById(R.id.shelvesBtn);
		shareBtn = (CusFntButton) root.findViewById(R.id.shareBtn);
		sale_price_txt = (TextView) root.findViewById(R.id.tv_salePrice);
		price_txt = (TextView) root.findViewById(R.id.tv_productPrice);
		redbag = (ImageView) root.findViewById(R.id.redBag);
		operImg=(ImageView) root.findViewById(R.id.operImg);
    }

	@Override
    public void initData(Object map, int position) throws Exception {
        try {
			if (map != null) {
				// Any object whose toString yields JSON is accepted; bad JSON raises
				// JSONException, caught at the end with a toast. The opt getters return 0, "" or
				// false for missing keys instead of throwing.
				final JSONObject tour = new JSONObject(map.toString());
				int price = tour.optInt("min_price");
				shareBtn.setVisibility(View.GONE);
				updateBtn.setVisibility(View.GONE);
				price_txt.setText("¥" + price);
				tour_title.setText("\t\t\t\t\t" + tour.optString("product_name"));
				tagtxt.setText(tour.optString("f_city_name") + "出发");
				// The selection mark only appears in edit mode, where "select" picks the checked
				// or gray image.
				if (tour.optBoolean("edit")) {
					selectImg.setVisibility(View.VISIBLE);
					if (tour.optBoolean("select"))
						selectImg.setImageResource(R.drawable.img_blue_selected);
					else
						selectImg.setImageResource(R.drawable.img_uncheck_gray);
				} else {
					selectImg.setVisibility(View.GONE);
				}

				sale_price_txt.setText("" + GeneralUtil.getNum(tour.optString("adult_min_price")));
				price_txt.setText("" + GeneralUtil.getNum(tour.optString("cost_adult_min_price")));
				// Rebate text: both values present and equal, e.g. "5" and "5", shows "5"; "3" and
				// "8" shows "3-8"; only max "8" shows "0-8", only max "0" shows "0"; neither
				// present shows "0".
				String min_rebate = tour.optString("min_rebate");
				String max_rebate = tour.optString("max_rebate");
				if (GeneralUtil.strNotNull(min_rebate) && GeneralUtil.strNotNull(max_rebate)) {
					if (min_rebate.equals(max_rebate)) {
						fen_txt.setText(min_rebate);
					} else {
						fen_txt.setText(min_rebate + "-" + max_rebate);
					}
				} else if (GeneralUtil.strNotNull(min_rebate) || min_rebate.equals(max_rebate)) {
					fen_txt.setText(min_rebate);
				} else {
					if (GeneralUtil.strNotNull(max_rebate)) {
						if (max_rebate.equals("0")) {
							fen_txt.setText(max_rebate);
						} else
							fen_txt.setText("0-" + max_rebate);
					} else
						fen_txt.setText("0");
				}
				String assistant_id = tour.optString("assistant_id");
				caigou_txt.setVisibility(View.VISIBLE);
				// The owner is the cached user id, so a matching assistant_id marks the product as
				// self-procured and any other as procured by someone else.
				if (assistant_id.equals(UserInfoCache.getUserBaseInfo(context, "id")))
					caigou_txt.setText("自采");
				else
					caigou_txt.setText("他采");
				if (GeneralUtil.strNotNull(tour.optString("product_brand"))) {
					tour_pinpai.setText(tour.optString("product_brand"));
					tour_pinpai.setVisibility(View.VISIBLE);
				} else {
					tour_pinpai.setVisibility(View.GONE);
				}
				String stateTxt = null;
				final List<String> actions = new ArrayList<String>();
				final HashMap<String, OnClickListener> clickMap = new HashMap<String, View.OnClickListener>();
				// status 1待审核 2未上架 6禁止采购
				int status = tour.optInt("status");
				if (2 == status) {
					stateTxt = "未上架";
				} else if (1 == status) {
					// A pending-review product overrides the rebate range computed above with "0".
					fen_txt.setText("0");
					stateTxt = "待审核";
				} else if (6 == status) {
					stateTxt = "禁止采购";
				} else if (5 == status) {
					// Within status 5, assistant status 2 offers listing, 5 offers price change
					// and delisting, 4 and 1 set a label, and any other value reads as not listed.
					int assistant_status = tour.optInt("assistant_price_status");
					if (4 == assistant_status) {
						stateTxt = "禁止出售";
					} else if (2 == assistant_status) {
						actions.add("上架");
						// Null values only mark which actions apply; the real listeners are
						// attached below for the keys present, so containsKey is what decides.
						clickMap.put("上架", null);
					} else if (5 == assistant_status) {
						actions.add("改价");
						actions.add("下架");
						clickMap.put("下架", null);
						clickMap.put("改价", null);
					} else if (1 == assistant_status) {
						fen_txt.setText("0");
						stateTxt = "待审核";
					} else {
						stateTxt = "未上架";
					}
				}
				String thumb = tour.optString("thumb");
				String company_name = tour.optString("company_name");
				ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(thumb), tour_img, 8);
				shelvesBtn.setTag(position);
				shareBtn.setTag(position);
				if (clickMap.containsKey("上架")) {
					clickMap.put("上架", new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent ownIntent;
							// Any is_favorable other than "0", including a missing key that yields
							// "", opens TravelProductLibActivity; "0" opens NewTravelLibActivity.
							// "from" is 1 here and 2 for the price change.
							if (!"0".equals(tour.optString("is_favorable")))
								ownIntent = new Intent(context, TravelProductLibActivity.class);
							else
								ownIntent = new Intent(context, NewTravelLibActivity.class);

							ownIntent.putExtra("productInfo", map.toString());
							ownIntent.putExtra("from", 1);
							ownIntent.putExtra("activityName", "newMyProductCard");
							((BaseActivity) context).startActivityForResult(ownIntent, 0);
							operWindow.dismiss();
						}
					});
				}
				if (clickMap.containsKey("下架")) {
					clickMap.put("下架", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Delisting is not done directly; it waits for the user to confirm in
							// the dialog.
							showExitDialog(tour);// 对话框显示
							operWindow.dismiss();
						}
					});
				}
				if (clickMap.containsKey("下单")) {
					clickMap.put("下单", new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent ownIntent;
							ownIntent = new Intent(context, CalendarActivity2.class);
							ownIntent.putExtra("p_id", tour.optString("product_id"));

							((BaseActivity) context).startActivity(ownIntent);
							operWindow.dismiss();
						}
					});
				}
				if (clickMap.containsKey("改价")) {
					clickMap.put("改价", new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent ownIntent;
							if (!"0".equals(tour.optString("is_favorable")))
								ownIntent = new Intent(context, TravelProductLibActivity.class);
							else
								ownIntent = new Intent(context, NewTravelLibActivity.class);
							ownIntent.putExtra("productInfo", map.toString());
							ownIntent.putExtra("from", 2);
							ownIntent.putExtra("activityName", "newMyProductCard");
							((BaseActivity) context).startActivityForResult(ownIntent, 0);
							operWindow.dismiss();
						}
					});
				}

				// With actions, the status text gives way to the operations icon; without any, the
				// status label is shown and the icon hidden.
				if (actions != null && actions.size() > 0) {
					state_txt.setVisibility(View.GONE);
					operImg.setVisibility(View.VISIBLE);
					final List<String> localactions = actions;
					final HashMap<String, OnClickListener> localClickMap = clickMap;
					operImg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The previous popup is closed before a new one is built, so repeated
							// taps don't stack windows.
							if (operWindow != null) {
								operWindow.dismiss();
								operWindow = null;
							}
							operWindow = new ManagerOperWindow(context, localactions, localClickMap);
							operWindow.show(operImg);
						}
					});
				} else {
					state_txt.setText(stateTxt);
					state_txt.setVisibility(View.VISIBLE);
					operImg.setVisibility(View.GONE);
				}

				String is_favorable = tour.optString("is_favorable");
				// The badge shows when is_favorable is "1" or "2" with positive favorable_money,
				// or when redpack is positive; e.g. is_favorable "0" with redpack 5 still shows
				// it.
				if (((is_favorable.equals("1") || is_favorable.equals("2")) && tour.optDouble("favorable_money") > 0)
						|| (tour.optDouble("redpack") > 0))
					redbag.setVisibility(View.VISIBLE);
				else
					redbag.setVisibility(View.GONE);

			}

		} catch (JSONException e) {
			// Only parse failures are caught here; other exceptions propagate through the declared
			// throws clause.
			e.printStackTrace();
			GeneralUtil.toastShow(context, "获取数据失败！");
		}
	}

    /**
     * Builds a confirm dialog for delisting; confirming closes it, relabels the loading dialog and
     * sends the request with type 1 and no product info.
     */
    protected void showExitDialog(final JSONObject tour) {
		exitDialog = new BaseDialog(context, new BaseDialog.OnConfirmAct() {

			@Override
			public void confirmAct() {
				exitDialog.dismiss();
				dialog.setMessage("正在下架...");
				String productId = tour.optString("product_id");
				String routeType = tour.optString("route_type");
				setAssistantStatus(productId, routeType, 1, null);
			}
		});
		exitDialog.setTitle("温馨提示");
		exitDialog.setCannelTxt("让我再想想");

		// setContentText can throw; the error is only printed so the dialog is still shown.
		try {
			exitDialog.setContentText("下架后该产品将不在您的管家店铺中显示，您确定继续提交吗？");
		} catch (Exception e) {
			e.printStackTrace();
		}

		exitDialog.show();
	}
    /**
     * Posts the product id, the cached user id as assistant_id, status "2" and the route type as
     * cat_id. type picks the success path: 1 refreshes the list and toasts, any other value opens
     * NewTravelLibActivity with productInfo. A flag of 1 in the reply means success.
     */
    private void setAssistantStatus(final String productId,final String routeType,final int type,final String productInfo) {
		ArrayMap<String, String> map = new ArrayMap<String,String>();
		map.put("product_id", productId);
		map.put("assistant_id", UserInfoCache.getUserBaseInfo(context, "id"));
		map.put("status", "2");
		map.put("cat_id", routeType);
		// Shows the loading dialog only if it isn't already up, so overlapping requests don't show
		// it twice.
		if(dialog!=null&&!dialog.isShowing())
			dialog.show();
		NetHelper.bindLifecycel(context)
				.post("https://api.example/travel/api/set_assistant_price/assistant_status")
				.setParameters(map)
				.resultString(new StringCallback() {

					@Override
					public void onSucceed(String result) {
						// The loading dialog is hidden before parsing, so a malformed reply can't
						// leave it showing.
						if(dialog!=null&&dialog.isShowing())
							dialog.dismiss();
						try {
							JSONObject data = new JSONObject(result);
							int flag=data.optInt("flag");
							if(type==1){
								if(1==flag){
									((TourManagerAdapter) adapter).fragment.onRefreshing();
									GeneralUtil.toastShowCenter(context,"下架成功！");
								}else{
									// On a non-success flag the server's msg is shown as is.
									GeneralUtil.toastShowCenter(context,""+data.optString("msg"));
								}
							}else{
								if(1==flag){
									Intent ownIntent=new Intent(context,NewTravelLibActivity.class);
									ownIntent.putExtra("productInfo", productInfo);
									ownIntent.putExtra("activityName", "MyProductLibActivity");
									ownIntent.putExtra("from", 1);
									((BaseActivity)context).startActivityForResult(ownIntent, 0);
								}else {
									GeneralUtil.toastShowCenter(context,"改价失败！");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The failure text follows type, matching the success branches above.
							if(type==1)
								GeneralUtil.toastShowCenter(context,"下架失败！");
							else GeneralUtil.toastShowCenter(context,"改价失败！");
						}
					}

					@Override
					public void onError(int errorType, String result) {
						if(dialog!=null&&dialog.isShowing())
							dialog.dismiss();
						GeneralUtil.toastShowCenter(context,"下架失败！");
					}
				});
	}


	/**
	 * Hides the view two levels above updateBtn, the container holding the card's buttons, not
	 * just one button.
	 */
	public void goneBtns(){
		((View)updateBtn.getParent().getParent()).setVisibility(View.GONE);
	}

	public void visableBtns(){

	}

}
