/*
 * Builds the rows of the tour and cruise product list from TourAndCruiseBean items held by
 * SetBaseAdapter. Each bean's isNoList value decides whether its row shows a "no data" placeholder
 * or a product card. The card carries price, brand or harbor, departure city, profit range and a
 * purchase button. Tapping purchase on an unpurchased product either opens a pricing or
 * product-library screen, or buys it at once and then calls refresh on the owning
 * TourAndCruiseListActivity. replaceAllList and addAllItemList load the rows.
 */
package com.gallera.v21Version.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.cruise.activity.ButlerPriceActivity;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.v21Version.bean.TourAndCruiseBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.ParseString;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.CusFntTextView;

import java.util.List;

public class TourAndCruiseAdapter extends SetBaseAdapter<TourAndCruiseBean> {
    /**
     * Typed as the list activity, not a plain Context, because successful purchases call its
     * refresh method.
     */
    private TourAndCruiseListActivity context;
    private int isNOlist=-1;

    public TourAndCruiseAdapter(TourAndCruiseListActivity context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TourAndCruiseBean tourAndCruiseBean = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row layout is inflated from the application context, and its child views are
            // looked up once and kept in the holder for recycled rows.
            convertView = View.inflate(WeiLvApplication.getApplication(), R.layout.v21_search_product_item_tourandcruise, null);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.price_txt);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.tour_title);
            holder.profitTxt = (TextView) convertView.findViewById(R.id.profit_txt);
            holder.tourImg = (ImageView) convertView.findViewById(R.id.tour_img);
            holder.purchaseBtn = (Button) convertView.findViewById(R.id.purchaseBtn);
            holder.profit = (LinearLayout) convertView.findViewById(R.id.profit);
            holder.tour_pinpai = (CusFntTextView) convertView.findViewById(R.id.tour_pinpai);
            holder.off_city = (CusFntTextView) convertView.findViewById(R.id.off_city);
            holder.child_price_txt = (CusFntTextView) convertView.findViewById(R.id.child_price_txt);
            holder.ll_tour_nolist = (LinearLayout) convertView.findViewById(R.id.ll_tour_nolist);
            holder.rl_nolist = (RelativeLayout) convertView.findViewById(R.id.rl_nolist);
            holder.rl_product_item = (RelativeLayout) convertView.findViewById(R.id.rl_product_item);
            holder.child_price_lay = (LinearLayout) convertView.findViewById(R.id.child_price_lay);
            holder.price_lay = (LinearLayout) convertView.findViewById(R.id.price_lay);
            holder.wyh_img = (ImageView) convertView.findViewById(R.id.wyh_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //显示"没有数据"列表项
        if(tourAndCruiseBean.getIsNoList()==0){
            // A bean with isNoList 0 makes its row the empty-list placeholder: both placeholder
            // layouts show and the product card is hidden.
            holder.ll_tour_nolist.setVisibility(View.VISIBLE);
            holder.rl_nolist.setVisibility(View.VISIBLE);
            holder.rl_product_item.setVisibility(View.GONE);
        }else {
            // A nonzero isNoList equal to this row's position shows the placeholder block at that
            // index in place of the product; any other row shows the product card.
            if(position==tourAndCruiseBean.getIsNoList()){
                holder.ll_tour_nolist.setVisibility(View.VISIBLE);
                holder.rl_product_item.setVisibility(View.GONE);
            }else{
                holder.ll_tour_nolist.setVisibility(View.GONE);
                holder.rl_nolist.setVisibility(View.GONE);
                holder.rl_product_item.setVisibility(View.VISIBLE);
                // is_favorable must parse as a number; an empty or non-numeric favorable_money
                // counts as 0 and hides the badge.
                if (Integer.parseInt(tourAndCruiseBean.getIs_favorable()) > 0 && ParseString.parseDouble(tourAndCruiseBean.getFavorable_money()) > 0) {
                    holder.wyh_img.setVisibility(View.VISIBLE);
                } else {
                    holder.wyh_img.setVisibility(View.GONE);
                }
                // The title gets four leading spaces only while the special-offer image is
                // visible.
                if (holder.wyh_img.getVisibility() == View.VISIBLE) {
                    holder.titleTxt.setText(String.format("    %s", tourAndCruiseBean.getProduct_name()));
                } else {
                    holder.titleTxt.setText(tourAndCruiseBean.getProduct_name());
                }
            }
        }

        // The fields from here on are filled for every row, placeholder rows included, even when
        // their card is hidden.
        if (GeneralUtil.strNotNull(tourAndCruiseBean.getAdult_min_price())) {
            holder.price_lay.setVisibility(View.VISIBLE);
            String money = String.valueOf(tourAndCruiseBean.getAdult_min_price());
            // Prices are floored to whole units before display: "1299.8" becomes "1299" and shows
            // as "¥1299".
            money = String.format("%.0f", Math.floor(ParseString.parseDouble(money)));
            holder.priceTxt.setText("\u00A5" + money);
        } else {
            holder.price_lay.setVisibility(View.GONE);
        }
        // The child price shows only for a non-empty value above zero, so "0" hides the whole
        // child price block.
        if (GeneralUtil.strNotNull(tourAndCruiseBean.getChild_min_price()) && Float.parseFloat(tourAndCruiseBean.getChild_min_price()) > 0) {
            holder.child_price_lay.setVisibility(View.VISIBLE);
            String child_min_price = String.valueOf(tourAndCruiseBean.getChild_min_price());
            child_min_price = String.format("%.0f", Math.floor(ParseString.parseFloat(child_min_price)));
            holder.child_price_txt.setText("\u00A5" + child_min_price);
        } else {
            holder.child_price_lay.setVisibility(View.GONE);
        }
        // route_type "-5" marks a cruise, whose brand slot shows the departure harbor followed by
        // "出发"; other products show their brand there.
        if ("-5".equals(tourAndCruiseBean.getRoute_type())) {// 为巡游的判断
            if (GeneralUtil.strNotNull(tourAndCruiseBean.getHarbor_name())) {
                holder.tour_pinpai.setText(tourAndCruiseBean.getHarbor_name() + "出发");
                holder.tour_pinpai.setVisibility(View.VISIBLE);
            } else {
                holder.tour_pinpai.setVisibility(View.GONE);
            }
        } else {
            if (GeneralUtil.strNotNull(tourAndCruiseBean.getProduct_brand())) {
                holder.tour_pinpai.setText(tourAndCruiseBean.getProduct_brand());
                holder.tour_pinpai.setVisibility(View.VISIBLE);
            } else {
                holder.tour_pinpai.setVisibility(View.GONE);
            }
        }
        if (GeneralUtil.strNotNull(tourAndCruiseBean.getF_city_name())) {
            holder.off_city.setText(tourAndCruiseBean.getF_city_name() + "出发");
            holder.off_city.setVisibility(View.VISIBLE);
        } else {
            holder.off_city.setVisibility(View.GONE);
        }
        //利润显示标准
        if ((boolean) SharedPreferencesUtils.getParam(WeiLvApplication.getApplication(), "is_show_profit", true)) {
            String min_profit = tourAndCruiseBean.getMin_profit();
            String max_profit = tourAndCruiseBean.getMax_profit();
            // A missing bound becomes "0", so a product with only a max of "80" shows "0-80".
            if (!GeneralUtil.strNotNull(min_profit)) {
                min_profit = "0";
            }
            if (!GeneralUtil.strNotNull(max_profit)) {
                max_profit = "0";
            }
            // Bounds are compared as text: "50" and "50" show "50", while "50" and "80" show
            // "50-80".
            if (min_profit.equals(max_profit)) {
                holder.profitTxt.setText(min_profit + "");
            } else {
                holder.profitTxt.setText(min_profit + "-" + max_profit);
            }
            holder.profit.setVisibility(View.VISIBLE);
        } else {
            holder.profit.setVisibility(View.GONE);
        }

        //采购未采购设置
        switch (tourAndCruiseBean.getIs_purchased()) {
            // Status 0 is purchasable, 1 already purchased and 2 barred; any other value sets
            // nothing, so the button keeps whatever its recycled view last showed.
            case 0:
                holder.purchaseBtn.setText("采购");
                holder.purchaseBtn.setTextColor(WeiLvApplication.getApplication().getResources().getColor(R.color.red));
                holder.purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
                holder.purchaseBtn.setClickable(true);
                break;
            case 1:
                holder.purchaseBtn.setText("已采购");
                holder.purchaseBtn.setTextColor(WeiLvApplication.getApplication().getResources().getColor(R.color.gray_word));
                holder.purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                holder.purchaseBtn.setClickable(false);
                break;
            case 2:
                holder.purchaseBtn.setTextColor(WeiLvApplication.getApplication().getResources().getColor(R.color.gray_word));
                holder.purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                holder.purchaseBtn.setText("禁止采购");
                holder.purchaseBtn.setClickable(false);
                break;
        }

        //采购产品
        holder.purchaseBtn.setTag(position);
        //产品TourImgUrl(图片)
        ImageLoader.loadRoundImage(WeiLvApplication.getApplication(), GeneralUtil.getImgurl(tourAndCruiseBean.getThumb()), holder.tourImg, 8);
        // The handler reads the row from the button's tag, which is rewritten on each bind, so a
        // recycled button acts on the product it shows now.
        holder.purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TourAndCruiseBean tourAndCruiseBean = getItem((int) v.getTag());

                if (GeneralUtil.strNotNull(tourAndCruiseBean.getIs_purchased() + "")) {

                    // Only status 0 leads to a purchase; purchased and barred products do nothing
                    // on tap.
                    if (tourAndCruiseBean.getIs_purchased() == 0) {//采购
                        if ("-5".equals(tourAndCruiseBean.getRoute_type())) {// 为巡游的判断
                            // For a cruise, auto_shevles "0" opens ButlerPriceActivity with the
                            // product_id; any other value buys it directly through cruiseCaigou,
                            // showing a success or failure toast and refreshing the activity on
                            // success.
                            if ("0".equals(tourAndCruiseBean.getAuto_shevles())) {
                                Intent intent = new Intent(WeiLvApplication.getApplication(), ButlerPriceActivity.class);
                                intent.setType("TourAndCruise");
                                intent.putExtra("product_id", tourAndCruiseBean.getProduct_id());
                                context.startActivity(intent);
                            } else {
                                GeneralUtil.cruiseCaigou(context, tourAndCruiseBean.getProduct_id(), new GeneralUtil.OnBackTrueAndFalse() {
                                    @Override
                                    public void isBackTrueAndFalse(boolean isTrueAndFalse) {
                                        if (isTrueAndFalse) {
                                            GeneralUtil.toastShowCenter(context, "采购成功");
                                            context.refresh();
                                        } else {
                                            GeneralUtil.toastShowCenter(context, "采购失败");
                                        }
                                    }
                                });
                            }
                        } else {
                            if ("0".equals(tourAndCruiseBean.getAuto_shevles())) {
                                Intent intent;
                                //为特价的产品进入新版特价产品库
                                if (Integer.parseInt(tourAndCruiseBean.getIs_favorable()) > 0) {
                                    // A non-cruise product with a positive is_favorable opens
                                    // TravelProductLibActivity, otherwise NewTravelLibActivity.
                                    intent = new Intent(WeiLvApplication.getApplication(), TravelProductLibActivity.class);
                                } else {
                                    intent = new Intent(WeiLvApplication.getApplication(), NewTravelLibActivity.class);
                                }
                                // The id travels as a one-field JSON string, so product 123 is
                                // sent as {"product_id": "123"}.
                                intent.putExtra("productInfo", String.format("{\"product_id\": \"%s\"}", tourAndCruiseBean.getProduct_id()));
                                intent.putExtra("activityName", "TourAndCruise");
                                context.startActivity(intent);
                            } else {
                                // auto_shevles other than "0" buys the tour product at once, with
                                // the same toast and refresh handling as the cruise path.
                                GeneralUtil.travelCaigou(context, tourAndCruiseBean.getProduct_id(), new GeneralUtil.OnBackTrueAndFalse() {
                                    @Override
                                    public void isBackTrueAndFalse(boolean isTrueAndFalse) {
                                        if (isTrueAndFalse) {
                                            GeneralUtil.toastShowCenter(context, "采购成功");
                                            context.refresh();
                                        } else {
                                            GeneralUtil.toastShowCenter(context, "采购失败");
                                        }
                                    }
                                });

                            }
                        }
                    }
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView priceTxt;
        private TextView titleTxt;
        private TextView profitTxt;
        private ImageView tourImg;
        private Button purchaseBtn;
        private LinearLayout profit;
        public CusFntTextView tour_pinpai;
        public CusFntTextView off_city; //出发城市
        public CusFntTextView child_price_txt;
        public LinearLayout ll_tour_nolist;
        public RelativeLayout rl_nolist;
        public RelativeLayout rl_product_item;
        public LinearLayout child_price_lay;
        public LinearLayout price_lay;
        public ImageView wyh_img;
    }

    /**
     * Clears and refills the list; a null list leaves it empty. isNOlist is stored in a field,
     * while getView takes placeholder rows from each bean's own isNoList.
     */
    public void replaceAllList(List<TourAndCruiseBean> list_objs,int isNOlist) {
        this.isNOlist=isNOlist;
        mListObject.clear();
        if (list_objs != null) {
            mListObject.addAll(list_objs);
        }
        notifyDataSetChanged();
    }
    /**
     * Appends the new items after the current ones instead of replacing them, then redraws.
     */
    public void addAllItemList(List<TourAndCruiseBean> list_objs, int isNOlist) {
        this.isNOlist=isNOlist;
        mListObject.addAll(list_objs);
        notifyDataSetChanged();
    }
}
