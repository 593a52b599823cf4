/*
 * Picks which of two card classes draws each row of a multi-type list. setupCardList adds the
 * hot-cruise card first and the filter card second. getItemViewType answers 0 or 1 to match that
 * order, so changing the order changes which card each row gets.
 */
package com.gallera.newfilter.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newfilter.card.CruiseFilterCard;
import com.gallera.newrevision.card.HomeHotCruiseCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CruiseFilterAdapter extends BaseMultipleAdapter {

    public CruiseFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> list = new ArrayList<>();
        list.add(HomeHotCruiseCard.class);
        list.add(CruiseFilterCard.class);
        setCardList(list);
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 can be the hot card, and only when its item's toString parses as a JSON array
        // with at least three entries. Two entries or a parse error give the filter card.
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
