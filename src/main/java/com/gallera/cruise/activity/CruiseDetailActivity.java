/*
 * Loads one cruise product and shows it, with the role of the bottom button chosen by typeFrom.
 * initValue reads the product id and typeFrom, then loadDetail posts. showDetail fills the views
 * only when the reply has status "1" and a product id; otherwise showError turns the error text
 * into a reload button. The loaded bean is kept in detailBean and also put in Utility.DataHolder
 * under "curCruiseDetailBean" for other screens. Price screens opened from action come back
 * through onActivityResult, which passes RESULT_OK on, turns a product just put on sale into a
 * bookable one and loads the detail again.
 */
package com.gallera.cruise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.cruise.json.CruiseJsonUtils;
import com.gallera.cruise.util.Utility;
import com.gallera.cruise.view.CabinInfoView;
import com.gallera.cruise.view.TravelIntroductionView;
import com.gallera.cruise.weight.DetailImageCycleView;
import com.gallera.tour.activity.ShowQRcodeActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.imagepager.ImagePagerActivity;

import java.util.ArrayList;

/**
 * 邮轮详情 (extras "product_id" and "typeFrom": 0 from the supplier market, 1 a product of mine on
 * sale that can be booked, 2 one of mine not on sale, 3 from my shop; some callers pass typeFrom
 * as text). Loads the detail and hosts the carousel (DetailImageCycleView), the day-by-day trip
 * (TravelIntroductionView, whole itinerary in CruiseEntireItineraryActivity) and the cabins with
 * their notices (CabinInfoView). The bottom button purchases (0), books (1) or puts the product
 * on sale (2); products of mine can be shared and show their collection QR codes. A purchase or
 * listing sets RESULT_OK for the list that opened the screen.
 */
public class CruiseDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String URL = "https://www.travelhost.example/api/concept_cruise_v5/product_detail";
    /**
     * One request code serves both the purchase pricing and the listing that action starts.
     */
    private static final int REQUEST_PRICE = 1;

    private DetailImageCycleView banner;
    private TextView nameTxt, lineTxt, priceTxt, profitTxt, supplierTxt, errorTxt, allTripTxt;
    private LinearLayout tripLay, cabinLay;
    private View contentLay, bottomLay;
    private Button shareBtn, qrcodeBtn, actionBtn;
    private LoadingDialog loading;

    private String productId;
    /**
     * Changes from 2 to 1 after a successful listing, which changes the buttons on the next load.
     */
    private int typeFrom;
    /**
     * Null until the first successful load and replaced on each later one; while it is null,
     * onClick acts only on the reload text.
     */
    private CruiseDetailBean detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cruise_detail);
    }

    @Override
    protected void initView() {
        banner = (DetailImageCycleView) findViewById(R.id.cruise_detail_banner);
        nameTxt = (TextView) findViewById(R.id.cruise_detail_name);
        lineTxt = (TextView) findViewById(R.id.cruise_detail_line);
        priceTxt = (TextView) findViewById(R.id.cruise_detail_price);
        profitTxt = (TextView) findViewById(R.id.cruise_detail_profit);
        supplierTxt = (TextView) findViewById(R.id.cruise_detail_supplier);
        errorTxt = (TextView) findViewById(R.id.cruise_detail_error);
        allTripTxt = (TextView) findViewById(R.id.cruise_detail_all_trip);
        tripLay = (LinearLayout) findViewById(R.id.cruise_detail_trip_lay);
        cabinLay = (LinearLayout) findViewById(R.id.cruise_detail_cabin_lay);
        contentLay = findViewById(R.id.cruise_detail_scroll);
        bottomLay = findViewById(R.id.cruise_detail_bottom);
        shareBtn = (Button) findViewById(R.id.cruise_detail_share);
        qrcodeBtn = (Button) findViewById(R.id.cruise_detail_qrcode);
        actionBtn = (Button) findViewById(R.id.cruise_detail_action);
        shareBtn.setOnClickListener(this);
        qrcodeBtn.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
        allTripTxt.setOnClickListener(this);
        errorTxt.setOnClickListener(this);
        loading = LoadingDialog.createDialog(this);
    }

    @Override
    protected void initValue() {
        setTitle("邮轮详情");
        productId = getIntent().getStringExtra("product_id");
        typeFrom = readTypeFrom();
        if (!GeneralUtil.strNotNull(productId)) {
            GeneralUtil.toastShowCenter(this, "本产品未找到数据");
            finish();
            return;
        }
        loadDetail();
    }

    /**
     * "typeFrom" arrives as an int from most callers and as text from the web and home links.
     */
    private int readTypeFrom() {
        Bundle extras = getIntent().getExtras();
        // Bundle.get returns the extra in whatever type it was put. An Integer 2 gives 2, the text
        // "2" goes through num and also gives 2, and a missing extra or non-numeric text gives 0,
        // the supplier market mode.
        Object value = extras == null ? null : extras.get("typeFrom");
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            return num(value.toString());
        }
        return 0;
    }

    private void loadDetail() {
        loading.setMessage("正在加载...");
        loading.show();
        NetHelper.bindLifecycel(this).post(URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("product_id", productId);
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("seller_id", UserUtils.getSellerId());
                // Sent as text, after readTypeFrom has turned either form into a number.
                parameters.put("typeFrom", String.valueOf(typeFrom));
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                CruiseDetailBean bean = CruiseJsonUtils.parseCruiseDetailBean(ret);
                // A reply needs both status "1" and a non-empty product id; status "1" without a
                // product id is treated as a failure.
                if ("1".equals(bean.getStatus()) && GeneralUtil.strNotNull(bean.getProduct_id())) {
                    showDetail(bean);
                } else {
                    showError(GeneralUtil.strNotNull(bean.getMsg()) ? bean.getMsg() : "获取产品详情失败");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                showError("服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    private void showError(String msg) {
        contentLay.setVisibility(View.GONE);
        bottomLay.setVisibility(View.GONE);
        errorTxt.setVisibility(View.VISIBLE);
        // The hint is added because a click on this text calls loadDetail again.
        errorTxt.setText(msg + "\n点击重新加载");
    }

    private void showDetail(CruiseDetailBean bean) {
        detailBean = bean;
        errorTxt.setVisibility(View.GONE);
        contentLay.setVisibility(View.VISIBLE);
        bottomLay.setVisibility(View.VISIBLE);
        // A missing room list becomes empty, so getCruiseRoomTypeList and CabinInfoView are given
        // a list.
        if (detailBean.getRoomBeanList() == null) {
            detailBean.setRoomBeanList(new ArrayList<CruiseDetailBean.RoomBean>());
        }
        detailBean.setRoomTypeMap(CruiseJsonUtils.getCruiseRoomTypeList(detailBean));
        Utility.DataHolder.setData("curCruiseDetailBean", detailBean);

        // A banner failure does not keep the rest of the detail from showing.
        try {
            showBanner();
        } catch (Exception e) {
            // A set-off date that is not a number of seconds cannot be shown on the banner.
            e.printStackTrace();
        }
        nameTxt.setText(detailBean.getProduct_name());
        lineTxt.setText(GeneralUtil.strNullBack(detailBean.getCruise_name()) + "  "
                + GeneralUtil.strNullBack(detailBean.getLine_name()) + "  "
                + GeneralUtil.strNullBack(detailBean.getSchedule_days()) + "天");
        priceTxt.setText("¥" + GeneralUtil.strNullBack(detailBean.getMin_price()) + "起");
        // The profit line shows unless the preference is_show_profit is false; a missing
        // preference counts as true.
        if ((boolean) SharedPreferencesUtils.getParam(this, "is_show_profit", true)) {
            String min = GeneralUtil.strNotNull(detailBean.getMin_profit()) ? detailBean.getMin_profit() : "0.00";
            String max = GeneralUtil.strNotNull(detailBean.getMax_profit()) ? detailBean.getMax_profit() : "0.00";
            // Equal ends give one figure. Ends of "100.00" and "300.00" show 利润：100.00-300.00, and
            // a missing end becomes "0.00".
            profitTxt.setText("利润：" + (min.equals(max) ? min : min + "-" + max));
            profitTxt.setVisibility(View.VISIBLE);
        } else {
            profitTxt.setVisibility(View.GONE);
        }
        supplierTxt.setText("供应商：" + GeneralUtil.strNullBack(detailBean.getSupplier_name()));

        // The trip and cabin sections are cleared first, because each reload after a purchase or
        // listing calls showDetail again on the same layouts.
        tripLay.removeAllViews();
        allTripTxt.setVisibility(View.GONE);
        // If building the trip view throws before it is added, the section stays empty and the
        // whole-itinerary link stays hidden.
        try {
            if (detailBean.getScheduleList() != null && !detailBean.getScheduleList().isEmpty()) {
                tripLay.addView(new TravelIntroductionView(this, detailBean).getTravelIntroductionView());
                allTripTxt.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cabinLay.removeAllViews();
        cabinLay.addView(new CabinInfoView(this, detailBean, scW, typeFrom, getIntent().getType()).getCabinInfoView());
        showButtons();
    }

    private void showBanner() {
        banner.setImageResources(detailBean, new DetailImageCycleView.ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                Glide.with(CruiseDetailActivity.this).load(GeneralUtil.getImgurl(imageURL))
                        .error(R.drawable.default_image_s).into(imageView);
            }

            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent = new Intent(CruiseDetailActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", detailBean.getAlbumBeanList());
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
    }

    private void showButtons() {
        // Share and QR code show for every typeFrom other than 0, including 3, where the action
        // button is hidden.
        boolean mine = typeFrom != 0;
        shareBtn.setVisibility(mine ? View.VISIBLE : View.GONE);
        qrcodeBtn.setVisibility(mine ? View.VISIBLE : View.GONE);
        actionBtn.setVisibility(View.VISIBLE);
        // The button is re-enabled on each call because a reload can follow a state in which it
        // was disabled.
        actionBtn.setEnabled(true);
        if (typeFrom == 0) {
            // In market mode the label follows is_storage. A value of 1 (already purchased) or 3
            // (forbidden) disables the button, 2 allows purchasing again, and any other value
            // offers a first purchase.
            switch (detailBean.getIs_storage()) {
                case 1:
                    actionBtn.setText("已采购");
                    actionBtn.setEnabled(false);
                    break;
                case 2:
                    actionBtn.setText("重新采购");
                    break;
                case 3:
                    actionBtn.setText("禁止采购");
                    actionBtn.setEnabled(false);
                    break;
                default:
                    actionBtn.setText("采购");
                    break;
            }
        } else if (typeFrom == 1) {
            actionBtn.setText("立即预订");
        } else if (typeFrom == 2) {
            actionBtn.setText("上架");
        } else {
            actionBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The reload text is handled before the null check because it is how a failed first load
        // is retried.
        if (id == R.id.cruise_detail_error) {
            loadDetail();
            return;
        }
        if (detailBean == null) {
            return;
        }
        if (id == R.id.cruise_detail_all_trip) {
            Utility.DataHolder.setData("curCruiseDetailBean", detailBean);
            startActivity(new Intent(this, CruiseEntireItineraryActivity.class));
        } else if (id == R.id.cruise_detail_share) {
            share();
        } else if (id == R.id.cruise_detail_qrcode) {
            Intent intent = new Intent(this, ShowQRcodeActivity.class);
            intent.putExtra("product_id", productId);
            intent.putExtra("route_type", "-5");
            // The QR screen gets the product id, a fixed route type and the two QR code values of
            // this detail.
            intent.putExtra("qrcode_1", detailBean.getQrcode1());
            intent.putExtra("qrcode_2", detailBean.getQrcode2());
            startActivity(intent);
        } else if (id == R.id.cruise_detail_action) {
            action();
        }
    }

    private void action() {
        if (typeFrom == 0) {
            // An auto_shevles of "0" sends the butler to price the cabins first; any other value
            // purchases at once through GeneralUtil.cruiseCaigou.
            if ("0".equals(detailBean.getAuto_shevles())) {
                Intent intent = new Intent(this, ButlerPriceActivity.class);
                intent.putExtra("product_id", productId);
                startActivityForResult(intent, REQUEST_PRICE);
            } else {
                GeneralUtil.cruiseCaigou(this, productId, new GeneralUtil.OnBackTrueAndFalse() {
                    @Override
                    public void isBackTrueAndFalse(boolean isOk) {
                        if (isOk) {
                            GeneralUtil.toastShowCenter(CruiseDetailActivity.this, "采购成功");
                            // The result is set before reloading so the opener learns of the
                            // purchase, and the reload updates the button from the new is_storage.
                            setResult(RESULT_OK);
                            loadDetail();
                        } else {
                            GeneralUtil.toastShowCenter(CruiseDetailActivity.this, "采购失败");
                        }
                    }
                });
            }
        } else if (typeFrom == 1) {
            Intent intent = new Intent(this, CruiseFillOrderActivity.class);
            intent.putExtra("bean", detailBean);
            // The intent type is passed on only when the screen was opened with one.
            if (getIntent().getType() != null) {
                intent.setType(getIntent().getType());
            }
            startActivity(intent);
        } else if (typeFrom == 2) {
            Intent intent = new Intent(this, ButlerPriceActivity.class);
            // Type "1" makes ButlerPriceActivity put one of my products on sale instead of
            // purchasing it.
            intent.putExtra("type", "1");
            intent.putExtra("product_id", productId);
            startActivityForResult(intent, REQUEST_PRICE);
        }
    }

    private void share() {
        // The shared link carries the product id, the user id from UserInfoCache and the channel.
        String url = "https://www.tourshop.example/mobile/cruise/detail?product_id=" + productId
                + "&assistant_id=" + UserInfoCache.getUserBaseInfo(this, "id") + "&channel=android";
        String company = GeneralUtil.strNullBack(detailBean.getSupplier_name());
        String text = "本产品由" + company + "提供。微旅，您家门口的旅行管家。";
        GeneralUtil.showShare(this, detailBean.getProduct_name(), text,
                GeneralUtil.getImgurl(detailBean.getThumb()), url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every successful pricing is passed on to the opener. After a listing the product is on
        // sale, so typeFrom 2 becomes 1 and the reload shows the booking button, while a purchase
        // from market mode keeps typeFrom 0.
        if (requestCode == REQUEST_PRICE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            if (typeFrom == 2) {
                typeFrom = 1;
            }
            loadDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (banner != null) {
            banner.pushImageCycle();
        }
    }

    @Override
    protected void recycle() {
        if (banner != null) {
            banner.pushImageCycle();
        }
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
            // Only NumberFormatException becomes 0; any other exception from GeneralUtil.getNum
            // reaches the caller.
            return GeneralUtil.getNum(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
