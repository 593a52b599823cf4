/*
 * Picks which of two card classes draws each row of a multi-type tour list. setupCardList adds the
 * hot-tour card first and the tour filter card second, and getItemViewType returns 0 or 1 to match
 * that order.
 */
package com.gallera.newfilter.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newfilter.card.TourFilterCard;
import com.gallera.newrevision.card.HomeHotTourCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TourFilterAdapter extends BaseMultipleAdapter {

    public TourFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> list = new ArrayList<>();
        list.add(HomeHotTourCard.class);
        list.add(TourFilterCard.class);
        setCardList(list);
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 becomes the hot card only if its item's toString parses as a JSON array of three
        // or more entries. A shorter array, a parse error or any later row gives the filter card.
        if(position==0){
            // 第一项是至少3条数据的数组时显示热门卡片
            try {
                JSONArray dateArray = new JSONArray(dataList.get(position).toString());
                if(dateArray != null && dateArray.length() >= 3){
                    return 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 1;
        }else{
            return 1;
        }
    }


}
