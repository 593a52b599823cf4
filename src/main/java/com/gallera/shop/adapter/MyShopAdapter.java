/*
 * Supplies the card classes for a multi-type list: position 0 uses MyShopCardOne, position 1
 * MyShopCardTwo, and every later position MyShopCardThree. The order added in setupCardList must
 * match the type numbers returned by getItemViewType.
 */
package com.gallera.shop.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyShopAdapter extends BaseMultipleAdapter {
    public MyShopAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        // 第0个卡片 0的type
        cardList.add(MyShopCardOne.class);
        // 第1张卡片 1的type
        cardList.add(MyShopCardTwo.class);
        // 第2张及以后的卡片 2的type
        cardList.add(MyShopCardThree.class);

        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : position == 1 ? 1 : 2;
    }
}
