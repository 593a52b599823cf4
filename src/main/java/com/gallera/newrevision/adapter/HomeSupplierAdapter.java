/*
 * Drives the home supplier list with HomeHotSupCard and HomeSupplierListCard registered in that
 * order. Only the first row can get view type 0, when its data parses as a JSON array of at least
 * three entries. All other rows get 1.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newrevision.card.HomeHotSupCard;
import com.gallera.newrevision.card.HomeSupplierListCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeSupplierAdapter extends BaseMultipleAdapter {

    public HomeSupplierAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(HomeHotSupCard.class);
        cardList.add(HomeSupplierListCard.class);
        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        if(position == 0){
            try {
                // A parse failure, such as the first item being a JSON object, is caught and
                // leaves the type at 1.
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
