/*
 * Registers V21SearchSupplierCard as the single card class and reports view type 0 for every
 * position, so each supplier search row is drawn by that card.
 */
package com.gallera.v21Version.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.v21Version.card.V21SearchSupplierCard;

import java.util.ArrayList;
import java.util.List;

public class V21SearchSupplierAdapter extends BaseMultipleAdapter {
    public V21SearchSupplierAdapter(Context context){
        super(context);
    }
    @Override
    public void setupCardList() {
        List<Class<?>> objects = new ArrayList<>();
        objects.add(V21SearchSupplierCard.class);
        setCardList(objects);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
