/*
 * Registers V21SupplierShopListCard as the only card class and returns view type 0 for every
 * position, so every shop row is drawn by that card.
 */
package com.gallera.v21Version.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.v21Version.card.V21SupplierShopListCard;

import java.util.ArrayList;
import java.util.List;

public class V21SupplierShopListAdapter extends BaseMultipleAdapter {
    public V21SupplierShopListAdapter(Context context){
        super(context);
    }
    @Override
    public void setupCardList() {
        List<Class<?>> objects = new ArrayList<>();
        objects.add(V21SupplierShopListCard.class);
        setCardList(objects);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
