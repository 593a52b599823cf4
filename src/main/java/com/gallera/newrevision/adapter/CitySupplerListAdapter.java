/*
 * Shows a supplier list in which every row uses CitySupplerListCard.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newrevision.card.CitySupplerListCard;

import java.util.ArrayList;
import java.util.List;

public class CitySupplerListAdapter extends BaseMultipleAdapter {

    public CitySupplerListAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(CitySupplerListCard.class);
        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        // Always returns 0, so every position gets the view type of the single registered card.
        return 0;
    }
}
