/*
 * Tour list adapter on BaseMultipleAdapter: setupCardList registers a top card and a list card,
 * and getItemViewType picks between them. The V21NewTourFragment passed to the second constructor
 * sits in a public field that this class does not read.
 */
package com.gallera.v21Version.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.v21Version.card.V21TourListCard;
import com.gallera.v21Version.card.V21TourTopCard;
import com.gallera.v21Version.fragment.V21NewTourFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class V21TourAdapter extends BaseMultipleAdapter {

    public V21NewTourFragment fragment;

    public V21TourAdapter(Context context){
        super(context);
    }
    public V21TourAdapter(Context context, V21NewTourFragment fragment){
        super(context);
        this.fragment = fragment;
    }
    @Override
    public void setupCardList() {

        List<Class<?>> objects = new ArrayList<>();
        objects.add(V21TourTopCard.class);
        objects.add(V21TourListCard.class);

        setCardList(objects);
    }

    @Override
    public int getItemViewType(int position){

        // Rows other than 0 always get 1. Position 0 gets 0 only if its item's string form parses
        // to a non-empty JSON array; an empty array or a JSONException leaves it at 1.
        int defaultViewType = 1;

        if(position == 0) {

            try {
                JSONArray jsonArray = new JSONArray(dataList.get(position).toString());
                if (jsonArray != null && jsonArray.length() > 0) {
                    defaultViewType = 0;
                } else {
                    defaultViewType = 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return defaultViewType;
    }
}
