package com.gallera.personalcenter.searchresult;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the filtered "my products" result list (MyLibProductAct): every row is this package's
 * MyProductCard, which refreshes MyLibProductAct's list after a take-down.
 */
public class MyProductAdapter extends BaseMultipleAdapter {

    public MyProductAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<Class<?>>();
        // This is this package's MyProductCard, not the personalcenter.card one, because it sits
        // in the same package and is not imported.
        cardList.add(MyProductCard.class);
        setCardList(cardList);
    }
}
