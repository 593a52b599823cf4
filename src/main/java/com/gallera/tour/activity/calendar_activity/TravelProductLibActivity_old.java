/*
 * Lets the user set adult and child prices for one travel product and send them to the server, in
 * one of three modes from the "from" extra: 0 new purchase, 1 put on shelf, 2 change price.
 * initData reads the intent and parses the productInfo JSON. bindView fills the price labels and
 * minimum prices, and in modes 1 and 2 it also fetches current prices, which overwrite those
 * minimums when the response arrives. The commit button checks the entered prices against the
 * minimums, then offers either the custom calendar screen or a direct submit through commit and
 * shangjiaOrCaigou. The static is_finish flag is checked in onResume.
 */
package com.gallera.tour.activity.calendar_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.newrevision.fragment.HomeTourListFragment;
import com.gallera.personalcenter.activity.MyProductLibActivity;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.HomeActivity;
import com.gallera.weilv.fragment.HomeTourFragment;
import com.gallera.weilv.utils.FontSetting;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ParseString;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.UpAndDownButtonDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅游入库定价及上架页面
 */
public class TravelProductLibActivity_old extends Activity {
    /**
     * Static, so it is shared by every instance. onCreate clears it and onResume finishes the
     * activity whenever it is true.
     */
    public static boolean is_finish = false;
    private String routeType;
    /**
     * 成本价
     */
    private String adultPrice, childPrice;
    /**
     * Lowest prices the user may enter. Mode 0 uses the cost price. Modes 1 and 2 first use cost
     * plus profit, then switch to the server's zd_adult and zd_child values once the price request
     * succeeds.
     */
    private float adultSellMinPrice, childSellMinPrice;
    /**
     * 是否 来自 重新采购,商品上下架页面 . 0 -->来自新采购 1-->商品上架  2-->改价,commit按钮也随之改变
     */
    private int from = 0;// 默认来自新采购

    /**
     * Name of the calling screen, from the intent. After a successful submit it decides whether to
     * set a result or which screen to reopen. In mode 1 it also picks which JSON keys fill the
     * inputs.
     */
    private String activityName;

    private ImageView back_img;

    private CusFntTextView tv_title;
    private TextView tv_date;

    private TextView tv_adultLowPrice, tv_adultHighPrice;
    private EditText et_adultHousekeeperPrice;

    private TextView tv_childLowPrice, tv_childHighPrice;
    private EditText et_childHousekeeperPrice;
    private Button bt_cancel, bt_commit;
    private LinearLayout llChildPart;
    /**
     * Read from product_id and purchase_status in bindView. Both go into the request parameters
     * and into the info passed to the calendar screen.
     */
    private String productId, productStatus;

    private LoadingDialog loadingDialog;
    /**
     * Created lazily on the first valid commit tap and reused after that.
     */
    private UpAndDownButtonDialog asyDialog;

    /**
     * Set twice: once at once in bindView, and again in modes 1 and 2 when the price response
     * arrives. While false, only the adult price is checked.
     */
    private boolean showChildPrice;//是否显示儿童价
    /**
     * Set to true only after the price response parses. commit refuses to submit in modes 1 and 2
     * until then.
     */
    private boolean isConncetSuccess = false;
    private TextView wran_txt;//红色字体提示


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and fonts come first, then the loading dialog. bindView may show that dialog, so
        // it must exist before initData runs.
        setContentView(R.layout.activity_travel_product_lib_old);
        FontSetting.setCustomFont(this);
        // Clears any true value left by an earlier instance, so this one is not finished as soon
        // as onResume runs.
        is_finish = false;
        loadingDialog = LoadingDialog.createDialog(TravelProductLibActivity_old.this);
        loadingDialog.setMessage("正在提交，请稍候...");
        initView();
        initData();
    }

    private void initData() {
        back_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_title.setText("循环班期价格");
        Intent receive = getIntent();
        activityName = receive.getStringExtra("activityName");
        // Defaults to 0, the new-purchase mode, when the extra is missing. The value stays fixed
        // for the life of the activity.
        from = receive.getIntExtra("from", 0);
        // Only modes 1 and 2 relabel the button. Mode 0 keeps the label from the layout.
        if (2 == from) {
            bt_commit.setText("提交");
        }
        if (1 == from) {
            bt_commit.setText("上架");
        }
        if (null == receive) {
            GeneralUtil.toastShowCenter(this, "本产品未找到数据");
            bt_commit.setClickable(false);
        } else {
            // If productInfo is empty or is not valid JSON, the commit button never gets a
            // listener, so tapping it does nothing.
            String productInfoJsonStr = receive.getStringExtra("productInfo");
            if (!TextUtils.isEmpty(productInfoJsonStr)) {
                JSONObject productInfoJson;
                try {
                    productInfoJson = new JSONObject(productInfoJsonStr);
                    // Fields must be bound before the listener is set, because the listener's
                    // validation reads the minimum prices that bindView computes.
                    bindView(productInfoJson);
                    bt_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCustomCalendarDialog();
                        }
                    });
                } catch (JSONException e) {
                    // A parse failure is only logged. The page keeps its layout defaults and
                    // cannot submit.
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * 提交审核  或上架
     *
     * @param adultPriceStr 管家定义 成人价格
     * @param childPriceStr 管家定义 儿童价格
     */
    private void commit(final String adultPriceStr, final String childPriceStr) {
        // Mode 0 never fetches prices, so only modes 1 and 2 depend on the fetch having worked.
        if (0 != from && !isConncetSuccess) {
            GeneralUtil.toastShowCenter(this, "获取网络数据失败,请返回上页重试...");
            return;
        }
        // The confirm dialog may still be on screen, so it is closed before the loading dialog
        // covers the page.
        if (null != asyDialog && asyDialog.isShowing()) {
            asyDialog.dismiss();
        }
        loadingDialog.show();

        // Mode 0 keeps the default JsonStyle and the first endpoint. Modes 1 and 2 switch the
        // endpoint and set statusKey to "flag".
        JsonStyle jsonStyle = new JsonStyle();
        String url = "https://www.tour-site.example/api/concept_travel/assistant_shevles";
        if (1 == from) {
            url = "https://admin.tour-site.example/travel/api/set_assistant_price/assistant_status";
            jsonStyle.statusKey = "flag";
        }
        if (2 == from) {
            url = "https://admin.tour-site.example/travel/api/modify_ass_price";
            jsonStyle.statusKey = "flag";
        }
        // The same request routine serves all three modes. The mode decides the parameters and the
        // success text.
        shangjiaOrCaigou(adultPriceStr, childPriceStr, jsonStyle, url);
    }

    private void showCustomCalendarDialog() {
        // Both inputs are read, trimmed, even when the child section is hidden. The confirm dialog
        // reads the fields again when tapped.
        final String adultPriceStr = et_adultHousekeeperPrice.getText().toString().trim();
        final String childPriceStr = et_childHousekeeperPrice.getText().toString().trim();
        // With the child section hidden, only the adult price must be present and high enough.
        if (!showChildPrice) {
            if (TextUtils.isEmpty(adultPriceStr)) {
                GeneralUtil.toastShowCenter(this, "管家定价不能为空");
                return;
            }
            // 管家定价不能低于最低起售价
            if (adultSellMinPrice > ParseString.parseFloat(adultPriceStr)) {
                // The check is a strict greater-than. For example, with a minimum of 120, "119.5"
                // is rejected and "120" passes. Mode 0 words the message as the cost price,
                // because there the minimum is the cost.
                if (0 != from) {
                    GeneralUtil.toastShowCenter(this, "管家定价不能低于最低起售价");
                } else {
                    GeneralUtil.toastShowCenter(this, "管家定价不能小于成本价");
                }
                return;
            }
        } else {
            // Both prices are required when the child section is visible. Either one below its own
            // minimum blocks the submit.
            if (TextUtils.isEmpty(adultPriceStr) || TextUtils.isEmpty(childPriceStr)) {
                GeneralUtil.toastShowCenter(this, "管家定价不能为空");
                return;
            }
            // 管家定价不能低于最低起售价
            if (adultSellMinPrice > ParseString.parseFloat(adultPriceStr) || childSellMinPrice > ParseString.parseFloat(childPriceStr)) {
                if (0 != from) {
                    GeneralUtil.toastShowCenter(this, "管家定价不能低于最低起售价");
                } else {
                    GeneralUtil.toastShowCenter(this, "管家定价不能小于成本价");
                }
                return;
            }
        }

        // The dialog is built only once. Its listeners read the entered prices when tapped, and
        // later calls only show it again.
        if (null == asyDialog) {
            asyDialog = new UpAndDownButtonDialog(TravelProductLibActivity_old.this);
            asyDialog.setTitile("是否设置自定义班期价格？")
                    .setOkButton("是的，设置自定义价格", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the calendar price screen with a TravelLibInfo snapshot taken
                            // at tap time. This activity is not finished, so it stays underneath.
                            asyDialog.dismiss();
                            Intent intent = new Intent(TravelProductLibActivity_old.this, CustomProductLibCalendarActivity.class);
                            TravelLibInfo info = new TravelLibInfo();
                            // The mode is passed on so the calendar screen knows whether this is a
                            // purchase, a shelf listing or a price change.
                            info.setForm(from);
                            info.setProductId(productId);
                            info.setAdultPrice(et_adultHousekeeperPrice.getText().toString().trim());
                            // 管家定义 高价
                            info.setHighAdultPrice(tv_adultHighPrice.getText().toString().trim());
                            // 成本价
                            info.setLowAdultPrice(tv_adultLowPrice.getText().toString().trim());
                            // The float minimums are passed as well as the label texts, because
                            // the labels hold formatted strings, not the minimums.
                            info.setMinAdultPrice(adultSellMinPrice);
                            info.setChildPrice(et_childHousekeeperPrice.getText().toString().trim());
                            // 管家定义 高价
                            info.setHighChildPrice(tv_childHighPrice.getText().toString().trim());
                            // 成本价
                            info.setLowChildPrice(tv_childLowPrice.getText().toString().trim());
                            info.setMinChildPrice(childSellMinPrice);
                            info.setProductStatus(productStatus);
                            intent.putExtra("product_lib_info", info);
                            intent.putExtra("activityName", activityName);
                            // Started with startActivity, not for a result, so nothing comes back
                            // to this page from the calendar screen.
                            startActivity(intent);
                        }
                    }).setCancelButton("不用，直接提交审核", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    asyDialog.dismiss();
                    // Submits at once with the current field values. These were validated on the
                    // tap that opened the dialog.
                    commit(et_adultHousekeeperPrice.getText().toString().trim(), et_childHousekeeperPrice.getText().toString().trim());
                }
            }).show();
            // Only applies on the first build. Since from never changes, the reused dialog keeps
            // the right text.
            if (from == 1 || from == 2) {
                asyDialog.setCancelButtonText("不用，直接提交");
            }
        } else {
            // Later taps reuse the dialog. Validation above has already run again for the new
            // values.
            asyDialog.show();
        }
    }

    /**
     * 采购提交审核,或商家上架
     *
     * @param adultPriceStr 管家定义 成人价格
     * @param childPriceStr 管家定义 儿童价格
     * @param jsonStyle     json风格
     * @param url           上架地址
     */
    private void shangjiaOrCaigou(final String adultPriceStr, final String childPriceStr, JsonStyle jsonStyle, String url) {
        // The request is built through NetHelper bound to this activity. Parameters are filled in
        // the callback below when the request is assembled.
        NetHelper.bindLifecycel(this).post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // Every mode sends the product and the current housekeeper id. The other
                        // fields depend on the mode.
                        parameters.put("product_id", productId);
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        // The price-change mode also sends price_json as an empty JSON object,
                        // "{}".
                        if (2 == from) {
                            parameters.put("peers_price", adultPriceStr);
                            parameters.put("child_peers_price", childPriceStr);
                            JSONObject jsonObject = new JSONObject();
                            parameters.put("price_json", jsonObject.toString());
                        } else if (1 == from) {
                            parameters.put("peers_price", adultPriceStr);
                            parameters.put("child_peers_price", childPriceStr);
                            // Listing on shelf sends the fixed status value "5" with the prices.
                            parameters.put("status", "5");
                        } else {
                            // New purchase adds the seller, region and the product's
                            // purchase_status, sent as x_status.
                            parameters.put("branch_id", UserUtils.getSellerId());
                            parameters.put("city_id", UserUtils.getRegion());
                            parameters.put("peers_price", adultPriceStr);
                            parameters.put("child_peers_price", childPriceStr);
                            parameters.put("x_status", productStatus);
                        }
                    }
                })
                .setJsonStyle(jsonStyle)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String response) {
                        // The toast text depends on the mode: a review-submitted message by
                        // default, then shelf or price-change wording.
                        String str = "提交审核成功";
                        if (1 == from) {
                            str = "上架成功";
                        }
                        if (2 == from) {
                            str = "改价成功";
                        }
                        // 刷新旅游商品列表
                        HomeTourFragment.is_refresh_tour = true;
                        // 接口调用成功
                        GeneralUtil.toastShowCenter(TravelProductLibActivity_old.this, str);
                        // Callers whose name ends in "Card" just get RESULT_OK. The other names
                        // are matched to reopen a known screen.
                        if (activityName.endsWith("Card")) {
                            setResult(Activity.RESULT_OK);
                        } else {
                            if ("TourListActivity".equals(activityName) || "TourListCard".equals(activityName)) {
                                // CLEAR_TOP together with SINGLE_TOP brings an existing instance
                                // to the front, closes the activities above it, and hands it this
                                // intent with isRefresh set.
                                Intent intent = new Intent(TravelProductLibActivity_old.this, TourListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("isRefresh", true);
                                startActivity(intent);
                            } else if ("MyProductLibActivity".equals(activityName)) {
                                Intent intent = new Intent(TravelProductLibActivity_old.this, MyProductLibActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("isRefresh", true);
                                startActivity(intent);
                            } else if ("HomeTourCard".equals(activityName)) {
                                HomeTourListFragment.is_refresh_tour = true;
                                HomeTourFragment.is_refresh_tour = true;
                                Intent intent = new Intent(TravelProductLibActivity_old.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        }
                        // Every success path closes the loading dialog and finishes this page,
                        // whether or not a screen was started.
                        loadingDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        // Code -1 shows the text from the server, -2 and -3 show fixed messages,
                        // and any other code keeps the default. Mode 2 replaces all of these with
                        // its own retry message. The page stays open so the user can try again.
                        loadingDialog.dismiss();
                        String errorMsg = "服务器出去旅行了,请稍等片刻";
                        switch (errorCode) {
                            case -1:
                                errorMsg = error;
                                break;
                            case -2:
                                errorMsg = "服务器出去旅行了,请稍等片刻";
                                break;
                            case -3:
                                errorMsg = "网络君已失联,请检查你的网络设置";
                                break;
                        }
                        if (from == 2) {
                            errorMsg = "改价失败,请重试!";
                        }
                        GeneralUtil.toastShowCenter(TravelProductLibActivity_old.this, errorMsg);
                    }
                });
    }

    private void bindView(JSONObject productInfoJson) {
        // A null object leaves every view at its layout default.
        if (null != productInfoJson) {
            // 概述
            String productSummary = productInfoJson.optString("timetable_range");
            productId = productInfoJson.optString("product_id");
            productStatus = productInfoJson.optString("purchase_status");
            if (!TextUtils.isEmpty(productSummary)) {
                // Each underscore in timetable_range becomes the joining character. For example,
                // "start_end" is shown as "start至end".
                tv_date.setText(productSummary.replace("_", "至"));
            }
            routeType = productInfoJson.optString("route_type");
            // New purchase works only from the passed JSON and makes no network request.
            if (0 == from) {
                // 来自新采购
                wran_txt.setVisibility(View.VISIBLE);
                adultPrice = productInfoJson.optString("adult_price");
                childPrice = productInfoJson.optString("child_price");
                // sell_price and adult_price must hold numeric text, because Float.parseFloat is
                // used without a fallback here.
                tv_adultHighPrice.setText(String.format("%.2f", Float.parseFloat(productInfoJson.optString("sell_price"))));
                adultSellMinPrice = Float.parseFloat(adultPrice);
                // An empty child_price gives a child minimum of 0, so any child price passes the
                // check.
                childSellMinPrice = TextUtils.isEmpty(childPrice) ? 0 : Float.parseFloat(childPrice);
            } else {
                // Price change prefills the inputs from adult and child. Shelf listing uses the
                // *_guanjia keys unless the caller name ends in "Card".
                if (2 == from) {
                    et_adultHousekeeperPrice.setText(productInfoJson.optString("adult"));
                    et_childHousekeeperPrice.setText(productInfoJson.optString("child"));
                } else if (1 == from) {
                    if (!activityName.endsWith("Card")) {
                        et_adultHousekeeperPrice.setText(productInfoJson.optString("adult_guanjia"));
                        et_childHousekeeperPrice.setText(productInfoJson.optString("child_guanjia"));
                    } else {
                        et_adultHousekeeperPrice.setText(productInfoJson.optString("adult"));
                        et_childHousekeeperPrice.setText(productInfoJson.optString("child"));
                    }
                }
                String url = "https://www.tour-site.example/api/concept_travel/get_price_by_date";
                loadingDialog.setMessage("数据加载中...");
                // The dialog stays up until the price request below returns, successfully or not.
                loadingDialog.show();
                // 成本价格
                adultPrice = productInfoJson.optString("parent_adult");
                childPrice = productInfoJson.optString("parent_child");
                String adultProfitType = productInfoJson.optString("adult_profit_type");
                String childProfitType = productInfoJson.optString("child_profit_type");
                tv_adultHighPrice.setText(String.format("%.2f", Float.parseFloat(productInfoJson.optString("adult_price"))));
                float adultCostPrice = Float.parseFloat(adultPrice);
                // The profit is added only when its type is "1". For example, parent_adult "100",
                // adult_profit_type "1" and adult_profit "20" give 120. With any other type the
                // minimum is 100.
                adultSellMinPrice = (!TextUtils.isEmpty(adultProfitType) && "1".equals(adultProfitType) ? Float.parseFloat(productInfoJson.optString("adult_profit")) : 0) + adultCostPrice;
                float childCostPrice = TextUtils.isEmpty(childPrice) ? 0 : Float.parseFloat(childPrice);
                childSellMinPrice = (!TextUtils.isEmpty(childProfitType) && "1".equals(childProfitType) ? Float.parseFloat(productInfoJson.optString("child_profit")) : 0) + childCostPrice;

                // Asynchronous: the code after this block runs at once with the values computed
                // above. The response overwrites them later.
                NetHelper.bindLifecycel(this).post(url)
                        .addParameters(new Action1<ArrayMap<String, String>>() {
                            @Override
                            public void call(ArrayMap<String, String> parameters) {
                                parameters.put("product_id", productId);
                                // Sends the fixed date_time string "0000-00-00" together with the
                                // product and the housekeeper.
                                parameters.put("date_time", "0000-00-00");
                                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                            }
                        })
                        .resultString(new StringCallback() {
                            @Override
                            public void onSucceed(String response) {
                                // Guarded because the dialog may already be closed by the time the
                                // response arrives.
                                if (null != loadingDialog && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                com.alibaba.fastjson.JSONObject priceInfoJson;
                                try {
                                    // On bad JSON the method returns before isConncetSuccess is
                                    // set, so commit stays blocked in this mode.
                                    priceInfoJson = JSON.parseObject(response);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    GeneralUtil.toastShowCenter(TravelProductLibActivity_old.this, "网络数据错误,请返回上页重试...");
                                    return;
                                }
                                isConncetSuccess = true;
                                // 买价 lowPrice,卖价  highPrice
                                Float adultLowPrice = priceInfoJson.getFloat("adult");
                                // fastjson's getFloat returns a boxed Float, which is null when
                                // the key is missing. The child values are null-checked below for
                                // that reason.
                                Float adultHighPrice = priceInfoJson.getFloat("seller_adult");
                                Float childLowPrice = priceInfoJson.getFloat("child");
                                Float childHighPrice = priceInfoJson.getFloat("seller_child");
                                tv_adultLowPrice.setText(String.format("%.2f", adultLowPrice));
                                tv_adultHighPrice.setText(String.format("%.2f", adultHighPrice));
                                // The server minimum replaces the cost-plus-profit value worked
                                // out in bindView, and the hint is redrawn to match.
                                adultSellMinPrice = priceInfoJson.getFloat("zd_adult");
                                et_adultHousekeeperPrice.setHint(String.format("最低%.2f起", adultSellMinPrice));
                                // The child section is shown only when both child prices exist and
                                // are above zero. For example, a child value of 0 hides it.
                                showChildPrice = childLowPrice != null && childHighPrice != null && childLowPrice > 0f && childHighPrice > 0f;
                                if (showChildPrice) {
                                    llChildPart.setVisibility(View.VISIBLE);
                                    tv_childLowPrice.setText(String.format("%.2f", childLowPrice));
                                    tv_childHighPrice.setText(String.format("%.2f", childHighPrice));
                                    // The child minimum is updated only when the section is shown.
                                    // Otherwise the value computed earlier stays.
                                    childSellMinPrice = priceInfoJson.getFloat("zd_child");
                                    et_childHousekeeperPrice.setHint(String.format("最低%.2f起", childSellMinPrice));
                                } else {
                                    // INVISIBLE keeps the space in the layout, unlike GONE further
                                    // down in the synchronous path.
                                    llChildPart.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String error) {
                                // isConncetSuccess stays false, so in modes 1 and 2 the page
                                // cannot submit after this.
                                loadingDialog.dismiss();
                                GeneralUtil.toastShowCenter(TravelProductLibActivity_old.this, "获取网络数据失败,请返回上页重试...");
                            }
                        });
            }
            // Runs in every mode. In modes 1 and 2 it first shows parent_adult, until the price
            // response replaces it.
            tv_adultLowPrice.setText(adultPrice);
            et_adultHousekeeperPrice.setHint(String.format("最低%.2f起", adultSellMinPrice));

            // A non-numeric child price is ignored and the value stays 0.
            float childLowPrice = 0;
            if (!TextUtils.isEmpty(childPrice)) {
                try {
                    childLowPrice = Float.parseFloat(childPrice);
                } catch (Exception e) {
                }
            }
            // Parsed as a float, so "1" gives 1. Missing or non-numeric text leaves 0.
            float childProfitType = 0;
            try {
                childProfitType = Float.parseFloat(productInfoJson.optString("child_profit_type"));
            } catch (Exception e) {
            }
            // Modes 1 and 2 show the child section when the profit type is above zero. Mode 0
            // shows it when the child cost is above zero.
            showChildPrice = 1 == from || 2 == from ? childProfitType > 0 : childLowPrice > 0;
            if (showChildPrice) {
                llChildPart.setVisibility(View.VISIBLE);
                tv_childLowPrice.setText(childPrice);
                if (1 == from || 2 == from) {
                    // The child selling price comes from child_price in modes 1 and 2, and from
                    // child_sell_price in mode 0.
                    tv_childHighPrice.setText(productInfoJson.optString("child_price"));
                } else {
                    tv_childHighPrice.setText(productInfoJson.optString("child_sell_price"));
                }
                et_childHousekeeperPrice.setHint(String.format("最低%.2f起", childSellMinPrice));
            } else {
                // GONE removes the section's space. Here the choice can be reversed by the later
                // price response.
                llChildPart.setVisibility(View.GONE);
            }
            if (0 == from) {
                // Mode 0 prefills the inputs with the selling prices shown. The adult value is
                // already two-decimal text. The child value is whatever the child label holds.
                et_adultHousekeeperPrice.setText(tv_adultHighPrice.getText().toString().trim());
                et_childHousekeeperPrice.setText(tv_childHighPrice.getText().toString().trim());
            }
        }
    }

    /**
     * Must run before initData, which sets listeners and text on these views.
     */
    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        tv_title = (CusFntTextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_adultLowPrice = (TextView) findViewById(R.id.tv_adultLowPrice);
        tv_adultHighPrice = (TextView) findViewById(R.id.tv_adultHighPrice);
        et_adultHousekeeperPrice = (EditText) findViewById(R.id.et_adultHousekeeperPrice);
        tv_childLowPrice = (TextView) findViewById(R.id.tv_childLowPrice);
        tv_childHighPrice = (TextView) findViewById(R.id.tv_childHighPrice);
        et_childHousekeeperPrice = (EditText) findViewById(R.id.et_childHousekeeperPrice);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        llChildPart = (LinearLayout) findViewById(R.id.ll_childPart);
        // Resets the two inputs to the default typeface after FontSetting.setCustomFont in
        // onCreate, so they end up with the system font.
        et_adultHousekeeperPrice.setTypeface(Typeface.DEFAULT);
        et_childHousekeeperPrice.setTypeface(Typeface.DEFAULT);
        wran_txt = (TextView) findViewById(R.id.wran_txt);
    }


    /**
     * Every lookup pushes a default Configuration into the resources. This sets fontScale back to
     * 1, so text size does not follow the system font-size setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the page whenever the shared flag was set to true while it was in the background.
        if (is_finish) {
            finish();
        }
    }

}
