/*
 * Configures the multi-card list adapter with TourListCard as its only card type.
 */
package com.gallera.tour.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;

import java.util.ArrayList;
import java.util.List;

public class TourListAdapter extends BaseMultipleAdapter{

    public TourListAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cards = new ArrayList<>();
        cards.add(TourListCard.class);
        setCardList(cards);
    }

   @Override
    public int getItemViewType(int position) {
        // Every position reports view type 0, matching the one card type registered above.
        return 0;
    }
}
