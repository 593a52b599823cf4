/*
 * Adapter for the combined search results: setupCardList registers V21SearchAllTopCard and
 * V21SearchAllListCard, and getItemViewType chooses between them for each row. The fragment passed
 * to the second constructor is kept in a public field this class does not use.
 */
package com.gallera.v21Version.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.v21Version.card.V21SearchAllListCard;
import com.gallera.v21Version.card.V21SearchAllTopCard;
import com.gallera.v21Version.fragment.V21SearchAllFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class V21SearchAllAdapter extends BaseMultipleAdapter {

    public V21SearchAllFragment fragment;

    public V21SearchAllAdapter(Context context){
        super(context);
    }
    public V21SearchAllAdapter(Context context,V21SearchAllFragment v21SearchAllFragment){
        super(context);
        this.fragment = v21SearchAllFragment;
    }
    @Override
    public void setupCardList() {

        List<Class<?>> objects = new ArrayList<>();
        objects.add(V21SearchAllTopCard.class);
        objects.add(V21SearchAllListCard.class);

        setCardList(objects);
    }

    @Override
    public int getItemViewType(int position){

        // Every row defaults to 1; only position 0 can become 0, and only when its item's toString
        // parses as a JSON array with at least one element. For example, "[{...}]" gives 0, while
        // "[]" or a JSONException gives 1.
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
