package com.gallera.newrevision.card;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First row of a cruise channel: the channel's hot cruises (the row's item is the "hot" array, at
 * least three long), the first three side by side with picture, name, departure harbour and price.
 * A cruise opens its cruise detail.
 */
public class HomeHotCruiseCard extends BaseCard {

    /** How many hot cruises the row shows. */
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
        titleTxt.setText("热门邮轮");
        // Set on every bind because this layout is shared with the tour row, which shows the link.
        lookAllTxt.setVisibility(View.GONE);
        // Clears the previous bind's cells, or a reused row would show six.
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // At most three cells; a shorter array gives fewer. A non-object entry still uses one of
        // the three slots, so fewer cells show.
        for (int i = 0; i < hots.length() && i < SHOW_COUNT; i++) {
            final JSONObject cruise = hots.optJSONObject(i);
            if (cruise == null) {
                continue;
            }
            View cell = inflater.inflate(R.layout.item_home_hot, itemsLayout, false);
            ImageView img = (ImageView) cell.findViewById(R.id.hot_img);
            TextView name = (TextView) cell.findViewById(R.id.hot_name);
            TextView price = (TextView) cell.findViewById(R.id.hot_price);
            String harbor = cruise.optString("harbor_name");
            // Example: product "海洋号" from harbour "上海" reads "海洋号（上海出发）"; without a harbour only
            // the name shows.
            name.setText(GeneralUtil.strNotNull(harbor)
                    ? cruise.optString("product_name") + "（" + harbor + "出发）"
                    : cruise.optString("product_name"));
            price.setText("¥" + GeneralUtil.strIntPrice(cruise.optString("min_price"), "0"));
            ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(cruise.optString("thumb")), img, 8);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this cell's cruise object, so each cell opens its own
                    // product.
                    Intent intent = new Intent(context, CruiseDetailActivity.class);
                    intent.putExtra("product_id", cruise.optString("product_id"));
                    intent.putExtra("typeFrom", 0);
                    context.startActivity(intent);
                }
            });
            itemsLayout.addView(cell);
        }
    }
}
