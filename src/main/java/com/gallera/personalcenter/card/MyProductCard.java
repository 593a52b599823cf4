/*
 * Binds one product record, given as JSON text, into a list card. The card shows the image, price,
 * title, brand, profit range, points and whether the product was self-purchased, plus a listing
 * button whose text, colour and enabled state come from `status` and `assistant_price_status`.
 * `initView` looks up the views and applies the show-profit preference, and `initData` parses the
 * record, fills those views and attaches click listeners that keep the parsed JSON. A listing
 * button reading "上架" opens a price-calendar screen for result. Any other enabled text asks for
 * confirmation and posts a delist request through `setAssistantStatus`, which shares the loading
 * dialog field with `initView`.
 */
package com.gallera.personalcenter.card;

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

/**
 * 提交上架-下架-改价
 *
 */
public class MyProductCard extends BaseCard {
    private ImageView tourImg;
    private TextView priceTxt;
    private TextView titleTxt;
    private Button shelvesBtn;
    private TextView fenTxt;        //积分
    private TextView profitTxt;      //利润
    private Button shareBtn;
    private Button updateBtn;
    /**
     * Loading spinner created once in initView; setAssistantStatus shows it during the request and
     * dismisses it in both callbacks.
     */
    private LoadingDialog dialog;
    /**
     * A new dialog is built on every showExitDialog call, and the confirm callback dismisses it
     * through this field.
     */
    private BaseDialog exitDialog;
    private View profit;
    private CusFntTextView tour_pinpai;
    private ImageView caigou_type;
    private View fen_lay;
    private TextView caigou_txt;

    @Override
    public int getLayoutId() {
        return R.layout.product_list_card;
    }

    @Override
    protected void initView(View view) {
        dialog = LoadingDialog.createDialog(context);
        profit = view.findViewById(R.id.profit);
        fen_lay = view.findViewById(R.id.fen_lay);
        shelvesBtn = view.findViewById(R.id.shelvesBtn);
        shareBtn = view.findViewById(R.id.shareBtn);
        updateBtn = view.findViewById(R.id.updateBtn);
        priceTxt = view.findViewById(R.id.price_txt);
        titleTxt = view.findViewById(R.id.tour_title);
        profitTxt = view.findViewById(R.id.profit_txt);
        fenTxt = view.findViewById(R.id.fen_txt);
        tourImg = view.findViewById(R.id.tour_img);
        tour_pinpai = view.findViewById(R.id.tour_pinpai);
        caigou_type = view.findViewById(R.id.caigou_type);
        caigou_txt = view.findViewById(R.id.caigou_txt);
        // The default of true keeps the points row visible unless the preference was stored as
        // false; the cast assumes the stored value is a Boolean.
        boolean show_profit = (boolean)SharedPreferencesUtils.getParam(context, "is_show_profit",true);
        if(!show_profit){
            fen_lay.setVisibility(View.GONE);
        }
        // The profit row is hidden on every card, whatever the preference says.
        profit.setVisibility(View.GONE);
    }

    @Override
    public void initData(final Object map, final int position) {
        try {
            if (map != null) {
                // map.toString() must yield JSON object text; a JSONException from here is caught
                // at the end and shows a toast.
                final JSONObject tour = new JSONObject(map.toString());
                int price = tour.optInt("min_price");
                // Both buttons are hidden on every bind and re-shown only for a listed item
                // (status 5 with assistant status 5), so a reused card never keeps them from an
                // earlier item.
                shareBtn.setVisibility(View.GONE);
                updateBtn.setVisibility(View.GONE);
                // optInt gives 0 when min_price is missing or not numeric, so the price then reads
                // "¥0".
                priceTxt.setText("¥" + price);
                titleTxt.setText("\t\t\t\t\t" + tour.optString("product_name"));

                String min_profit = tour.optString("min_profit");
                String max_profit = tour.optString("max_profit");
                // For example, min "30" and max "50" show "30-50", while "30" and "30" show just
                // "30".
                if(min_profit.equals(max_profit)){
                    profitTxt.setText(min_profit);
                }else{
                    profitTxt.setText(min_profit+"-"+max_profit);
                }

                String last_fr = tour.optString("last_fr");
                // For example, "10,20" shows "10-20" and "10,20,30" also shows "10-20". "10,"
                // splits to one element because split drops trailing empty strings, so it shows
                // "10".
                if(last_fr.contains(",")){
                    String[] fr = last_fr.split(",");
                    if(fr.length > 1) {
                        fenTxt.setText(fr[0] + "-" + fr[1]);
                    }else{
                        fenTxt.setText("" + fr[0]);
                    }
                }else{
                    fenTxt.setText(last_fr);
                }
                String assistant_id = tour.optString("assistant_id");
                caigou_txt.setVisibility(View.VISIBLE);
                // Compares the item's assistant id with the logged-in user's cached id: a match is
                // labelled "自采", anything else "他采".
                if(assistant_id.equals(UserInfoCache.getUserBaseInfo(context, "id"))){
                    caigou_txt.setText("自采");
                }else{
                    caigou_txt.setText("他采");
                }
                // The brand tag is shown only when strNotNull accepts the value, and is hidden
                // otherwise so a reused card drops a stale brand.
                if(GeneralUtil.strNotNull(tour.optString("product_brand"))){
                    tour_pinpai.setText(tour.optString("product_brand"));
                    tour_pinpai.setVisibility(View.VISIBLE);
                }else{
                    tour_pinpai.setVisibility(View.GONE);
                }

                // optInt returns 0 for a missing or non-numeric status. Statuses other than 1, 2,
                // 5 and 6 fall back to the disabled "未上架" look, so a reused card never keeps
                // the button state of an earlier item.
                int status = tour.optInt("status");
                if (2 == status) { //未提交
                    shelvesBtn.setText("未上架");
                    shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                    shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                    shelvesBtn.setEnabled(false);
                } else if (1 == status) { //待审核
                    shelvesBtn.setText("待审核");
                    // While the item is pending review, the points text is forced to "0",
                    // overriding the last_fr value set above.
                    fenTxt.setText("0");
                    shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                    shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                    shelvesBtn.setEnabled(false);
                } else if (6 == status) { //禁止采购
                    shelvesBtn.setText("禁止采购");
                    shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                    shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                    shelvesBtn.setEnabled(false);
                } else if (5 == status) {
                    int assistant_status = tour.optInt("assistant_price_status");   //采购审核状态（1待审核 2已提交 4已拒绝 5已上架）
                    if (4 == assistant_status) {
                        shelvesBtn.setText("禁止出售");
                        shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                        shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                        shelvesBtn.setEnabled(false);
                    } else if (2 == assistant_status) {
                        shelvesBtn.setText("上架");
                        shelvesBtn.setBackgroundResource(R.drawable.green_btn_round_bg);
                        shelvesBtn.setTextColor(context.getResources().getColor(R.color.green));
                        shelvesBtn.setEnabled(true);
                    } else if (5 == assistant_status) {//已上架
                        shelvesBtn.setText("下架");
                        shareBtn.setVisibility(View.VISIBLE);
                        updateBtn.setVisibility(View.VISIBLE);
                        shelvesBtn.setBackgroundResource(R.drawable.blue_btn_round_bg);
                        shelvesBtn.setTextColor(context.getResources().getColor(R.color.blue));
                        shelvesBtn.setEnabled(true);
                    } else if (1 == assistant_status) { //待审核
                        shelvesBtn.setText("待审核");
                        fenTxt.setText("0");
                        shelvesBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                        shelvesBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                        shelvesBtn.setEnabled(false);
                    } else {//未上架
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

                // Loads the thumbnail with rounded corners of radius 8 into the card image.
                ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(thumb), tourImg, 8);
                shelvesBtn.setTag(position);
                shareBtn.setTag(position);

                shelvesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The branch is chosen by the button's current text rather than by status,
                        // so renaming any label set above changes the behaviour. Disabled buttons
                        // get no clicks, so in practice only "上架" and "下架" reach here.
                        String flag = ((Button)v).getText().toString();
                        if ("上架".equals(flag)) {
                            Intent intent;
                            // If is_all_custom is "1", the new-product calendar is opened with a
                            // LibPriceInfo carrying from=1 and the product id. Otherwise
                            // TravelProductLibActivity gets the whole raw item JSON and from=1;
                            // the edit button uses the same routes with from=2.
                            if("1".equals(tour.optString("is_all_custom"))) { //新产品
                                intent = new Intent(context, NewProductLibCalendarActivity.class);
                                LibPriceInfo info = new LibPriceInfo();
                                info.setFrom(1);
                                info.setProductId(tour.optString("product_id"));
                                intent.putExtra("newLibPriceInfo", info);
                            }else{
                                intent = new Intent(context, TravelProductLibActivity.class);
                                intent.putExtra("productInfo", map.toString());
                                intent.putExtra("from", 1);
                            }
                            // context must be a BaseActivity or the cast throws; the result comes
                            // back with request code 0.
                            intent.putExtra("activityName", "MyProductCard");
                            ((BaseActivity) context).startActivityForResult(intent, 0);
                        } else {
                            showExitDialog(tour);

                        }
                    }
                });
                // The share button is relabelled "下单" and opens CalendarActivity2 with only the
                // product id.
                shareBtn.setText("下单");
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CalendarActivity2.class);
                        intent.putExtra("p_id", tour.optString("product_id"));
                        ((BaseActivity) context).startActivity(intent);
                    }
                });

                // Follows the same two routes as the listing click, but with from=2 in both
                // LibPriceInfo and the extra.
                updateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Intent intent;
                            if("1".equals(tour.optString("is_all_custom"))) { //新产品
                                intent = new Intent(context, NewProductLibCalendarActivity.class);
                                LibPriceInfo info = new LibPriceInfo();
                                info.setFrom(2);
                                info.setProductId(tour.optString("product_id"));
                                intent.putExtra("newLibPriceInfo", info);
                            }else {
                                intent = new Intent(context, TravelProductLibActivity.class);
                                intent.putExtra("productInfo", map.toString());
                                intent.putExtra("from", 2);
                            }
                            intent.putExtra("activityName", "MyProductCard");
                            ((BaseActivity) context).startActivityForResult(intent, 0);
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure, views already set for this bind, and any not yet reached, keep
            // their values and a failure toast is shown.
            GeneralUtil.toastShow(context, "获取数据失败！");
        }
    }

    /**
     * Asks for confirmation before delisting. On confirm it dismisses the dialog, sets the loading
     * message and calls setAssistantStatus with type 1 and no productInfo, built from the
     * product_id and route_type read on confirm.
     */
    protected void showExitDialog(final JSONObject tour) {
        exitDialog = new BaseDialog(context, new BaseDialog.OnConfirmAct() {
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
        // Any exception from setting the content text is only printed, and the dialog is still
        // shown.
        try {
            exitDialog.setContentText("下架后该产品将不在您的管家店铺中显示，您确定继续提交吗？");
        } catch (Exception e) {
            e.printStackTrace();
        }
        exitDialog.show();
    }

    /**
     * Posts product_id, the cached user id as assistant_id, status "2" and cat_id = routeType,
     * with the request bound to the context's lifecycle. A response flag of 1 means success. For
     * type 1 it toasts success or the server's msg; for any other type it opens
     * TravelProductLibActivity with productInfo and from=1, or toasts a price-change failure.
     */
    private void setAssistantStatus(final String productId, String routeType, final int type, final String productInfo){
        ArrayMap<String,String> map = new ArrayMap<>();
        map.put("product_id",productId);
        map.put("assistant_id",UserInfoCache.getUserBaseInfo(context, "id"));
        map.put("status","2");
        map.put("cat_id",routeType);
        // The isShowing guard avoids a second show call when the spinner is already up.
        if (dialog!=null&&!dialog.isShowing()){
            dialog.show();
        }
        NetHelper.bindLifecycel(context).post("https://api.app.example/travel/api/set_assistant_price/assistant_status")
                .setParameters(map).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                // The spinner is dismissed before parsing, so it closes whatever the response
                // holds.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject data = new JSONObject(result);
                    int flag = data.optInt("flag");
                    if(type == 1) {
                        if (1 == flag) {
                            GeneralUtil.toastShowCenter(context, "下架成功！");
                        } else {
                            GeneralUtil.toastShowCenter(context, "" + data.optString("msg"));
                        }
                    }else {
                        if (1 == flag) {
                            Intent intent = new Intent(context, TravelProductLibActivity.class);
                            intent.putExtra("productInfo", productInfo);
                            intent.putExtra("activityName", "MyProductLibActivity");
                            intent.putExtra("from",1); //从上架进
                            ((BaseActivity) context).startActivityForResult(intent, 0);
                        }else{
                            GeneralUtil.toastShowCenter(context, "改价失败！");
                        }

                    }
                } catch (JSONException e) {
                    // When the response is not valid JSON, the failure toast matches the request
                    // type.
                    e.printStackTrace();
                    if(type == 1) {
                        GeneralUtil.toastShowCenter(context, "下架失败！");
                    }else{
                        GeneralUtil.toastShowCenter(context, "改价失败！");
                    }
                }
            }

            @Override
            public void onError(int errorType, String result) {
                // Closes the spinner on a network or server error before showing the failure
                // toast.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                GeneralUtil.toastShowCenter(context, "下架失败！");
            }
        });
    }

    /**
     * Builds a detail link from the product id, the current user id and channel=android, then
     * opens the share sheet. The company name gets the "本产品由…提供。" wrapper unless it already
     * contains that prefix, then the slogan is appended; for example "X" becomes
     * "本产品由X提供。游伴，您家门口的旅行管家。".
     */
    private void doShare(String src,String productId,String productName,String company_name) {
        String registerurl = "https://www.app.example/mobile/travel/detail?product_id=" + productId + "&assistant_id="
                + UserInfoCache.getUserBaseInfo(context, "id") + "&channel=android";

        if(!company_name.contains("本产品由")){
            company_name = "本产品由" + company_name + "提供。";
        }
        company_name = company_name + "游伴，您家门口的旅行管家。";
        GeneralUtil.showShare(context, productName, company_name, src, registerurl);
    }
}
