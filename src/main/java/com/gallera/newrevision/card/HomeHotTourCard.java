/*
 * Fills the shared hot-row layout with up to three tour cells inflated from the row's JSON array,
 * each wired to the tour detail screen, and wires the look-all link to the hot list. The header,
 * the look-all listener and the cells are all rebuilt on every bind. The look-all screen takes its
 * channel values from static fields of NewProductHomeFragment, read when the link is tapped rather
 * than when the row is bound.
 */
package com.gallera.newrevision.card;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.newrevision.activity.TourHotListActivity;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First row of a tour channel: the channel's hot products (the row's item is the "hot" array,
 * at least three long), the first three side by side with picture, name and price. A product opens
 * its tour detail; "查看全部" opens the channel's full hot list.
 */
public class HomeHotTourCard extends BaseCard {

    /** How many hot products the row shows. */
    private static final int SHOW_COUNT = 3;

    private TextView titleTxt;
    private TextView lookAllTxt;
    private LinearLayout itemsLayout;

    @Override
    public int getLayoutId() {
        // Same layout as the cruise and destination hot rows; only the title, the look-all
        // visibility and the cell contents differ.
        return R.layout.card_home_hot;
    }

    @Override
    protected void initView(View root) {
        titleTxt = (TextView) root.findViewById(R.id.hot_title);
        lookAllTxt = (TextView) root.findViewById(R.id.hot_look_all);
        itemsLayout = (LinearLayout) root.findViewById(R.id.hot_items);
        // The row itself takes the taps between its cells, so the list never treats this
        // array row as a product row.
        root.setClickable(true);
    }

    @Override
    public void initData(Object item, int position) throws Exception {
        // The item must be JSON array text; a malformed item makes the constructor throw out of
        // initData.
        JSONArray hots = new JSONArray(item.toString());
        titleTxt.setText("热门产品");
        // Visible here, unlike in the cruise and destination hot rows, which hide it.
        lookAllTxt.setVisibility(View.VISIBLE);
        lookAllTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TourHotListActivity.class);
                intent.putExtra("tag_type", NewProductHomeFragment.tag_type);
                intent.putExtra("product_type", NewProductHomeFragment.route_type);
                intent.putExtra("route_type_name", NewProductHomeFragment.route_type_name);
                context.startActivity(intent);
            }
        });
        // Cells from a previous bind are cleared first; otherwise rebinding would append another
        // three.
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // At most three cells: with a five-element array, indexes 0 to 2 are shown. Null entries
        // are skipped, not replaced, so the row can hold fewer.
        for (int i = 0; i < hots.length() && i < SHOW_COUNT; i++) {
            final JSONObject tour = hots.optJSONObject(i);
            if (tour == null) {
                continue;
            }
            View cell = inflater.inflate(R.layout.item_home_hot, itemsLayout, false);
            ImageView img = (ImageView) cell.findViewById(R.id.hot_img);
            TextView name = (TextView) cell.findViewById(R.id.hot_name);
            TextView price = (TextView) cell.findViewById(R.id.hot_price);
            name.setText(tour.optString("product_name"));
            // A present min_price key wins even if its value is empty; adult_min_price is used
            // only when that key is absent.
            String minPrice = tour.has("min_price") ? tour.optString("min_price") : tour.optString("adult_min_price");
            price.setText("¥" + GeneralUtil.strIntPrice(minPrice, "0"));
            ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(tour.optString("thumb")), img, 8);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TourDetailsActivity.class);
                    intent.putExtra("productId", tour.optString("product_id"));
                    intent.putExtra("productRoute", tour.optString("route_type"));
                    // optInt gives 0 for a missing or non-numeric sell_price, so the extra is then
                    // the string "0".
                    intent.putExtra("price", tour.optInt("sell_price") + "");
                    intent.putExtra("tourState", 0);
                    intent.putExtra("sellState", tour.optString("purchase_status"));
                    intent.putExtra("activityName", "NewProductHomeFragment");
                    context.startActivity(intent);
                }
            });
            itemsLayout.addView(cell);
        }
    }
}
