/*
 * Binds one row of the favorites list from a JSON model, showing an end-of-list placeholder, a
 * cruise product or a tour product. initData parses the model and sets the footer, selection and
 * divider state. It hands off to fillCuriseData when product_category is "-5" and to fillTourData
 * otherwise. Both fillers set the image, discount badge, title, profit range, adult and child
 * prices and the purchase button. A click on that button either opens a pricing or library screen
 * for a result, or purchases directly and then reloads the list through the adapter's fragment.
 * context and adapter come from BaseCard.
 */
package com.gallera.newrevision.card;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.base.BaseCard;
import com.gallera.cruise.activity.ButlerPriceActivity;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.newrevision.activity.CollectActvity;
import com.gallera.newrevision.adapter.CollectAdapter;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.widget.CusFntButton;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONObject;

//收藏列表Card
public class CollectCard extends BaseCard {
    /**
     * These view references are found once in initView and reused by later initData calls, so a
     * binding that changes a view on one row leaves that change for the next row unless it resets
     * it.
     */
    private CusFntTextView profitTxt,priceTxt,titleTxt;
    private ImageView iconImg;
    private CusFntButton purchaseBtn;
    private View line,finishedLinear;
    private LinearLayout coll_item_linear;
    private ImageView selectImg;
    private TextView child_price_txt;
    private LinearLayout child_price_lay;
    private ImageView wyh_img;//特惠标识
    @Override
    public int getLayoutId() {
        // The same layout is used by FooterProductCard, so both cards look up the same view ids.
        return R.layout.item_collect_card;
    }

    @Override
    protected void initView(View view) {
       selectImg = (ImageView) view.findViewById(R.id.select_img);
       coll_item_linear = (LinearLayout) view.findViewById(R.id.coll_item_linear);
        iconImg = (ImageView) view.findViewById(R.id.collect_img);
        titleTxt = (CusFntTextView) view.findViewById(R.id.collect_title);
        profitTxt = (CusFntTextView) view.findViewById(R.id.profit_txt);
        priceTxt = (CusFntTextView) view.findViewById(R.id.price_txt);
        purchaseBtn = (CusFntButton) view.findViewById(R.id.purchaseBtn);
        line = view.findViewById(R.id.line_view);
        finishedLinear = view.findViewById(R.id.finish_loaded);
        child_price_txt=(TextView) view.findViewById(R.id.child_price_txt);
        child_price_lay=(LinearLayout) view.findViewById(R.id.child_price_lay);
        wyh_img = (ImageView) view.findViewById(R.id.wyh_img);
    }

    @Override
    public void initData(final Object model, final int position) throws Exception {
       if(model!=null){
           // The model is turned into a string and parsed again, so it must be a JSONObject or a
           // string holding one; anything else makes the constructor throw JSONException, which
           // initData passes on.
           final JSONObject obj = new JSONObject(model.toString());
           // A model with finish true is the end-of-list marker: only the finished view shows, and
           // the divider is hidden.
           if(obj.optBoolean("finish")){
               coll_item_linear.setVisibility(View.GONE);
               finishedLinear.setVisibility(View.VISIBLE);
               line.setVisibility(View.GONE);
           }else {
               coll_item_linear.setVisibility(View.VISIBLE);
               finishedLinear.setVisibility(View.GONE);
               // Edit mode shows the selection icon, whose image follows the select flag; outside
               // edit mode the icon is hidden whatever select holds.
               if(obj.optBoolean("edit")){
                   selectImg.setVisibility(View.VISIBLE);
                   if(obj.optBoolean("select")){
                       selectImg.setImageResource(R.drawable.time_select);
                   }else {
                       selectImg.setImageResource(R.drawable.time_normal);
                   }
               }else {
                   selectImg.setVisibility(View.GONE);
               }
               // Only the exact string "-5" routes to the cruise filler; a missing category gives
               // "" and falls through to the tour filler.
               if(obj.optString("product_category").equals("-5")){
                   fillCuriseData(obj);
               }else {
                   fillTourData(obj);
               }
               // The divider is drawn under every row but the last; with 5 items, position 4 gives
               // 5 < 5, which is false, so the line is hidden.
               if(position + 1 < adapter.getCount()){
                   line.setVisibility(View.VISIBLE);
               }else {
                   line.setVisibility(View.GONE);
               }
           }
       }
    }

    /*邮轮数据*/
    private void fillCuriseData(final JSONObject obj){
       // Cruise rows take their image from album, while tour rows use thumb; the last argument is
       // the corner radius passed to the loader.
       ImageLoader.loadRoundImage(context,GeneralUtil.getImgurl(obj.optString("album")),iconImg,8);
        // The badge needs is_favorable other than "0" and favorable_money above 0; when
        // favorable_money is absent optDouble returns NaN, NaN <= 0 is false, and the badge then
        // follows is_favorable alone.
        if(("0").equals(obj.optString("is_favorable")) || obj.optDouble("favorable_money")<=0){
            wyh_img.setVisibility(View.GONE);
            titleTxt.setText(obj.optString("product_name"));
        }else {
            wyh_img.setVisibility(View.VISIBLE);
            // With the badge visible the name gets four leading spaces, so "Cruise A" is shown as
            // "    Cruise A".
            titleTxt.setText(String.format("    %s", obj.optString("product_name")));
        }

        String min=obj.optString("min_profit");
        String max=obj.optString("max_profit");
        // One value shows when both ends match, so "50" and "50" give "50", while "50" and "80"
        // give "50-80"; two missing values are both "" and show empty text.
        if(min.equals(max)){
            profitTxt.setText(min);
        }else {
            profitTxt.setText(min+"-"+max);
        }
        // optInt drops any fraction and gives 0 for a missing or unparsable value, so 199.9 shows
        // as ¥199 and a missing price as ¥0.
        priceTxt.setText("¥"+obj.optInt("adult_min_price"));
        // A child price of 0, including a missing one, hides the whole child price row.
        if(obj.optInt("child_min_price")==0){
            child_price_lay.setVisibility(View.GONE);
        }else {
            child_price_lay.setVisibility(View.VISIBLE);
            child_price_txt.setText("¥" + obj.optInt("child_min_price"));
        }
        // Cruise statuses are "0" purchasable, "1" purchased, "2" expired and "3" purchase
        // forbidden; any other value leaves the button as the last binding set it.
        String status=obj.optString("is_purchased");
        if(("0").equals(status)){
            purchaseBtn.setText("采购");
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
            purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
            // The listener is attached only for status "0", and setOnClickListener also makes the
            // button clickable again after a "1" or "3" row cleared that.
            purchaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // auto_shevles "0" opens ButlerPriceActivity with the product id; context must
                    // be a BaseActivity or the cast throws, and request code 1 sets this flow
                    // apart from the tour flow's 0.
                    if("0".equals(obj.optString("auto_shevles"))){
                        Intent intent = new Intent();
                        intent.setClass(context, ButlerPriceActivity.class);
                        intent.putExtra("product_id",obj.optString("product_id"));
                        ((BaseActivity)context).startActivityForResult(intent,1);
                    }else {
                        // Any other auto_shevles value purchases straight away through
                        // cruiseCaigou, whose callback reports success or failure.
                        GeneralUtil.cruiseCaigou(context, obj.optString("product_id"), new GeneralUtil.OnBackTrueAndFalse() {
                            @Override
                            public void isBackTrueAndFalse(boolean isOk) {
                                if(isOk){
                                    GeneralUtil.toastShowCenter(context,"采购成功");
                                    // On success the list reloads through the fragment held by the
                                    // adapter, which must be a CollectAdapter for the cast to
                                    // hold.
                                    CollectAdapter collectAdapter= (CollectAdapter) adapter;
                                    collectAdapter.fragment.onRefreshing();
                                }else {
                                    GeneralUtil.toastShowCenter(context,"采购失败");
                                }
                            }
                        });
                    }
                }
            });
        }else if(("1").equals(status)){
            purchaseBtn.setText("已采购");
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.gray_word));
            purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
            // Statuses "1" and "3" only clear clickable, while "2" disables the button.
            purchaseBtn.setClickable(false);
        }else if(("2").equals(status)){
            purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
            purchaseBtn.setText("已失效");
            purchaseBtn.setEnabled(false);
        }else if(("3").equals(status)){
            purchaseBtn.setText("禁止采购");
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.gray_word));
            purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
            purchaseBtn.setClickable(false);
        }
    }

    /*境内，境外，国内，出境数据*/
    private void fillTourData(final JSONObject obj){
        // Tour rows take their image from thumb rather than album.
        ImageLoader.loadRoundImage(context,GeneralUtil.getImgurl(obj.optString("thumb")),iconImg,8);
        // The has check hides the badge when favorable_money is absent, since optDouble would give
        // NaN there and NaN <= 0 is false.
        if(("0").equals(obj.optString("is_favorable")) || obj.optDouble("favorable_money")<=0 || !obj.has("favorable_money")){
            wyh_img.setVisibility(View.GONE);
            titleTxt.setText(obj.optString("product_name"));
        }else {
            wyh_img.setVisibility(View.VISIBLE);
            titleTxt.setText(String.format("    %s", obj.optString("product_name")));
        }

        String min = obj.optString("min_profit");
        String max = obj.optString("max_profit");
        if(min.equals(max)){
            profitTxt.setText(min);
        }else {
            profitTxt.setText(min+"-"+max);
        }
        priceTxt.setText("¥"+obj.optInt("adult_min_price"));
        if(obj.optInt("child_min_price")==0){
            child_price_lay.setVisibility(View.GONE);
        }else {
            child_price_lay.setVisibility(View.VISIBLE);
            child_price_txt.setText("¥" + obj.optInt("child_min_price"));
        }
        // Tour statuses are "1" purchased, "2" expired and "6" purchase forbidden; anything else,
        // including a missing value, is purchasable, and every branch sets enabled explicitly, so
        // a reused row keeps no earlier state.
        String status=obj.optString("is_purchased");
        if(("1").equals(status)){
            purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
            purchaseBtn.setText("已采购");
            purchaseBtn.setEnabled(false);

        }else if(("2").equals(status)){
            purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
            purchaseBtn.setText("已失效");
            purchaseBtn.setEnabled(false);
        }else if(("6").equals(status)){
            purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
            purchaseBtn.setText("禁止采购");
            purchaseBtn.setEnabled(false);
        }else {
            purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
            purchaseBtn.setText("采购");
            purchaseBtn.setEnabled(true);
        }

        // The listener is attached in every case, but a disabled button delivers no clicks, so it
        // acts only in the purchasable branch.
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // auto_shevles "0" opens a product library screen for a result instead of
                // purchasing at once.
                if("0".equals(obj.optString("auto_shevles"))){
                    Intent intent;
                    // Any is_favorable other than "0", including a missing one, opens
                    // TravelProductLibActivity; "0" opens NewTravelLibActivity.
                    if(!"0".equals(obj.optString("is_favorable"))){
                        intent = new Intent(context, TravelProductLibActivity.class);
                    }else {
                        intent = new Intent(context, NewTravelLibActivity.class);
                    }
                    // The whole product JSON goes along as productInfo, and activityName tags this
                    // card as the caller; context must be a CollectActvity for the cast below to
                    // hold.
                    intent.putExtra("productInfo", obj.toString());
                    intent.putExtra("activityName", "CollectCard");
                    ((CollectActvity)context).startActivityForResult(intent, 0);
                }else {
                    // Direct purchase goes through travelCaigou rather than cruiseCaigou, with the
                    // same reload on success and toast on failure as the cruise flow.
                    GeneralUtil.travelCaigou(context, obj.optString("product_id"), new GeneralUtil.OnBackTrueAndFalse() {
                        @Override
                        public void isBackTrueAndFalse(boolean isOk) {
                            if(isOk){
                                GeneralUtil.toastShowCenter(context,"采购成功");
                                CollectAdapter collectAdapter= (CollectAdapter) adapter;
                                collectAdapter.fragment.onRefreshing();
                            }else {
                                GeneralUtil.toastShowCenter(context,"采购失败");
                            }
                        }
                    });
                }
            }
        });
    }
}
