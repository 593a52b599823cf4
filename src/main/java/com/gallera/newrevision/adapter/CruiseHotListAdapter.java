/*
 * Lists hot cruises, with HomeCruiseCardTwo as the only card.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.order.adapter.HomeCruiseCardTwo;

import java.util.ArrayList;
import java.util.List;

public class CruiseHotListAdapter extends BaseMultipleAdapter {

    public CruiseHotListAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(HomeCruiseCardTwo.class);
        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed at 0 for every position, matching the single registered card.
        return 0;
    }
}
