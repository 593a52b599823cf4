package com.gallera.v21Version.card;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product row of one supplier's shop (legacy V21 shop list): the same row as the product search
 * result. Pricing screens return to the supplier shop; a direct purchase marks the row as
 * purchased in place, since this list's adapter keeps no reference to its fragment.
 */
public class V21SupplierShopListCard extends V21SearchProCard {

    @Override
    protected String getActivityName() {
        return "SupplierShop";
    }

    @Override
    protected void onPurchased(int position) {
        // Only a JSONObject row is changed in place; any other item leaves the list as it is.
        Object row = adapter.getItem(position);
        if (row instanceof JSONObject) {
            try {
                ((JSONObject) row).put("is_purchased", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The next bind reads is_purchased "1" and greys the button as 已采购.
            adapter.notifyDataSetChanged();
        }
    }
}
