/*
 * Drives the home tour list with HomeHotTourCard and HomeTourCardFour registered in that order.
 * The first row gets view type 0 only when its data parses as a JSON array of three or more
 * entries. Every other row gets 1, as does a first row that fails the check or throws while
 * parsing.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newrevision.card.HomeHotTourCard;
import com.gallera.order.adapter.HomeTourCardFour;
import com.gallera.newrevision.fragment.HomeTourListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeTourAdapter extends BaseMultipleAdapter {

    /**
     * Only the two-argument constructor assigns this field; it is null when the one-argument
     * constructor is used.
     */
    public HomeTourListFragment fragment;

    public HomeTourAdapter(Context context) {
        super(context);
    }

    public HomeTourAdapter(Context context, HomeTourListFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(HomeHotTourCard.class);
        cardList.add(HomeTourCardFour.class);
        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        if(position == 0){
            try {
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
