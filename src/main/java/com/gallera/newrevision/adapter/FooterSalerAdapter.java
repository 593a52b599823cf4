/*
 * Keeps the footer seller list's FooterSalerCard items in a JSON array and adds edit mode,
 * select-all and deletion. "edit" and "select" flags are set in bulk on all items. getSelectIds
 * returns the ids of items that are in edit mode, selected and not "finish" as a bracketed string.
 * deleteData accepts a string in that same form from the caller and rebuilds dataList without the
 * matching items, so the bracket format has to round-trip between the two methods.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newrevision.card.FooterSalerCard;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FooterSalerAdapter extends BaseMultipleAdapter {

    public FooterSalerAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(FooterSalerCard.class);
        setCardList(cardList);
    }

    public void deleteData(String selectIds){
        // Input shorter than two characters, such as an empty string, leaves the list unchanged
        // and triggers no refresh.
        if(selectIds.length() >= 2){
            // selectIds is formatted as [id,id,...]
            String[] ids_arr = selectIds.substring(1,selectIds.length()-1).split(",");
            // The stripped pieces go into a map used as a set, and the loop below keeps every
            // non-null item whose "id" is not in it, in its original order.
            HashMap<String, String> idMap = new HashMap<>();
            for (int i = 0; i < ids_arr.length; i++) {
                if(GeneralUtil.strNotNull(ids_arr[i])){
                    idMap.put(ids_arr[i], "");
                }
            }
            JSONArray newArr = new JSONArray();
            JSONArray arr = getDataList();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject itemObj = arr.optJSONObject(i);
                if(itemObj != null){
                    if (!idMap.containsKey(itemObj.optString("id"))){
                        newArr.put(itemObj);
                    }
                }
            }
            // If only a "finish" item survives, the list is cleared instead.
            if(newArr.length() == 1 && newArr.optJSONObject(0).optBoolean("finish")){
                newArr = new JSONArray();
            }
            dataList = newArr;
            notifyDataSetChanged();
        }
    }

    public void setEditMode(boolean isEdit){
        try {
            for (int i = 0; i < dataList.length(); i++) {
                dataList.optJSONObject(i).put("edit",isEdit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public String getSelectIds(){
        String ids = "";
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject itemObj = dataList.optJSONObject(i);
            if(itemObj.optBoolean("edit") && itemObj.optBoolean("select") && !itemObj.optBoolean("finish")){
                // Prepending reverses list order: selecting 3 then 7 gives "7,3,". The return
                // below turns that into "[7,3]", or "[]" when nothing is selected.
                ids = itemObj.optString("id")+","+ids;
            }
        }
        return "["+(ids.length()>0 ? ids.substring(0,ids.length()-1) : "" )+"]";
    }

    public void setSelectAll(boolean isSelect){
        try {
            for (int i = 0; i < dataList.length(); i++) {
                dataList.optJSONObject(i).put("select",isSelect);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }
}
