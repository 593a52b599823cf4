/*
 * Registers V21MoreDestinationCard as the only card class and reports view type 0 for every
 * position, so all rows share that single card without looking at their data.
 */
package com.gallera.v21Version.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.v21Version.card.V21MoreDestinationCard;

import java.util.ArrayList;
import java.util.List;

public class V21MoreDestinationAdapter extends BaseMultipleAdapter {
    public V21MoreDestinationAdapter(Context context){
        super(context);
    }
    @Override
    public void setupCardList() {
        List<Class<?>> objects = new ArrayList<>();
        objects.add(V21MoreDestinationCard.class);
        setCardList(objects);
    }

    @Override
    public int getItemViewType(int position){
        return 0;
    }
}
