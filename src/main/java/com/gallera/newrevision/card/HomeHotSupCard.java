package com.gallera.newrevision.card;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First row of the supplier channel: its hot destinations (the row's item is the
 * "hots_destination" array, at least three long), the first three side by side with picture and
 * name. A destination opens the product list of that destination.
 */
public class HomeHotSupCard extends BaseCard {

    /** How many hot destinations the row shows. */
    private static final int SHOW_COUNT = 3;

    private TextView titleTxt;
    private TextView lookAllTxt;
    private LinearLayout itemsLayout;

    @Override
    public int getLayoutId() {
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
        // The item must be the array or its text; a null item throws NullPointerException and
        // non-array text throws JSONException.
        JSONArray hots = new JSONArray(item.toString());
        titleTxt.setText("热门目的地");
        lookAllTxt.setVisibility(View.GONE);
        // Clears the previous bind's cells, or a reused row would show six.
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // At most three cells; a non-object entry still uses one of the three slots, so fewer
        // cells show.
        for (int i = 0; i < hots.length() && i < SHOW_COUNT; i++) {
            final JSONObject destination = hots.optJSONObject(i);
            if (destination == null) {
                continue;
            }
            View cell = inflater.inflate(R.layout.item_home_hot, itemsLayout, false);
            ImageView img = (ImageView) cell.findViewById(R.id.hot_img);
            TextView name = (TextView) cell.findViewById(R.id.hot_name);
            TextView price = (TextView) cell.findViewById(R.id.hot_price);
            name.setText(destination.optString("name"));
            // Destinations carry no price, so the price view is hidden in every cell.
            price.setVisibility(View.GONE);
            ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(destination.optString("thumb")), img, 8);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read when the cell is tapped, not at bind time.
                    String routeType = destination.optString("route_type");
                    Intent intent = new Intent(context, TourAndCruiseListActivity.class);
                    intent.putExtra("route_type_name", destination.optString("name"));
                    // A destination without its own route_type falls back to the channel's route
                    // type in NewProductHomeFragment's static field, as it stands when the cell is
                    // tapped.
                    intent.putExtra("route_type", GeneralUtil.strNotNull(routeType)
                            ? routeType : NewProductHomeFragment.route_type);
                    // The destination's id is sent as classify_id.
                    intent.putExtra("classify_id", destination.optString("id"));
                    context.startActivity(intent);
                }
            });
            itemsLayout.addView(cell);
        }
    }
}
