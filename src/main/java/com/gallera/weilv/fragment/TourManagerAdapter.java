/*
 * Adapter for the tour product list that draws every row with one card type and keeps edit and
 * selection state as edit and select flags on the row JSON objects, which
 * ProductTourManagerFragment changes through these methods.
 */
package com.gallera.weilv.fragment;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.weilv.card.TourManagerCard1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TourManagerAdapter extends BaseMultipleAdapter{
    public ProductTourManagerFragment fragment;

    public TourManagerAdapter(Context context,ProductTourManagerFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<Class<?>>();
        // Only one card class is registered, so every row uses the same layout.
        cardList.add(TourManagerCard1.class);
        setCardList(cardList);
    }

    public void toReadMode() {
        for(int i=0;i<dataList.length();i++){
            // Only edit is removed; select flags stay, but getSelectIds ignores them once edit is
            // gone.
            dataList.optJSONObject(i).remove("edit");
        }
        notifyDataSetChanged();
    }

    public void toEditMode() {
        try {
            for(int i=0;i<dataList.length();i++){
                dataList.optJSONObject(i).put("edit",true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        try {
            for(int i=0;i<dataList.length();i++){
                // Writes an explicit boolean, so deselecting stores false rather than removing the
                // key.
                dataList.optJSONObject(i).put("select", select);
            }
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSelectIds() {
        String ids = "";
        for(int i=0;i<dataList.length();i++){
            JSONObject itemObj = dataList.optJSONObject(i);
            // Ids are prepended: selected ids 1 then 3 give "3,1," and then "3,1" once the
            // trailing comma is cut; with no selection an empty string is returned.
            if(itemObj.optBoolean("edit") && itemObj.optBoolean("select")){
                ids = itemObj.optString("product_id") + "," + ids;
            }
        }
        if(ids.length()>0){
            ids = ids.substring(0,ids.length()-1);
        }
        return ids;
    }

}
