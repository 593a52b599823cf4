/*
 * Sets up a multi-type adapter that registers RebatesCard as its only card class and reports view
 * type 0 for every position, so each row uses that one card.
 */
package com.gallera.account.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利多条目
 */
public class RebatesAdapter extends BaseMultipleAdapter {

    public RebatesAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> list = new ArrayList<>();
        list.add(RebatesCard.class);
        setCardList(list);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
