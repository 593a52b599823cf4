/*
 * Tour detail screen. It reads the product id and context extras and posts a detail request. On
 * success it fills the header, stores the schedule and text sections in TourHelpBean's static
 * fields for the sub-screens, hands schedule and features to the trip and feature tabs, and sets
 * the bottom buttons by tourState. A failed load hides the content and turns the error text into a
 * reload button. Every other click waits for a loaded detail, because the handlers read the stored
 * product JSON. tourState 0 buys or prices, 1 prices for sale, and other values open the booking
 * calendar.
 */
package com.gallera.tour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.tour.activity.calendar_activity.CalendarActivity2;
import com.gallera.tour.activity.calendar_activity.ReadCalendarActivity;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.tour.fragment.FeatureFragment;
import com.gallera.tour.fragment.TripFragment;
import com.gallera.tour.help.ProductInfo;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.tour.help.TourTripFeature;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.OnChangeListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路详情 of a tour (extras "productId", "productRoute", "tourState": 0 from the supplier market,
 * 1 one of my products not on sale, 2 one of mine on sale, 3 from my shop; "sellState" the
 * purchase state 0/1/2 of the list row, "czh_flag", "price", "activityName" the list to refresh
 * after pricing). Loads the detail and hosts the trip/feature tabs (tourTripFeature with
 * TripFragment and FeatureFragment); the day-by-day trip, booking notice, costs and refund rules
 * open TripDetailsActivity and TourAuxiliaryActivity through TourHelpBean. The bottom button
 * purchases (0), puts on sale (1) or books (2, 3); my products can be shared.
 */
public class TourDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * loadDetail posts the product, assistant and branch ids here.
     */
    public static final String URL = "https://www.travel-shop.example/api/concept_travel_v5/product_detail";

    /** Trip/feature tabs; FeatureFragment resizes them when its text expands. */
    public TourTripFeature tourTripFeature;

    private ImageView productImg;
    private TextView nameTxt, priceTxt, profitTxt, cityTxt, supplierTxt, errorTxt;
    private View contentLay, bottomLay;
    private Button shareBtn, qrcodeBtn, actionBtn;
    private LoadingDialog loading;
    private TripFragment tripFragment;
    private FeatureFragment featureFragment;

    private String productId;
    private String productRoute;
    /**
     * 0 is a market product, and any other value is one of mine. It picks the buttons and the
     * action, and every value other than 0 or 1 books.
     */
    private int tourState;
    /**
     * When set, the list's purchase state overrides the detail's is_purchased. A successful
     * purchase sets it to "1".
     */
    private String sellState;
    private String czhFlag;
    private String activityName;
    /**
     * Holds the last successfully loaded detail. It is null until then, which blocks every click
     * except reload.
     */
    private JSONObject product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tour_details);
    }

    @Override
    protected void initView() {
        productImg = (ImageView) findViewById(R.id.tour_details_img);
        nameTxt = (TextView) findViewById(R.id.tour_details_name);
        priceTxt = (TextView) findViewById(R.id.tour_details_price);
        profitTxt = (TextView) findViewById(R.id.tour_details_profit);
        cityTxt = (TextView) findViewById(R.id.tour_details_city);
        supplierTxt = (TextView) findViewById(R.id.tour_details_supplier);
        errorTxt = (TextView) findViewById(R.id.tour_details_error);
        contentLay = findViewById(R.id.tour_details_scroll);
        bottomLay = findViewById(R.id.tour_details_bottom);
        shareBtn = (Button) findViewById(R.id.tour_details_share);
        qrcodeBtn = (Button) findViewById(R.id.tour_details_qrcode);
        actionBtn = (Button) findViewById(R.id.tour_details_action);
        tourTripFeature = (TourTripFeature) findViewById(R.id.tour_trip_feature);
        // These views all go to onClick. The error text is among them, so tapping it reloads.
        int[] clickable = {R.id.tour_details_calendar, R.id.tour_details_trip_more, R.id.tour_details_booking,
                R.id.tour_details_cost, R.id.tour_details_rules, R.id.tour_details_share,
                R.id.tour_details_qrcode, R.id.tour_details_action, R.id.tour_details_error};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        tripFragment = new TripFragment();
        featureFragment = new FeatureFragment();
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Trip comes first, matching the first tab title 行程安排.
        fragments.add(tripFragment);
        fragments.add(featureFragment);
        tourTripFeature.setManager(getSupportFragmentManager());
        tourTripFeature.setOnChangeListener(new OnChangeListener() {
            @Override
            public void onChangeListener(int value) {
            }
        });
        tourTripFeature.setFragments(fragments);
        tourTripFeature.setTabTitle("行程安排", "产品特色");
        loading = LoadingDialog.createDialog(this);
    }

    @Override
    protected void initValue() {
        setTitle("线路详情");
        productId = getIntent().getStringExtra("productId");
        productRoute = getIntent().getStringExtra("productRoute");
        // Defaults to 0, the supplier-market mode, when the extra is missing.
        tourState = getIntent().getIntExtra("tourState", 0);
        sellState = getIntent().getStringExtra("sellState");
        czhFlag = getIntent().getStringExtra("czh_flag");
        activityName = getIntent().getStringExtra("activityName");
        // The list's price shows at once; showDetail replaces it with adult and child prices once
        // the detail arrives.
        String price = getIntent().getStringExtra("price");
        if (GeneralUtil.strNotNull(price)) {
            priceTxt.setText("¥" + price + "起");
        }
        // Without a product id there is nothing to load. The return keeps loadDetail from running
        // after finish().
        if (!GeneralUtil.strNotNull(productId)) {
            GeneralUtil.toastShowCenter(this, "本产品未找到数据");
            finish();
            return;
        }
        loadDetail();
    }

    private void loadDetail() {
        loading.setMessage("正在加载...");
        loading.show();
        NetHelper.bindLifecycel(this).post(URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("product_id", productId);
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("branch_id", UserUtils.getSellerId());
                // czh_flag is sent only when the extra is exactly "TRUE"; any other value leaves
                // the parameter out.
                if ("TRUE".equals(czhFlag)) {
                    parameters.put("czh_flag", "TRUE");
                }
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                try {
                    JSONObject obj = new JSONObject(ret);
                    JSONObject data = obj.optJSONObject("data");
                    // Needs both status "1" and a data object; otherwise the server's msg or a
                    // fixed text is shown.
                    if ("1".equals(obj.optString("status")) && data != null) {
                        showDetail(data);
                    } else {
                        showError(GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "获取产品详情失败");
                    }
                } catch (Exception e) {
                    // The catch also covers any exception thrown while showDetail fills the views,
                    // which then ends in showError.
                    e.printStackTrace();
                    showError("获取产品详情失败");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                showError("服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    /**
     * Hides the content and the bottom bar so no stale buttons can be tapped. product keeps any
     * detail loaded earlier.
     */
    private void showError(String msg) {
        contentLay.setVisibility(View.GONE);
        bottomLay.setVisibility(View.GONE);
        errorTxt.setVisibility(View.VISIBLE);
        errorTxt.setText(msg + "\n点击重新加载");
    }

    private void showDetail(JSONObject data) {
        // Stored first, because onClick, applyTripFeature and the action helpers all read it.
        product = data;
        errorTxt.setVisibility(View.GONE);
        contentLay.setVisibility(View.VISIBLE);
        bottomLay.setVisibility(View.VISIBLE);
        // The server's route_type replaces the extra only when it is non-empty. It is later passed
        // to the calendar and QR-code screens.
        if (GeneralUtil.strNotNull(data.optString("route_type"))) {
            productRoute = data.optString("route_type");
        }
        Glide.with(this).load(GeneralUtil.getImgurl(data.optString("thumb")))
                .placeholder(R.drawable.default_image_s).error(R.drawable.default_image_s).into(productImg);
        nameTxt.setText(data.optString("product_name"));
        String child = data.optString("child_min_price");
        // The child price is appended only when it parses to more than 0. Adult 2999 with child 0
        // shows 成人¥2999起 alone, and a missing adult price shows 0.
        priceTxt.setText("成人¥" + data.optString("adult_min_price", "0") + "起"
                + (num(child) > 0 ? "    儿童¥" + child + "起" : ""));
        // Profit follows the stored is_show_profit setting, which defaults to shown. Equal bounds
        // show one number: 100 and 100 gives 利润：100, while 100 and 300 gives 利润：100-300. Missing
        // bounds count as 0.00.
        if ((boolean) SharedPreferencesUtils.getParam(this, "is_show_profit", true)) {
            String min = GeneralUtil.strNotNull(data.optString("min_profit")) ? data.optString("min_profit") : "0.00";
            String max = GeneralUtil.strNotNull(data.optString("max_profit")) ? data.optString("max_profit") : "0.00";
            profitTxt.setText("利润：" + (min.equals(max) ? min : min + "-" + max));
            profitTxt.setVisibility(View.VISIBLE);
        } else {
            profitTxt.setVisibility(View.GONE);
        }
        cityTxt.setText(GeneralUtil.strNullBack(data.optString("f_city_name")) + "出发  行程"
                + GeneralUtil.strNullBack(data.optString("schedule_days")) + "天");
        supplierTxt.setText("供应商：" + GeneralUtil.strNullBack(data.optString("company_name")));

        // Each load overwrites these static fields, which the trip, notice, cost and rules screens
        // read.
        TourHelpBean.trip = data.optJSONArray("schedule");
        TourHelpBean.booking = data.optString("book_notice");
        TourHelpBean.feeInclude = data.optString("cost_include");
        TourHelpBean.feeNoInclude = data.optString("cost_exclusive");
        TourHelpBean.rules = data.optString("refund_rules");
        // Three retries give the tab pager a few frames to create the fragment views.
        applyTripFeature(3);
        showButtons();
    }

    /**
     * Hands the trip and the features to the two tab fragments once their views exist (the pager
     * creates them on its first layout pass); retries a few times on the next frames.
     */
    private void applyTripFeature(final int tries) {
        if (product == null) {
            return;
        }
        // The fragments are ready only once their tripList and content views exist; before that
        // the data would have nowhere to go.
        if (tripFragment.tripList != null && featureFragment.content != null) {
            JSONArray schedule = product.optJSONArray("schedule");
            // A missing schedule becomes an empty array, so the fragment never gets null.
            tripFragment.setSchedulesInfo(schedule == null ? new JSONArray() : schedule);
            String feature = product.optString("features");
            featureFragment.setFeature(GeneralUtil.strNotNull(feature) ? feature : "暂无产品特色");
        } else if (tries > 0) {
            // Posting to the tab view runs the retry after pending layout work. When the tries run
            // out, the tabs stay unfilled.
            tourTripFeature.post(new Runnable() {
                @Override
                public void run() {
                    applyTripFeature(tries - 1);
                }
            });
        }
    }

    /**
     * Purchase state: the list's "sellState" when given, else the detail's is_purchased.
     */
    private String purchaseState() {
        // A non-empty sellState wins; otherwise is_purchased is used, defaulting to "0". This is
        // only called after product is set.
        if (GeneralUtil.strNotNull(sellState)) {
            return sellState;
        }
        return product.optString("is_purchased", "0");
    }

    private void showButtons() {
        // Share and QR code appear only for my own products, meaning any tourState other than 0.
        boolean mine = tourState != 0;
        shareBtn.setVisibility(mine ? View.VISIBLE : View.GONE);
        qrcodeBtn.setVisibility(mine ? View.VISIBLE : View.GONE);
        // Re-enabled on every call, because purchased or forbidden states disable it and
        // showButtons runs again after a purchase.
        actionBtn.setEnabled(true);
        actionBtn.setVisibility(View.VISIBLE);
        if (tourState == 0) {
            String state = purchaseState();
            if ("1".equals(state)) {
                actionBtn.setText("已采购");
                actionBtn.setEnabled(false);
            } else if ("2".equals(state)) {
                actionBtn.setText("禁止采购");
                actionBtn.setEnabled(false);
            } else {
                actionBtn.setText("采购");
            }
        } else if (tourState == 1) {
            actionBtn.setText("上架");
        } else {
            actionBtn.setText("下单");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reload is tested before the product check, because after a failed first load product is
        // still null.
        if (id == R.id.tour_details_error) {
            loadDetail();
            return;
        }
        if (product == null) {
            return;
        }
        if (id == R.id.tour_details_calendar) {
            Intent intent = new Intent(this, ReadCalendarActivity.class);
            intent.putExtra(ReadCalendarActivity.PRODUCT_INFO, productInfo());
            startActivity(intent);
        } else if (id == R.id.tour_details_trip_more) {
            // Reads the schedule that the last showDetail stored in TourHelpBean.
            if (TourHelpBean.trip == null || TourHelpBean.trip.length() == 0) {
                GeneralUtil.toastShowCenter(this, "暂无行程安排");
                return;
            }
            Intent intent = new Intent(this, TripDetailsActivity.class);
            intent.putExtra("productName", product.optString("product_name"));
            intent.putExtra("company_name", GeneralUtil.strNullBack(product.optString("company_name")));
            intent.putExtra("qrurl", GeneralUtil.getImgurl(product.optString("thumb")));
            intent.putExtra("registerurl", shareUrl());
            intent.putExtra("tourState", tourState);
            startActivity(intent);
        } else if (id == R.id.tour_details_booking) {
            // 0, 1 and 2 tell TourAuxiliaryActivity which of the notice, cost and refund-rule
            // sections the tapped row stands for.
            openAuxiliary(0);
        } else if (id == R.id.tour_details_cost) {
            openAuxiliary(1);
        } else if (id == R.id.tour_details_rules) {
            openAuxiliary(2);
        } else if (id == R.id.tour_details_share) {
            String company = GeneralUtil.strNullBack(product.optString("company_name"));
            GeneralUtil.showShare(this, product.optString("product_name"),
                    "本产品由" + company + "提供。微旅，您家门口的旅行管家。",
                    GeneralUtil.getImgurl(product.optString("thumb")), shareUrl());
        } else if (id == R.id.tour_details_qrcode) {
            JSONObject qrcode = product.optJSONObject("qrcode");
            Intent intent = new Intent(this, ShowQRcodeActivity.class);
            intent.putExtra("product_id", productId);
            intent.putExtra("route_type", productRoute);
            // Without a qrcode object, empty strings are sent rather than leaving the extras out.
            intent.putExtra("qrcode_1", qrcode == null ? "" : qrcode.optString("qrcode_1"));
            intent.putExtra("qrcode_2", qrcode == null ? "" : qrcode.optString("qrcode_2"));
            startActivity(intent);
        } else if (id == R.id.tour_details_action) {
            action();
        }
    }

    private void openAuxiliary(int item) {
        Intent intent = new Intent(this, TourAuxiliaryActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
    }

    /**
     * The share link carries the product id and the cached user id. Both the share button and the
     * trip screen use it.
     */
    private String shareUrl() {
        return "https://www.tourshop.example/mobile/travel/detail?product_id=" + productId
                + "&assistant_id=" + UserInfoCache.getUserBaseInfo(this, "id") + "&channel=android";
    }

    private ProductInfo productInfo() {
        ProductInfo info = new ProductInfo();
        info.setProductId(productId);
        info.setProductName(product.optString("product_name"));
        // This may be the detail's route_type rather than the extra, because showDetail can
        // replace it.
        info.setProductRoute(productRoute);
        info.setPrice_gap(product.optString("price_gap"));
        info.setSchedule_days(product.optString("schedule_days"));
        info.setCityId(product.optString("f_city"));
        info.setChildStandard(product.optString("child_standard"));
        return info;
    }

    /**
     * The product row the pricing screens take (they read product_id from it).
     */
    private String productInfoJson() {
        // Copies the detail and sets product_id from the extra, so the pricing screen reads the
        // same id the detail was loaded with. On failure it returns an object holding only that
        // id.
        try {
            JSONObject obj = new JSONObject(product.toString());
            obj.put("product_id", productId);
            return obj.toString();
        } catch (Exception e) {
            return "{\"product_id\":\"" + productId + "\"}";
        }
    }

    private void action() {
        if (tourState == 0) {
            // auto_shevles "0" sends a purchase to the pricing screen; any other value buys
            // directly through travelCaigou.
            if ("0".equals(product.optString("auto_shevles"))) {
                openPricing(0);
            } else {
                GeneralUtil.travelCaigou(this, productId, new GeneralUtil.OnBackTrueAndFalse() {
                    @Override
                    public void isBackTrueAndFalse(boolean isOk) {
                        if (isOk) {
                            GeneralUtil.toastShowCenter(TourDetailsActivity.this, "采购成功");
                            // Setting "1" makes showButtons show a disabled 已采购, and RESULT_OK
                            // reports the change to the caller.
                            sellState = "1";
                            setResult(RESULT_OK);
                            showButtons();
                        } else {
                            GeneralUtil.toastShowCenter(TourDetailsActivity.this, "采购失败");
                        }
                    }
                });
            }
        } else if (tourState == 1) {
            openPricing(1);
        } else {
            // Any tourState other than 0 or 1 books, starting at the calendar with the product
            // info.
            Intent intent = new Intent(this, CalendarActivity2.class);
            intent.putExtra(CalendarActivity2.PRODUCT_INFO, productInfo());
            intent.putExtra("p_id", productId);
            startActivity(intent);
        }
    }

    /**
     * Butler pricing: favourable products use the whole-period screen, the others the calendar.
     * from 0 purchases, 1 puts on sale.
     */
    private void openPricing(int from) {
        Intent intent;
        // A missing is_favorable counts as "0". Any other value, not only "1", picks
        // TravelProductLibActivity.
        if (!"0".equals(product.optString("is_favorable", "0"))) {
            intent = new Intent(this, TravelProductLibActivity.class);
        } else {
            intent = new Intent(this, NewTravelLibActivity.class);
        }
        intent.putExtra("activityName", activityName);
        intent.putExtra("from", from);
        intent.putExtra("productInfo", productInfoJson());
        // Set before leaving, so the caller receives RESULT_OK even though this screen stays open
        // underneath.
        setResult(RESULT_OK);
        startActivity(intent);
    }

    @Override
    protected void recycle() {
        // Dismisses the dialog if it is still showing when the screen is torn down during a
        // request.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Whole-number value of a server number text (decimals dropped); 0 for empty or non-numeric
     * text.
     */
    private static int num(String value) {
        try {
            // Only NumberFormatException maps to 0. Any other exception from getNum propagates,
            // and in showDetail it ends in showError.
            return GeneralUtil.getNum(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
