/*
 * Home list adapter with three card types. getItemViewType returns 0 for the first row, 1 for the
 * second and 2 for every later row, the same order in which the three card classes are registered.
 */
package com.gallera.order.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseMultipleAdapter {
    public HomeAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(HomeTourCardOne.class);
        cardList.add(HomeTourCardTwo.class);
        cardList.add(HomeTourCardFour.class);   //商品列表

        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : (position == 1 ? 1 : 2);
    }
}
