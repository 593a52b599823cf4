/*
 * Binds one product record, given as JSON text, to a reusable list card. It fills the price,
 * title, commission range, fan task range, a self- or other-procured label, the brand and the
 * image. The shelf button's label, colour and enabled state come from status and
 * assistant_price_status. initData reads and writes the views that initView looks up, and it
 * re-registers click handlers that capture the current record. Clicking the shelf button either
 * opens a pricing screen or asks for confirmation and then calls setAssistantStatus, which posts
 * to the server around the shared loading dialog and reloads the list on success.
 */
package com.gallera.personalcenter.searchresult;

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
import com.gallera.personalcenter.activity.MyLibProductAct;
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

/**
 * The view references are found once in initView and reused for every record bound later, so each
 * initData call must reset every view state it can change.
 */
public class MyProductCard extends BaseCard {
    private TextView titleTxt;
    private ImageView tourImg;
    private Button shelvesBtn;
    private Button shareBtn;
    private Button updateBtn;
    private TextView priceTxt;
    private TextView profitTxt;
    private CusFntTextView tour_pinpai;
    /**
     * Created once in initView; showExitDialog changes its message and setAssistantStatus shows
     * and hides it around the network request.
     */
    private LoadingDialog dialog;
    private View profit;
    private View fen_lay;
    private TextView fenTxt;
    private ImageView caigou_type;
    private TextView caigou_txt;
    /**
     * Kept as a field so that the confirm callback built inside showExitDialog can dismiss the
     * same instance; a new dialog replaces it on each call.
     */
    private BaseDialog exitDialog;


    @Override
    public int getLayoutId() {
        return R.layout.product_list_card;
    }

    @Override
    public void initData(Object map, final int position) {
        // A JSONException from parsing shows a failure toast and leaves the views as the previous
        // record left them.
        try {
            if (map == null) {
                return;
            }
            // The record is parsed from its string form, so any object whose toString yields JSON
            // object text works; the same string is later passed on as the productInfo extra.
            JSONObject tour = new JSONObject(map.toString());
            int price = tour.optInt("min_price");
            // Both buttons are hidden first and only the status 5 / assistant status 5 branch
            // shows them again, so a reused card never keeps them visible.
            shareBtn.setVisibility(View.GONE);
            updateBtn.setVisibility(View.GONE);
            // optInt yields 0 when min_price is missing or not numeric, so the card then shows
            // "¥0".
            priceTxt.setText("¥" + price);
            titleTxt.setText("\t\t\t\t\t" + tour.optString("product_name"));
            String min_profit = tour.optString("min_profit");// 最小佣金
            String max_profit = tour.optString("max_profit");// 最大佣金
            // For example, "10" and "30" show "10-30", while "20" and "20" show "20"; if both keys
            // are missing, both are empty and the text is blank.
            if (min_profit.equals(max_profit)) {
                profitTxt.setText(min_profit);
            } else {
                profitTxt.setText(min_profit + "-" + max_profit);
            }
            String last_fr = tour.optString("last_fr");//粉丝任务
            // For example, "3,8" shows "3-8" and "3,8,12" shows "3-8" because extra parts are
            // ignored; "5," splits to one element because Java drops trailing empty strings, so it
            // shows "5".
            if (last_fr.contains(",")) {
                String[] fr = last_fr.split(",");
                if (fr.length > 1) {
                    fenTxt.setText(fr[0] + "-" + fr[1]);
                } else {
                    fenTxt.setText(fr[0]);
                }
            } else {
                fenTxt.setText(last_fr);
            }
            String assistant_id = tour.optString("assistant_id");//是否自采
            caigou_txt.setVisibility(View.VISIBLE);
            // Compares the record's assistant_id with the cached id of the logged-in user; a match
            // labels the product as self-procured.
            if (assistant_id.equals(UserInfoCache.getUserBaseInfo(context, "id"))) {
                caigou_txt.setText("自采");
            } else {
                caigou_txt.setText("他采");
            }
            // The brand label is hidden when the value fails strNotNull, so a reused card does not
            // keep an earlier brand.
            if (GeneralUtil.strNotNull(tour.optString("product_brand"))) {
                tour_pinpai.setText(tour.optString("product_brand"));
                tour_pinpai.setVisibility(View.VISIBLE);
            } else {
                tour_pinpai.setVisibility(View.GONE);
            }
            // Status values other than 1, 2, 5 and 6 fall back to the disabled "not shelved" look,
            // so a reused card never keeps the button state of an earlier item.
            int status = tour.optInt("status");
            if (2 == status) {
                shelvesBtn.setText("未上架");
                shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                shelvesBtn.setEnabled(false);

            } else if (1 == status) {
                shelvesBtn.setText("待审核");
                // A pending-review product shows "0" fans, which overrides the value written from
                // last_fr above.
                fenTxt.setText("0");
                shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                shelvesBtn.setEnabled(false);

            } else if (6 == status) {
                shelvesBtn.setText("禁止采购");
                shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                shelvesBtn.setEnabled(false);

            } else if (5 == status) {
                // For status 5 the assistant's price status decides the button; a missing value
                // reads as 0 and falls to the final disabled branch.
                int assistant_status = tour.optInt("assistant_price_status");
                if (4 == assistant_status) {
                    shelvesBtn.setText("禁止出售");
                    shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                    shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                    shelvesBtn.setEnabled(false);

                } else if (2 == assistant_status) {
                    // This is one of only two enabled states; the click handler recognises it by
                    // comparing the button's label text.
                    shelvesBtn.setText("上架");
                    shelvesBtn.setBackgroundResource(R.drawable.green_btn_round_bg);
                    shelvesBtn.setTextColor(context.getResources().getColor(R.color.green));
                    shelvesBtn.setEnabled(true);

                } else if (5 == assistant_status) {
                    // The taken-on state enables the button for taking the product off the shelf
                    // and reveals the order and update buttons.
                    shelvesBtn.setText("下架");
                    shareBtn.setVisibility(View.VISIBLE);
                    updateBtn.setVisibility(View.VISIBLE);
                    shelvesBtn.setBackgroundResource(R.drawable.blue_btn_round_bg);
                    shelvesBtn.setTextColor(context.getResources().getColor(R.color.blue));
                    shelvesBtn.setEnabled(true);


                } else if (1 == assistant_status) {
                    shelvesBtn.setText("待审核");
                    fenTxt.setText("0");
                    shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                    shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                    shelvesBtn.setEnabled(false);

                } else {
                    shelvesBtn.setText("未上架");
                    shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                    shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                    shelvesBtn.setEnabled(false);
                }
            } else {
                shelvesBtn.setText("未上架");
                shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                shelvesBtn.setEnabled(false);
            }
            String thumb = tour.optString("thumb");
            tour.optString("company_name");
            // Loads the thumbnail with corners rounded by a radius of 8.
            ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(thumb), tourImg, 8.0f);
            // The listeners below read the record captured in the closure, not these position
            // tags.
            shelvesBtn.setTag(position);
            shareBtn.setTag(position);
            // A new listener is set on every bind, so it always acts on the record currently shown
            // rather than on a recycled one.
            shelvesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the two enabled labels can reach this point: "上架" opens the pricing
                    // screen, and the other enabled label opens the take-off confirmation.
                    String flag = ((Button) v).getText().toString();
                    if ("上架".equals(flag)) {
                        Intent intent = null;
                        // When is_all_custom is "1", a LibPriceInfo carrying from=1 and the
                        // product id is passed; otherwise the whole record JSON is passed with
                        // from=1.
                        if ("1".equals(tour.optString("is_all_custom"))) {
                            intent = new Intent(context, NewProductLibCalendarActivity.class);
                            LibPriceInfo info = new LibPriceInfo();
                            info.setFrom(1);
                            info.setProductId(tour.optString("product_id"));
                            intent.putExtra("newLibPriceInfo", info);
                        } else {
                            intent = new Intent(context, TravelProductLibActivity.class);
                            intent.putExtra("productInfo", map.toString());
                            intent.putExtra("from", 1);
                        }
                        // The request code is 0, so the result returns to the hosting activity;
                        // context must be a BaseActivity, or the cast throws ClassCastException.
                        intent.putExtra("activityName", "MyProductCard");
                        ((BaseActivity) context).startActivityForResult(intent, 0);
                    } else {
                        showExitDialog(tour);
                    }
                }
            });
            // The label is set on every bind, but the button is only visible in the taken-on
            // state.
            shareBtn.setText("下单");
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the order calendar for this product id without waiting for a result.
                    Intent intent = new Intent(context, CalendarActivity2.class);
                    intent.putExtra("p_id", tour.optString("product_id"));
                    ((BaseActivity) context).startActivity(intent);
                }
            });
            // Uses the same screen choice as the shelf button, but with from=2 instead of 1.
            updateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if ("1".equals(tour.optString("is_all_custom"))) {
                        intent = new Intent(context, NewProductLibCalendarActivity.class);
                        LibPriceInfo info = new LibPriceInfo();
                        info.setFrom(2);
                        info.setProductId(tour.optString("product_id"));
                        intent.putExtra("newLibPriceInfo", info);
                    } else {
                        intent = new Intent(context, TravelProductLibActivity.class);
                        intent.putExtra("productInfo", map.toString());
                        intent.putExtra("from", 2);
                    }
                    intent.putExtra("activityName", "MyProductCard");
                    ((BaseActivity) context).startActivityForResult(intent, 0);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            GeneralUtil.toastShow(context, "获取数据失败！");
        }
    }

    /**
     * Reads the product id and route_type, which is sent as cat_id, before building the dialog;
     * confirming dismisses it, changes the loading text and calls setAssistantStatus with type 1
     * and no product info.
     */
    protected void showExitDialog(JSONObject js) {
        final String product_id = js.optString("product_id");
        final String cat_id = js.optString("route_type");
        exitDialog = new BaseDialog(context, new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                exitDialog.dismiss();
                dialog.setMessage("正在下架...");
                setAssistantStatus(product_id, cat_id, 1, null);
            }
        });
        exitDialog.setTitle("温馨提示");
        exitDialog.setCannelTxt("让我再想想");
        // Any exception from setting the text is only printed, and the dialog is still shown.
        try {
            exitDialog.setContentText("下架后该产品将不在您的管家店铺中显示，您确定继续提交吗？");
        } catch (Exception e) {
            e.printStackTrace();
        }
        exitDialog.show();
    }


    /**
     * type selects how a successful reply is handled: 1 reloads the list after taking the product
     * off the shelf, and any other value opens TravelProductLibActivity with productInfo; the only
     * call in this class passes 1.
     */
    private void setAssistantStatus(String productId, String cat_id, final int type, final String productInfo) {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("product_id", productId);
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(context, "id"));
        // The status parameter is sent as "2" whatever type is.
        map.put("status", 2 + "");
        map.put("cat_id", cat_id);

        // The loading dialog is shown only if it is not already showing, so repeated calls do not
        // stack it.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        NetHelper.bindLifecycel(context)
                .post("https://api.travelshop.example/travel/api/set_assistant_price/assistant_status")
                .setParameters(map)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(final String json) {
                        // The loading dialog is dismissed before parsing, so it closes whether the
                        // reply parses or not.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject data = new JSONObject(json);
                            // A flag of 1 counts as success; a missing flag reads as 0 and is
                            // handled as a failure.
                            int flag = data.optInt("flag");
                            if (type == 1) {
                                if (1 == flag) {
                                    // Reloads the product list through the static listFragment
                                    // held by MyLibProductAct, so the card shows the new status
                                    // after the reload.
                                    MyLibProductAct.listFragment.onRefreshing();
                                    GeneralUtil.toastShowCenter(context, "下架成功！");
                                } else {
                                    // Shows the server's msg text; optString yields an empty
                                    // string when msg is absent.
                                    GeneralUtil.toastShowCenter(context, "" + data.optString("msg"));
                                }
                            } else {
                                if (1 == flag) {
                                    Intent intent = new Intent(context, TravelProductLibActivity.class);
                                    intent.putExtra("productInfo", productInfo);
                                    intent.putExtra("activityName", "MyProductLibActivity");
                                    intent.putExtra("from", 1);
                                    ((BaseActivity) context).startActivityForResult(intent, 0);
                                } else {
                                    GeneralUtil.toastShowCenter(context, "改价失败！");
                                }
                            }
                        } catch (JSONException e) {
                            // When the reply is not JSON, the failure toast matches the type of
                            // request.
                            e.printStackTrace();
                            if (type == 1) {
                                GeneralUtil.toastShowCenter(context, "下架失败！");
                            } else {
                                GeneralUtil.toastShowCenter(context, "改价失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(int responseCode, final String json) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        GeneralUtil.toastShowCenter(context, "下架失败！");
                    }
                });
    }

    @Override
    protected void initView(View root) {
        // One loading dialog per card, shared by showExitDialog and setAssistantStatus.
        dialog = LoadingDialog.createDialog(context);
        profit = root.findViewById(R.id.profit);
        fen_lay = root.findViewById(R.id.fen_lay);
        shelvesBtn = (Button) root.findViewById(R.id.shelvesBtn);
        shareBtn = (Button) root.findViewById(R.id.shareBtn);
        updateBtn = (Button) root.findViewById(R.id.updateBtn);
        priceTxt = (TextView) root.findViewById(R.id.price_txt);
        titleTxt = (TextView) root.findViewById(R.id.tour_title);
        profitTxt = (TextView) root.findViewById(R.id.profit_txt);
        fenTxt = (TextView) root.findViewById(R.id.fen_txt);
        tourImg = (ImageView) root.findViewById(R.id.tour_img);
        tour_pinpai = (CusFntTextView) root.findViewById(R.id.tour_pinpai);
        caigou_type = (ImageView) root.findViewById(R.id.caigou_type);
        caigou_txt = (TextView) root.findViewById(R.id.caigou_txt);
        // The stored preference defaults to true, so the fan task row is hidden only when it was
        // explicitly saved as false.
        boolean show_profit = (Boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", Boolean.valueOf(true));
        if (!show_profit) {
            fen_lay.setVisibility(View.GONE);
        }
        // The profit row is always hidden, whatever the preference.
        profit.setVisibility(View.GONE);
    }
    private void doShare(String src, final String productId, final String productName, String company_name) {
        final String registerurl = "https://www.travelshop.example/mobile/travel/detail" + "?product_id=" + productId + "&assistant_id=" + UserInfoCache.getUserBaseInfo(context, "id") + "&channel=android";
        if (!company_name.contains("本产品由")) {
            company_name = "本产品由" + company_name + "提供。";
        }
        company_name = company_name + "悦行，您家门口的旅行管家。";
        GeneralUtil.showShare(context, productName, company_name, src, registerurl);

    }
}
