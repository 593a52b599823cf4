/*
 * Lists platform hot products using a single card type, TourHotListCard, for every row.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newrevision.card.TourHotListCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the platform hot-product list: every row is a TourHotListCard.
 */
public class TourHotListAdapter extends BaseMultipleAdapter {

    public TourHotListAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        // This is the only card class registered.
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(TourHotListCard.class);
        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, since there is only one card.
        return 0;
    }
}
