/*
 * Drives the home cruise list with two cards, HomeHotCruiseCard and HomeCruiseCardTwo, registered
 * in that order. getItemViewType returns 0 only for the first row, and only when that row's data
 * is a JSON array of three or more entries. Every other row gets 1.
 */
package com.gallera.newrevision.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.order.adapter.HomeCruiseCardTwo;
import com.gallera.newrevision.card.HomeHotCruiseCard;
import com.gallera.newrevision.fragment.HomeCruiseLisrFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeCruiseAdapter extends BaseMultipleAdapter {

    /**
     * Only the two-argument constructor sets this field; it is null otherwise.
     */
    public HomeCruiseLisrFragment fragment;

    public HomeCruiseAdapter(Context context) {
        super(context);
    }

    public HomeCruiseAdapter(Context context, HomeCruiseLisrFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(HomeHotCruiseCard.class);
        cardList.add(HomeCruiseCardTwo.class);
        setCardList(cardList);
    }

    @SuppressLint("NewApi")
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        if(position == 0){
            try {
                // Re-parses the first item's text on every call. ["a","b","c"] gives 0, and a
                // two-entry array stays 1. A JSON object fails to parse, and the caught exception
                // also leaves 1.
                JSONArray arr = new JSONArray(dataList.get(position).toString());
                if(arr != null && arr.length() >=3){
                    type = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return type;
    }

}
