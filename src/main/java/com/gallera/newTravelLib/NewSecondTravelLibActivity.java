/*
 * Shows an editing screen for the prices of a product's schedule dates and submits the edited
 * prices. The intent extras decide the mode. Type 1 shows the date range of the unchecked dates
 * and loads the price list from the server. Any other type merges the price lists of the passed
 * dates locally, keeping the highest value. Both paths fill the same LibListView. Commit validates
 * its rows, posts them to one of two endpoints chosen by `from`, raises static refresh flags,
 * returns to the caller named by `activityName`, and finishes.
 */
package com.gallera.newTravelLib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.ActivitysManager;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.BeanCallback;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.newTravelLib.CalendarView.ICalendarDayInfo;
import com.gallera.newTravelLib.entity.NewTravelLibInfo;
import com.gallera.newrevision.activity.CollectActvity;
import com.gallera.newrevision.activity.FootPrintActivity;
import com.gallera.newrevision.activity.TourHotListActivity;
import com.gallera.newrevision.activity.WeiYouHuiListActivity;
import com.gallera.newrevision.fragment.CollectFragment;
import com.gallera.newrevision.fragment.FootProductFragment;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.newrevision.fragment.TourHotListFragment;
import com.gallera.personalcenter.activity.ProductManagerAct;
import com.gallera.personalcenter.searchresult.MyProductLibFragment;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.tour.activity.calendar_activity.LibListView;
import com.gallera.tour.activity.calendar_activity.LibPriceInfo;
import com.gallera.tour.activity.calendar_activity.NewCelendarInfo;
import com.gallera.tour.activity.calendar_activity.NewProductLibInfo;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.v21Version.activity.V21SearchAllActivity;
import com.gallera.v21Version.activity.V21SearchProductActivity;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.v21Version.fragment.V21SearchAllFragment;
import com.gallera.v21Version.fragment.V21SearchProFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.HomeActivity;
import com.gallera.weilv.fragment.HomeTourFragment;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ParseString;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class NewSecondTravelLibActivity extends BaseActivity {

	/**
	 * Endpoint used only by getNetData, which runs only in type 1.
	 */
	private String url = "https://www.travel-api.example//api/concept_travel/app_loop_timetable_detial";
	private ImageView backImg;
	private CusFntTextView tvTitle;
	private TextView tvDate;
	private LibListView lvList;
	private TextView wranTxt;
	private Button btCancel;
	private Button btCommit;
	private LoadingDialog loadingDialog;

	/**
	 * Reset to false in initView; this screen never sets its own flag to true.
	 */
	public static boolean is_finish = false;

	private String productId;
	/**
	 * Type 1 sends rows as `priceSystem`; type 2 sends them as `price_json` keyed by date. Each
	 * key that does not match gets "{}".
	 */
	private int type;
	private ArrayList<NewTravelLibInfo> receiveInfos;
	/**
	 * Unchecked entries of `receiveInfos`, sorted by time, so the first and last give the
	 * displayed date range.
	 */
	private ArrayList<NewTravelLibInfo> defaultInfos;
	/**
	 * The caller's source. 0 (the default) shows the warning text, skips `assistant_id` on load,
	 * and picks the first submit endpoint. 1 and 2 change the success message. 2 also replaces any
	 * error message.
	 */
	private int from = 0;

	private String activityName;
	/**
	 * Set from the loaded data, where the string "1" means true; only type 1 assigns it.
	 */
	private boolean isFavorable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_product_lib);
	}

	/**
	 * No setup here; all values come from the intent in initView.
	 */
	@Override
	protected void initValue() {

	}

	@Override
	protected void initView() {
		backImg = findViewById(R.id.back_img);
		tvTitle = findViewById(R.id.tv_title);
		tvDate = findViewById(R.id.tv_date);
		lvList = findViewById(R.id.lv_list);
		wranTxt = findViewById(R.id.wran_txt);
		btCancel = findViewById(R.id.bt_cancel);
		btCommit = findViewById(R.id.bt_commit);

		is_finish = false;

		loadingDialog = LoadingDialog.createDialog(this);

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		btCancel.setOnClickListener(click);
		backImg.setOnClickListener(click);

		btCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});

		// The title stays the same in every mode.
		tvTitle.setText("修改班期价格");

		Intent receive = getIntent();
		from = receive.getIntExtra("from", 0);
		if (from == 0) {
			wranTxt.setVisibility(View.VISIBLE);
		}
		type = receive.getIntExtra("type", 1);
		productId = receive.getStringExtra("product_id");
		activityName = receive.getStringExtra("activityName");
		receiveInfos = receive.getParcelableArrayListExtra("datas");

		// Type 1 needs at least one unchecked entry, because the range reads the first and last
		// sorted elements without a size check.
		if (type == 1) {
			tvDate.setVisibility(View.VISIBLE);
			defaultInfos = new ArrayList<>();
			for (int i = 0; i < receiveInfos.size(); i++) {
				if (!receiveInfos.get(i).isChecked()) {
					defaultInfos.add(receiveInfos.get(i));
				}
			}
			// Sorting by epoch millis puts the earliest date at index 0 and the latest at the end.
			Collections.sort(defaultInfos, new Comparator<ICalendarDayInfo>() {
				@Override
				public int compare(ICalendarDayInfo lhs, ICalendarDayInfo rhs) {
					return Long.compare(lhs.getMillisSecond(), rhs.getMillisSecond());
				}
			});
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String text = String.format("%s至%s",
					sdf.format(defaultInfos.get(0).getCalendar().getTime()),
					sdf.format(defaultInfos.get(defaultInfos.size() - 1).getCalendar().getTime()));
			tvDate.setText(text);
		} else {
			tvDate.setVisibility(View.GONE);
		}

		// Type 1 fills the list asynchronously in getNetData, so commit must tolerate an empty
		// list until the response arrives.
		if (type == 1) {
			getNetData();
		} else {
			// Merge the selected dates: each matching price entry keeps the highest value
			if (receiveInfos.size() > 1) {
				List<NewCelendarInfo.PriceSystemEntity> value1 = receiveInfos.get(0).getRawData()
						.getPrice_system();
				for (int i = 1; i < receiveInfos.size(); i++) {
					List<NewCelendarInfo.PriceSystemEntity> value2 = receiveInfos.get(i).getRawData()
							.getPrice_system();
					for (int j = 0; j < value1.size(); j++) {
						NewCelendarInfo.PriceSystemEntity entity1 = value1.get(j);
						for (int k = 0; k < value2.size(); k++) {
							NewCelendarInfo.PriceSystemEntity entity2 = value2.get(k);
							if (entity1.getFlag().equals(entity2.getFlag()) && entity1.getName().equals(entity2.getName())) {
								if (ParseString.parseDouble(entity1.getSell_price()) < ParseString.parseDouble(entity2.getSell_price())) {
									entity1.setSell_price(entity2.getSell_price());
								}
								if (ParseString.parseDouble(entity1.getSale_price()) < ParseString.parseDouble(entity2.getSale_price())) {
									entity1.setSale_price(entity2.getSale_price());
								}
								if (ParseString.parseDouble(entity1.getMin_sell_price()) < ParseString.parseDouble(entity2.getMin_sell_price())) {
									entity1.setMin_sell_price(entity2.getMin_sell_price());
								}
								if (ParseString.parseDouble(entity1.getCost_price()) < ParseString.parseDouble(entity2.getCost_price())) {
									entity1.setCost_price(entity2.getCost_price());
								}
								break;
							}
						}
					}
				}
			}
			// Copies the merged first-date list into the NewProductLibInfo shape that the network
			// path also produces, so setData gets the same type in both modes.
			NewProductLibInfo data = new NewProductLibInfo();
			List<NewProductLibInfo.PriceSystemEntity> value1 = new ArrayList<>();
			List<NewCelendarInfo.PriceSystemEntity> value2 = receiveInfos.get(0).getRawData()
					.getPrice_system();
			for (int i = 0; i < value2.size(); i++) {
				NewProductLibInfo.PriceSystemEntity entity1 = new NewProductLibInfo.PriceSystemEntity();
				NewCelendarInfo.PriceSystemEntity entity2 = value2.get(i);
				entity1.setFlag(entity2.getFlag());
				entity1.setProduct_id(entity2.getProduct_id());
				entity1.setSell_price(entity2.getSell_price());
				entity1.setSale_price(entity2.getSale_price());
				entity1.setName(entity2.getName());
				entity1.setMin_sell_price(entity2.getMin_sell_price());
				entity1.setCost_price(entity2.getCost_price());
				value1.add(entity1);
			}
			data.setPrice_system(value1);
			lvList.setData(data, from);
		}
	}

	/**
	 * Checks run in order: an empty holder list means nothing is loaded yet, and then a non-empty
	 * message from allPriceMoreThanMinPrice blocks the submit and is shown as a toast.
	 */
	private void commit() {
		if (lvList.getHolders().isEmpty()) {
            GeneralUtil.toastShowCenter(this, "本产品网络加载尚未完成或尚无数据");
        } else {
			String str = lvList.allPriceMoreThanMinPrice();
			if (!TextUtils.isEmpty(str)) {
				GeneralUtil.toastShowCenter(this, str);
			} else {
				commitData(getLibPriceInfo());
			}
		}
	}

	/**
	 * Collects one entry per list row, keyed by "flag-typeName" and valued with the trimmed sale
	 * price. For example, flag "A" with type name "adult" and input " 99 " gives "A-adult" → "99".
	 */
	private LibPriceInfo getLibPriceInfo() {
		List<LibListView.ViewHolder> holders = lvList.getHolders();
		LibPriceInfo info = new LibPriceInfo();
		for (LibListView.ViewHolder holder : holders) {
			info.putData(holder.flag + "-" + holder.typeName, holder.etSalePrice.getText().toString().trim());
		}
		return info;
	}

	private void getNetData() {
		loadingDialog.setMessage("正在加载,请稍后...");
		loadingDialog.show();
		// Bound to this activity's lifecycle; the dialog shown above is dismissed in both
		// callbacks.
		NetHelper.bindLifecycel(this)
				.post(url)
				.addParameters(new Action1<ArrayMap<String, String>>() {
					@Override
					public void call(ArrayMap<String, String> parameters) {
						parameters.put("product_id", productId);
						// The assistant id is sent only when the caller is not the default source.
						if (from != 0) {
							parameters.put("assistant_id", UserUtils.getHousekeeperId());
						}
					}
				})
				.setJsonStyle(new JsonStyle())
				.printData()
				.resultBean(NewProductLibInfo.class, new BeanCallback<NewProductLibInfo>() {
					@Override
					public void resultBean(NewProductLibInfo data) {
						isFavorable = "1".equals(data.getIs_favorable());
						lvList.setData(data, from);
						loadingDialog.dismiss();
					}

					@Override
					public void onError(int errorType, String error) {
						loadingDialog.dismiss();
						GeneralUtil.toastShowCenter(NewSecondTravelLibActivity.this, "获取网络数据失败,请返回上页重试...");
					}
				});
	}

	/**
	 * Builds {date_time: {"flag-typeName": price, ...}, ...}. Every received date gets the same
	 * row values, because one shared list of edited prices applies to all selected dates. An empty
	 * date list or any exception yields "{}".
	 */
	private String getPriceJson() {
		String str = "{}";
		try {
			if (receiveInfos.size() == 0) {
                return str;
            }
            JSONObject json1 = new JSONObject();
            List<LibListView.ViewHolder> holders = lvList.getHolders();
            for (int i = 0; i < receiveInfos.size(); i++) {
                JSONObject json2 = new JSONObject();
                for (LibListView.ViewHolder holder : holders) {
                    json2.put(holder.flag + "-" + holder.typeName, holder.etSalePrice.getText().toString().trim());
                }
                // Each date_time must be distinct; a repeated key replaces the earlier object.
                json1.put(receiveInfos.get(i).getRawData().getDate_time(), json2);
            }
            str = json1.toString();
		} catch (Exception ignored) {
		}
		return str;
	}

	/**
	 * Sends the values shown in the list; the caller has already validated them.
	 */
	private void commitData(final LibPriceInfo info) {
		loadingDialog.setMessage("正在提交，请稍候...");
		loadingDialog.show();
		String url;
		// The default source uses one endpoint and every other `from` value uses the second.
		if (from == 0) {
			url = "https://www.travel-api.example/api/concept_travel/assistant_shevles";
		} else {
			url = "https://www.travel-api.example/api/concept_travel/assistantUpshelves";
		}
		NetHelper.bindLifecycel(this)
				.post(url)
				.addParameters(new Action1<ArrayMap<String, String>>() {
					@Override
					public void call(ArrayMap<String, String> parameters) {
						try {
							parameters.put("product_id", productId);
							parameters.put("assistant_id", UserUtils.getHousekeeperId());
							// Both price keys are always present; the one not used by the current
							// type carries "{}".
							parameters.put("priceSystem", type == 1 ? info.getPriceSystem() : "{}");
							parameters.put("price_json", type == 2 ? getPriceJson() : "{}");
							parameters.put("peers_price", "");
							parameters.put("child_peers_price", "");
							// Only the default source adds the seller and region ids.
							if (from == 0) {
								parameters.put("branch_id", UserUtils.getSellerId());
								parameters.put("city_id", UserUtils.getRegion());
							}
						} catch (Exception e) {
							e.printStackTrace();
							GeneralUtil.toastShowCenter(NewSecondTravelLibActivity.this, "参数错误");
						}
					}
				})
				.printData()
				.resultString(new StringCallback() {
					@Override
					public void onSucceed(String result) {
						// The message is picked in order, so `from` 1 or 2 replaces the default
						// text.
						String message = "提交审核成功";
						if (1 == from) {
							message = "上架成功";
						}
						if (2 == from) {
							message = "改价成功";
						}
						// Set on every success, whatever the caller.
						HomeTourFragment.is_refresh_tour = true;
						GeneralUtil.toastShowCenter(NewSecondTravelLibActivity.this, message);
						// Each known caller gets its static refresh flag set and is brought back
						// with CLEAR_TOP plus SINGLE_TOP, which closes the screens above it
						// instead of creating a new one. An unknown `activityName` matches no
						// branch, so this screen only finishes.
						if ("TourHotListCard".equals(activityName)) {
							TourHotListFragment.is_refresh_tour = true;
							Intent intent = new Intent(NewSecondTravelLibActivity.this, TourHotListActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("isRefresh", true);
							startActivity(intent);
						} else if ("SupplierShop".equals(activityName)) {
							V22SupplierShopListActivity.is_refresh_ptoduct = true;
							Intent intent = new Intent(NewSecondTravelLibActivity.this, V22SupplierShopListActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("isRefresh", true);
							startActivity(intent);
						} else if ("V21SearchListCard".equals(activityName)) {
							V21SearchProFragment.is_refresh_tour = true;
							Intent intent = new Intent(NewSecondTravelLibActivity.this, V21SearchProductActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("isRefresh", true);
							startActivity(intent);
						} else if ("V21SearchAllCard".equals(activityName)) {
							V21SearchAllFragment.is_refresh_tour = true;
							Intent intent = new Intent(NewSecondTravelLibActivity.this, V21SearchAllActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("isRefresh", true);
							startActivity(intent);
						} else if ("WeiYouHuiListCard".equals(activityName)) {
							WeiYouHuiListActivity.is_refresh_ptoduct = true;
							Intent intent = new Intent(NewSecondTravelLibActivity.this, WeiYouHuiListActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("isRefresh", true);
							startActivity(intent);
						} else if ("TourListActivity".equals(activityName) || "TourListCard".equals(activityName)) {
							Intent intent = new Intent(NewSecondTravelLibActivity.this, TourListActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("isRefresh", true);
							startActivity(intent);
						} else if ("MyProductLibActivity".equals(activityName) || "MyProductCard".equals(activityName)) {
							// These two callers are not reopened by intent; the activity manager
							// closes its tracked screens and a refresh flag is raised instead.
							ActivitysManager.getInstance().finishActivitys();
							MyProductLibFragment.is_refresh = true;
						} else if ("newMyProductCard".equals(activityName)) {
							ActivitysManager.getInstance().finishActivitys();
							ProductManagerAct.is_refresh_ptoduct = true;
						} else if ("HomeTourCard".equals(activityName)) {
							HomeTourFragment.is_refresh_tour = true;
							Intent intent = new Intent(NewSecondTravelLibActivity.this, HomeActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} else if ("CollectCard".equals(activityName)) {
							CollectFragment.is_refresh = true;
							Intent intent = new Intent(NewSecondTravelLibActivity.this, CollectActvity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} else if ("NewProductHomeFragment".equals(activityName)) {
							NewProductHomeFragment.is_refresh_ptoduct = true;
							Intent intent = new Intent(NewSecondTravelLibActivity.this, HomeActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} else if ("FooterCard".equals(activityName)) {
							FootProductFragment.is_refresh_tour = true;
							Intent intent = new Intent(NewSecondTravelLibActivity.this, FootPrintActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} else if ("TourAndCruise".equals(activityName)) {
							TourAndCruiseListActivity.is_refresh_tourandcruise = true;
							Intent intent = new Intent(NewSecondTravelLibActivity.this, TourAndCruiseListActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("isRefresh", true);
							startActivity(intent);
						}
						loadingDialog.dismiss();
						// Raised together with finish so that the separately named
						// NewTravelLibActivity can react when this submit succeeds.
						NewTravelLibActivity.is_finish = true;
						finish();
					}

					@Override
					public void onError(int errorType, String error) {
						loadingDialog.dismiss();
						String errorMessage;
						// -3, -2 and -1 map to a network message, a server message and the
						// server's own text. Any other code falls back to the server message.
						switch (errorType) {
							case -3:
								errorMessage = "网络君已失联,请检查你的网络设置";
								break;
							case -2:
								errorMessage = "服务器出去旅行了,请稍等片刻";
								break;
							case -1:
								errorMessage = error;
								break;
							default:
								errorMessage = "服务器出去旅行了,请稍等片刻";
								break;
						}
						// A `from` of 2 always shows this fixed retry message, whatever the error
						// type.
						if (from == 2) {
							errorMessage = "改价失败,请重试!";
						}
						GeneralUtil.toastShowCenter(NewSecondTravelLibActivity.this, errorMessage);
					}
				});
	}

	/**
	 * No resources to release; the loading dialog is only dismissed in the request callbacks.
	 */
	@Override
	protected void recycle() {

	}
}
