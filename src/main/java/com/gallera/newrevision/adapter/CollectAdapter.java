/*
 * Keeps the collection list's CollectCard items in a JSON array and adds edit mode, select-all and
 * deletion of selected items. "edit" and "select" flags are written onto every JSON item.
 * getSelectIds gathers the ids of flagged items into a JSONArray. deleteSelectData feeds that
 * array straight back in to rebuild dataList without those items, then refreshes the view.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newrevision.card.CollectCard;
import com.gallera.newrevision.fragment.CollectFragment;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectAdapter extends BaseMultipleAdapter {

    /**
     * Only the two-argument constructor sets this field, so it stays null with the one-argument
     * constructor; nothing in this class reads it.
     */
    public CollectFragment fragment;

    public CollectAdapter(Context context) {
        super(context);
    }

    public CollectAdapter(Context context, CollectFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(CollectCard.class);
        setCardList(cardList);
    }

    public JSONArray getSelectIds(){
        JSONArray ids = new JSONArray();
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject itemObj = dataList.optJSONObject(i);
            // An item is collected only when it is in edit mode, is selected and is not "finish".
            // Ids keep list order, so selecting 3 then 7 yields ["3","7"].
            if(itemObj.optBoolean("edit") && itemObj.optBoolean("select") && !itemObj.optBoolean("finish")){
                ids.put(itemObj.optString("id"));
            }
        }
        return ids;
    }

    public void deleteSelectData(){
        JSONArray ids = getSelectIds();
        // The selected ids become a lookup set, so the loop below keeps every non-null item whose
        // "id" was not selected, in its original order.
        HashMap<String, String> idMap = new HashMap<>();
        for (int i = 0; i < ids.length(); i++) {
            if(GeneralUtil.strNotNull(ids.optString(i))){
                idMap.put(ids.optString(i), "");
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
        // If the only item left is flagged "finish", it is not kept on its own and the list
        // becomes empty.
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
