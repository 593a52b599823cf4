/*
 * Drives a supplier shop list that registers only SupplierShopListTwo.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newrevision.card.SupplierShopListTwo;

import java.util.ArrayList;
import java.util.List;

public class SupplierShopAdapter1 extends BaseMultipleAdapter {


    public SupplierShopAdapter1(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(SupplierShopListTwo.class);
        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so every row, including the first, uses the single registered card's type.
        return 0;
    }
}
