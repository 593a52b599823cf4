/*
 * Cruise list adapter on BaseMultipleAdapter: setupCardList registers a top card and a list card,
 * and getItemViewType decides the view type for each position. The second constructor stores the
 * owning fragment in a public field that this class does not read.
 */
package com.gallera.v21Version.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.v21Version.card.V21CruiseListCard;
import com.gallera.v21Version.card.V21CruiseTopCard;
import com.gallera.v21Version.fragment.V21NewCruiseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class V21CruiseAdapter extends BaseMultipleAdapter {

    public V21NewCruiseFragment fragment;

    public V21CruiseAdapter(Context context){
        super(context);
    }
    public V21CruiseAdapter(Context context,V21NewCruiseFragment v21NewCruiseFragment){
        super(context);
        this.fragment = v21NewCruiseFragment;
    }
    @Override
    public void setupCardList() {

        List<Class<?>> objects = new ArrayList<>();
        objects.add(V21CruiseTopCard.class);
        objects.add(V21CruiseListCard.class);

        setCardList(objects);
    }

    @Override
    public int getItemViewType(int position){

        // Only position 0 can return 0, and only when its data item's toString parses as a
        // non-empty JSON array. "[]" or text that is not an array keeps the default 1; a parse
        // failure is logged and also yields 1.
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
