/*
 * Keeps the attention list's items in a JSON array and adds edit mode, multi-select and deletion.
 * setEditMode and setSelectAll write "edit" and "select" flags onto every item. getSelectIds reads
 * those flags back as a comma-separated id string. deleteData takes a string in that form and
 * rebuilds dataList without the matching items, refreshing the view.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newrevision.card.AttentionCard;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter extends BaseMultipleAdapter {

    public AttentionAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(AttentionCard.class);
        setCardList(cardList);
    }

    public void deleteData(String selectIds){
        String[] ids_arr = selectIds.split(",");
        // The ids go into a map that is used only as a set, so duplicate ids collapse into one
        // entry.
        HashMap<String, String> idMap = new HashMap<>();
        for (int i = 0; i < ids_arr.length; i++) {
            if(GeneralUtil.strNotNull(ids_arr[i])){
                idMap.put(ids_arr[i], "");
            }
        }
        JSONArray newArr = new JSONArray();
        JSONArray arr = getDataList();
        // Copies every non-null item whose "id" is not in the set into a new array, keeping the
        // original order.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject itemObj = arr.optJSONObject(i);
            if(itemObj != null){
                if (!idMap.containsKey(itemObj.optString("id"))){
                    newArr.put(itemObj);
                }
            }
        }
        // If the only item left carries the "finish" flag, the list is emptied instead of keeping
        // that item alone.
        if(newArr.length() == 1 && newArr.optJSONObject(0).optBoolean("finish")){
            newArr = new JSONArray();
        }
        dataList = newArr;
        notifyDataSetChanged();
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
            // An item counts only when it is in edit mode, is selected and is not flagged
            // "finish", so setEditMode(true) has to run before any selection is read.
            if(itemObj.optBoolean("edit") && itemObj.optBoolean("select") && !itemObj.optBoolean("finish")){
                // Prepending reverses list order and leaves a trailing comma: selecting ids 3 then
                // 7 builds "3," then "7,3,", which is trimmed below to "7,3".
                ids = itemObj.optString("id")+","+ids;
            }
        }
        if(ids.length()>0){
            ids = ids.substring(0,ids.length()-1);
        }
        return ids;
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
