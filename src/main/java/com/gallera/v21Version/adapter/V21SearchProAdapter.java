/*
 * Search-product adapter that registers V21SearchProCard as its only card and returns view type 0
 * for every position. The second constructor keeps the calling V21SearchProFragment in a public
 * field, which this class never reads.
 */
package com.gallera.v21Version.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.v21Version.card.V21SearchProCard;
import com.gallera.v21Version.fragment.V21SearchProFragment;

import java.util.ArrayList;
import java.util.List;

public class V21SearchProAdapter extends BaseMultipleAdapter {
    public V21SearchProFragment fragment;
    public V21SearchProAdapter(Context context){
        super(context);
    }
    public V21SearchProAdapter(Context context,V21SearchProFragment v21SearchProFragment){
        super(context);
        this.fragment=v21SearchProFragment;
    }
    @Override
    public void setupCardList() {
        List<Class<?>> objects = new ArrayList<>();
        objects.add(V21SearchProCard.class) ;
        setCardList(objects);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
