/*
 * Supplies list rows for the cruise tab through a single card type, SellCruiseCard; the second
 * constructor also stores the owning fragment in a public field.
 */
package com.gallera.newrevision.sell;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.v21Version.card.SellCruiseCard;

import java.util.ArrayList;
import java.util.List;

public class SellCruiseAdapter extends BaseMultipleAdapter {
    public SellCruiseAdapter(Context context) {
        super(context);
    }
    public SellCruiseFragment  fragment;

    public SellCruiseAdapter(Context context, SellCruiseFragment fragment){
        super(context);
        this.fragment=fragment;
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(SellCruiseCard.class);

        setCardList(cardList);
    }
    /**
     * Always 0, matching the one card registered in setupCardList.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
