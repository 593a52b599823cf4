package com.gallera.newrevision.sell;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tour rows of the legacy sell tab: every row is a SellTourCard, which reaches the list through
 * {@link #fragment} to reload the parent tabs after a product is taken off the shelf.
 */
public class SellTourAdapter extends BaseMultipleAdapter {
    public SellTourFragment fragment;

    public SellTourAdapter(Context context, SellTourFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * A single card type, so every row is built by SellTourCard whatever the item holds.
     */
    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(SellTourCard.class);
        setCardList(cardList);
    }
}
