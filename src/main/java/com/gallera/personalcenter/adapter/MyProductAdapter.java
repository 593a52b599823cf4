package com.gallera.personalcenter.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.personalcenter.card.MyProductCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of my tour products (产品库 / 销售): every row is a MyProductCard, which shows the product
 * and offers 上架 / 下架 / 改价 / 下单.
 */
public class MyProductAdapter extends BaseMultipleAdapter {

    public MyProductAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        // A single card class means every row is bound through MyProductCard, whatever its data.
        List<Class<?>> cardList = new ArrayList<Class<?>>();
        cardList.add(MyProductCard.class);
        setCardList(cardList);
    }
}
