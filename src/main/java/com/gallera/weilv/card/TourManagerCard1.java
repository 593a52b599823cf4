/*
 * Fills one row of a tour product management list from a JSON item and wires the row's buttons to
 * the right screen or request. initView caches the row's views once. initData then runs for each
 * bound item, so it depends on initView having run first. Action buttons open a product library
 * screen with the item's JSON, or confirm through showExitDialog, which calls setAssistantStatus
 * to post a status change. On success with type 1, that call refreshes the owning fragment through
 * the adapter. The loading dialog field is shared by the confirm step and both network callbacks.
 */
package com.gallera.weilv.card;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.fragment.TourManagerAdapter;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.CusFntButton;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TourManagerCard1 extends BaseCard {
    private TextView tagtxt;
	private CusFntTextView tour_title;
	private ImageView tour_img;
	private TextView sale_price_txt;
	private TextView price_txt, caigou_txt, fen_txt;
	private CusFntTextView tour_pinpai;
	private LinearLayout fen_lay;
	
	/**
	 * Only shown inside bottom_lay; which of the three is visible depends on the status branch and
	 * on is_favorable further down in initData.
	 */
	private CusFntButton shelvesBtn,updateBtn,shareBtn;
	/**
	 * Replaced on every showExitDialog call; the confirm callback dismisses whichever instance
	 * this field holds at that moment.
	 */
	private BaseDialog  exitDialog;
	private CusFntTextView state_txt;
	private LinearLayout bottom_lay;
	private ImageView operImg,redbag,selectImg;
	/**
	 * Created in initView, shown by setAssistantStatus, and dismissed in both its success and
	 * error callbacks.
	 */
	private LoadingDialog dialog;
	private ManagerOperWindow operWindow;
	
	
	@Override
	public int getLayoutId() {
		return R.layout.item_tour_manager_card;
	}
	@Override
	protected void initView(View root) {
		selectImg = (ImageView) root.findViewById(R.id.selectImg); 
		// A new loading dialog is created per initView, so each card owns its own.
		dialog = LoadingDialog.createDialog(context);
		tagtxt = (TextView) root.findViewById(R.id.tagtxt);
		tour_img = (ImageView) root.findViewById(R.id.tour_img);
		tour_title = (CusFntTextView) root.findViewById(R.id.tour_title);
		tour_pinpai = (CusFntTextView) root.findViewById(R.id.tour_pinpai);
		caigou_txt = (TextView) root.findViewById(R.id.caigou_txt);
		fen_txt = (TextView) root.findViewById(R.id.fen_txt);
		
		state_txt = (CusFntTextView)root.findViewById(R.id.stateTextView);
		updateBtn = (CusFntButton)root.findViewById(R.id.updateBtn);
		shelvesBtn = (CusFntButton)root.findViewById(R.id.shelvesBtn);
		shareBtn = (CusFntButton)root.findViewById(R.id.shareBtn);
		sale_price_txt = (TextView)root.findViewById(R.id.tv_salePrice);
		price_txt = (TextView)root.findViewById(R.id.tv_productPrice); 
		redbag = (ImageView)root.findViewById(R.id.redBag);
		operImg = (ImageView) root.findViewById(R.id.operImg);
		bottom_lay = (LinearLayout)root.findViewById(R.id.bottom_lay);
		fen_lay = (LinearLayout)root.findViewById(R.id.fen_lay);
	}
	
	@Override
	public void initData(Object map, int position) throws Exception {
		try {
			if (map != null) {
				// The item is parsed from its toString form, so any object whose string is JSON
				// text works; a parse failure ends in the catch at the bottom with a toast.
				final JSONObject tour = new JSONObject(map.toString());
				int price = tour.optInt("min_price");
				price_txt.setText("¥" + price);
				// Five leading tab characters push the title text to the right.
				tour_title.setText("\t\t\t\t\t"+tour.optString("product_name"));
				tagtxt.setText( tour.optString("f_city_name") + "出发");
				// In edit mode the selection image is shown, and its drawable follows the item's
				// select flag; otherwise the image is removed from layout.
				if(tour.optBoolean("edit")){
					selectImg.setVisibility(View.VISIBLE);
					if(tour.optBoolean("select"))
						selectImg.setImageResource(R.drawable.img_blue_selected);
					else
						selectImg.setImageResource(R.drawable.img_uncheck_gray);
				}
				else
					selectImg.setVisibility(View.GONE);
				
				sale_price_txt.setText(""+GeneralUtil.getNum(tour.optString("adult_min_price")));
				price_txt.setText(""+GeneralUtil.getNum(tour.optString("cost_adult_min_price")));
				// Defaults to true when the preference was never saved, so the rebate row shows
				// unless it is turned off.
				boolean is_show_profit = (boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true);
				if(is_show_profit){
					fen_lay.setVisibility(View.VISIBLE);
					String min_rebate = tour.optString("min_rebate");
					String max_rebate = tour.optString("max_rebate");
					// Both rebates present: equal values show once ("5" and "5" gives "5"),
					// different values show as a range ("3" and "8" gives "3-8"). Only max
					// present: "0" shows "0", while "8" shows "0-8". Neither present shows "0".
					if(GeneralUtil.strNotNull(min_rebate) && GeneralUtil.strNotNull(max_rebate)){
						if(min_rebate.equals(max_rebate)){
							fen_txt.setText(min_rebate);
						}else{
							fen_txt.setText(min_rebate+"-"+max_rebate);
						}
					}else if(GeneralUtil.strNotNull(min_rebate) || min_rebate.equals(max_rebate)){
						fen_txt.setText(min_rebate);
					}else if(GeneralUtil.strNotNull(max_rebate)){
						
						if(max_rebate.equals("0"))
							fen_txt.setText(max_rebate);
						else
							fen_txt.setText("0" + "-" + max_rebate);
					}else{
						fen_txt.setText("0");
					}
				}
				else
					fen_lay.setVisibility(View.GONE);
				
				// Compared with the cached id of the current user: a match labels the row 自采,
				// anything else 他采.
				String assistant_id = tour.optString("assistant_id");
				caigou_txt.setVisibility(View.VISIBLE);
				if(assistant_id.equals(UserInfoCache.getUserBaseInfo(context, "id")))
					caigou_txt.setText("自采");
				else
					caigou_txt.setText("他采");
				if (GeneralUtil.strNotNull(tour.optString("product_brand"))) {
					tour_pinpai.setText(tour.optString("product_brand"));
					tour_pinpai.setVisibility(View.VISIBLE);
				} else
					tour_pinpai.setVisibility(View.GONE);
		        	// Status 2 gives 未上架, 1 gives 待审核 and forces the rebate text to "0", 6 gives
		        	// 禁止采购, and 5 defers to assistant_price_status. Any other value leaves both
		        	// stateTxt and titles empty, so the state label shows with no text.
		        	int status = tour.optInt("status");
		        	final List<String> titles  = new ArrayList<String>();
		        	// Keys are first put with null values only to record which actions apply; the
		        	// containsKey checks below then swap in real listeners for those keys alone.
		        	final HashMap<String,OnClickListener> actions = new HashMap<String, OnClickListener>();
		        	String stateTxt = null;
		        	if(2 == status){
		        		stateTxt = "未上架";
		        	}else if(1 == status){
		        		fen_txt.setText("0");
		        		stateTxt = "待审核";
		        	}else if(6 == status){
		        		stateTxt = "禁止采购";
		        	}else if(5 == status){
		        		int assistant_status = tour.optInt("assistant_price_status");
		        		// Sub-state 4 gives 禁止出售, 2 offers 上架, 5 offers 改价 and 下架, 1 gives 待审核
		        		// with rebate "0", and anything else gives 未上架.
		        		if(4 == assistant_status){
		        			stateTxt = "禁止出售";
		        		}else if(2 == assistant_status){
		        			titles.add("上架");
		        			actions.put("上架", null);
		        		}else if(5 == assistant_status){
		        			titles.add("改价");
		        			titles.add("下架");
		        			actions.put("下架", null);
		        			actions.put("改价", null);
		        		}else if(1 == assistant_status){
		        			fen_txt.setText("0");
		        			stateTxt = "待审核";
		        		}else
		        			stateTxt = "未上架";
		        		
		        	}
		        	final String thumb =tour.optString("thumb");
		        	tour.optString("company_name");
	    			// Loads the thumbnail URL built by getImgurl with rounded corners of radius 8.
	    			ImageLoader.loadRoundImage(context,GeneralUtil.getImgurl(thumb),
	    						tour_img,8.0f);
	    			// The row position is stored on the buttons so a click can be traced back to
	    			// its list item.
	    			shelvesBtn.setTag(position);
	    			shareBtn.setTag(position);
	    			if(actions.containsKey("上架")){
	    				actions.put("上架", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent ;
								// Any is_favorable other than "0", including an empty string when
								// the key is missing, opens TravelProductLibActivity; only "0"
								// opens NewTravelLibActivity. Extra from=1 marks this entry path.
								if(!"0".equals(tour.optString("is_favorable")))
									intent = new Intent(context, TravelProductLibActivity.class);
				    			else
				    				intent = new Intent(context, NewTravelLibActivity.class);
								intent.putExtra("productInfo",map.toString());
								intent.putExtra("from", 1);
								intent.putExtra("activityName" , "newMyProductCard");
								((BaseActivity)context).startActivityForResult(intent, 0);
								operWindow.dismiss();
							}
						});
	    			}
	    			if(actions.containsKey("下架")){
	    				actions.put("下架", new OnClickListener() {
							@Override
							public void onClick(View v) {
								showExitDialog(tour);
								operWindow.dismiss();
							}
						});
	    			}
	    			if(actions.containsKey("下单")){
	    				actions.put("下单", new OnClickListener() {
							
							@Override
							public void onClick(View v) {
									Intent intent = new Intent(context, CalendarActivity2.class);
									intent.putExtra("p_id", tour.optString("product_id"));
									((BaseActivity)context).startActivity(intent);
								operWindow.dismiss();
							}
						});
	    			}
	    			if(actions.containsKey("改价")){
	    				actions.put("改价", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent ;
								if(!"0".equals(tour.optString("is_favorable")))
									intent = new Intent(context, TravelProductLibActivity.class);
				    			else
				    				intent = new Intent(context, NewTravelLibActivity.class);
								intent.putExtra("productInfo",map.toString());
								// Same routing as 上架, but from=2 marks a price change.
								intent.putExtra("from", 2);
								intent.putExtra("activityName" , "newMyProductCard");
								((BaseActivity)context).startActivityForResult(intent, 0);
								operWindow.dismiss();
							}
						});
	    			}
	    			// When actions exist, the text state is replaced by the bottom bar. The 上架
	    			// case shows only shareBtn; the 改价/下架 case shows updateBtn and shelvesBtn.
	    			if(!titles.isEmpty()){
	    				state_txt.setVisibility(View.GONE);
	    				operImg.setVisibility(View.GONE);
	    				bottom_lay.setVisibility(View.VISIBLE);
		    			
		    			if(actions.containsKey("上架")){
		    				updateBtn.setVisibility(View.GONE);
		    				shelvesBtn.setVisibility(View.GONE);
		    				shareBtn.setVisibility(View.VISIBLE);
		    			}else{
		    				updateBtn.setVisibility(View.VISIBLE);
		    				shelvesBtn.setVisibility(View.VISIBLE);
		    				shareBtn.setVisibility(View.GONE);
		    			}
	    			}else{
	    				state_txt.setVisibility(View.VISIBLE);
	    				operImg.setVisibility(View.GONE);
	    				bottom_lay.setVisibility(View.GONE);
	    				state_txt.setText(stateTxt);
	    			}
	    			
	    			
	    			// Listeners are set on every bind so they capture the current tour and map,
	    			// replacing those from any item this row showed before.
	    			updateBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, NewTravelLibActivity.class);
							intent.putExtra("productInfo",map.toString());
							intent.putExtra("from", 2);
							intent.putExtra("activityName" , "newMyProductCard");
							((BaseActivity)context).startActivityForResult(intent, 0);
						}
					});
	    			shelvesBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showExitDialog(tour);
						}
					});
	    			shareBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent ;
							if(!"0".equals(tour.optString("is_favorable")))
								intent = new Intent(context, TravelProductLibActivity.class);
			    			else
			    				intent = new Intent(context, NewTravelLibActivity.class);
							intent.putExtra("productInfo",map.toString());
							intent.putExtra("from", 1);
							intent.putExtra("activityName" , "newMyProductCard");
							((BaseActivity)context).startActivityForResult(intent, 0);
						}
					});
	    			
	    			String is_favorable = tour.optString("is_favorable");
	    			// The red-bag icon shows for is_favorable 1 or 2 with a positive
	    			// favorable_money, or for a positive redpack. A missing number reads as NaN
	    			// from optDouble, and NaN > 0 is false, so the icon stays hidden.
	    			if((is_favorable.equals("1") || is_favorable.equals("2")) && tour.optDouble("favorable_money")>0){
	    				redbag.setVisibility(View.VISIBLE);
	    			}else if(tour.optDouble("redpack")>0){
	    				redbag.setVisibility(View.VISIBLE);
	    			}else
	    				redbag.setVisibility(View.GONE);
	    			// This runs last and overrides the bar's choice: with status 5, assistant
	    			// status 5 and is_favorable "1", only shelvesBtn remains visible.
	    			if(!"0".equals(is_favorable))
	    				updateBtn.setVisibility(View.GONE);
	    			else
	    				updateBtn.setVisibility(View.VISIBLE);
			}
		}catch (JSONException e) {
			// Parse failures are logged and reported with a toast instead of being thrown to the
			// caller.
			e.printStackTrace();
			GeneralUtil.toastShow(context, "获取数据失败！");
		}
	}
	
	/**
	 * Builds a fresh confirm dialog for this product. Confirming closes it, sets the loading
	 * message, and calls setAssistantStatus with type 1 and no product info.
	 */
	protected void showExitDialog( final JSONObject tour) {
		exitDialog = new BaseDialog(context,
				new BaseDialog.OnConfirmAct() {
					@Override
					public void confirmAct() {
						exitDialog.dismiss();
						dialog.setMessage("正在下架...");
						String productId = tour.optString("product_id");
						String routeType = tour.optString("route_type");
						setAssistantStatus(productId,routeType,1,null);
					}
				});

		exitDialog.setTitle("温馨提示");
		exitDialog.setCannelTxt("让我再想想");
		// A failure in setting the body text is only logged, so the dialog is still shown with its
		// title and buttons.
		try {
			exitDialog
					.setContentText("下架后该产品将不在您的管家店铺中显示，您确定继续提交吗？");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		exitDialog.show();
	}
	
	/**
	 * Posts the product id, the current user's id, the route type as cat_id, and status "2" for
	 * every type. The type argument only decides what happens after the reply: 1 refreshes the
	 * list, while other values open NewTravelLibActivity with productInfo and from=1.
	 */
	private void setAssistantStatus(final String productId,final String routeType,final int type,final String productInfo){
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		map.put("product_id", productId);
		map.put("assistant_id", UserInfoCache.getUserBaseInfo(context, "id"));
		map.put("status", "2");
		map.put("cat_id", routeType);
		// Shows the loading dialog only if it is not already up, so repeated calls don't stack
		// shows.
		if(dialog!=null && !dialog.isShowing())
			dialog.show();
		NetHelper.bindLifecycel(context).post("https://guanjia.example/travel/api/set_assistant_price/assistant_status").setParameters(map).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				// Dismissed before parsing so the dialog also closes when the reply is not valid
				// JSON.
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();
				try {
					JSONObject data = new JSONObject(result);
					// A missing flag reads as 0 and takes the failure branch, which shows the
					// server's msg text.
					int flag = data.optInt("flag");
					if(type == 1){
						if (1==flag) {
							((TourManagerAdapter) adapter).fragment.onRefreshing();
							GeneralUtil.toastShowCenter(context, "下架成功！");
						} else
							GeneralUtil.toastShowCenter(context, ""+ data.optString("msg"));
					}else{
						if (1==flag) {
							Intent intent = new Intent(context,NewTravelLibActivity.class);
							intent.putExtra("productInfo",productInfo);
							intent.putExtra("activityName" , "MyProductLibActivity");
							intent.putExtra("from", 1);
							((BaseActivity)context).startActivityForResult(intent, 0);
						} else
							GeneralUtil.toastShowCenter(context, "改价失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(type==1)
						GeneralUtil.toastShowCenter(context, "下架失败！");
					else
						GeneralUtil.toastShowCenter(context, "改价失败！");
				}
			}

			// Transport errors only close the loading dialog and toast; nothing is retried and the
			// list is not refreshed.
			@Override
			public void onError(int nRetCode, String result) {
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();
				GeneralUtil.toastShowCenter(context, "下架失败！");
			}
		});
	}
	
	/**
	 * Hides the view two levels above updateBtn, which takes the whole button group out of layout
	 * at once.
	 */
	public void goneBtns(){
		((View)updateBtn.getParent().getParent()).setVisibility(View.GONE);
	}
	public void visableBtns(){
	}
}
