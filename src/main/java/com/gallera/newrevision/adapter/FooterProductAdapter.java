/*
 * Keeps the footer product list's FooterProductCard items in a JSON array and adds edit mode,
 * select-all and deletion, storing item state as flags inside each JSON object. getSelectIds
 * encodes the ids of items that are in edit mode, selected and not "finish" as a bracketed comma
 * list. deleteSelectData decodes that same string to drop those items from dataList and then
 * refreshes the view. setEditMode and setSelectAll must flag the items before anything counts as
 * selected.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newrevision.card.FooterProductCard;
import com.gallera.newrevision.fragment.FootProductFragment;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FooterProductAdapter extends BaseMultipleAdapter {

    /**
     * Only the two-argument constructor assigns this field; it stays null otherwise.
     */
    public FootProductFragment fragment;

    public FooterProductAdapter(Context context) {
        super(context);
    }

    public FooterProductAdapter(Context context, FootProductFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(FooterProductCard.class);
        setCardList(cardList);
    }

    public String getSelectIds(){
        String ids = "";
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject itemObj = dataList.optJSONObject(i);
            if(itemObj.optBoolean("edit") && itemObj.optBoolean("select") && !itemObj.optBoolean("finish")){
                // Prepending puts the ids in reverse list order with a trailing comma, so
                // selecting 3 then 7 builds "7,3,".
                ids = itemObj.optString("id")+","+ids;
            }
        }
        // result is formatted as [id,id,...]
        if(ids.length()>0){
            // Drops the trailing comma. With nothing selected, ids stays empty and the result is
            // "[]".
            ids = ids.substring(0,ids.length()-1);
        }
        return "["+ids+"]";
    }

    public void deleteSelectData(){
        String ids = getSelectIds();
        // getSelectIds returns at least "[]", so this check passes. The brackets are stripped and
        // the rest is split on commas, so "[7,3]" becomes the pieces 7 and 3.
        if(ids.length() >= 2){
            String[] ids_arr = ids.substring(1,ids.length()-1).split(",");
            HashMap<String, String> idMap = new HashMap<>();
            for (int i = 0; i < ids_arr.length; i++) {
                if(GeneralUtil.strNotNull(ids_arr[i])){
                    idMap.put(ids_arr[i], "");
                }
            }
            JSONArray newArr = new JSONArray();
            JSONArray arr = getDataList();
            // Keeps every non-null item whose "id" is not in the selected set, preserving order.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject itemObj = arr.optJSONObject(i);
                if(itemObj != null){
                    if (!idMap.containsKey(itemObj.optString("id"))){
                        newArr.put(itemObj);
                    }
                }
            }
            // If only a "finish" item remains, it is discarded and the list ends up empty.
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
