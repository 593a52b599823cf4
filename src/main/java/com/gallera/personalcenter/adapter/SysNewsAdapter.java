/*
 * Supplies the base multiple-card adapter with a single card type, so every row of this
 * system-news list is built and bound by SysNewsCard.
 */
package com.gallera.personalcenter.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.personalcenter.card.SysNewsCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the system-message / announcement list: every row is a SysNewsCard.
 */
public class SysNewsAdapter extends BaseMultipleAdapter {

    public SysNewsAdapter(Context context) {
        super(context);
    }

    /**
     * Registers the card classes the base adapter draws rows from; with one entry there is only
     * one row type.
     */
    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<Class<?>>();
        cardList.add(SysNewsCard.class);
        setCardList(cardList);
    }
}
