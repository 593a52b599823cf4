/*
 * Drives a supplier shop list with two registered cards, SupplierShopListOne and then
 * SupplierShopListTwo.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newrevision.card.SupplierShopListOne;
import com.gallera.newrevision.card.SupplierShopListTwo;

import java.util.ArrayList;
import java.util.List;

public class SupplierShopAdapter extends BaseMultipleAdapter {

    public SupplierShopAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(SupplierShopListOne.class);
        cardList.add(SupplierShopListTwo.class);
        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        // Position alone decides the type: row 0 gets 0 whatever its data, and every later row
        // gets 1.
        int type = 1;
        if(position == 0){
            type = 0;
        }
        return type;
    }
}
