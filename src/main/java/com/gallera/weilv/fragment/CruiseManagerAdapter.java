/*
 * List adapter for cruise products in which every row is drawn by one card type. A read or edit
 * mode and a multi-select are kept as "edit" and "select" flags written directly into each row's
 * JSONObject in the inherited dataList. The mode switches and select-all change every row and then
 * call notifyDataSetChanged so the cards redraw. getSelectIds collects the product ids of the rows
 * that carry both flags.
 */
package com.gallera.weilv.fragment;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.weilv.card.CruiseManagerCard1;
import com.gallera.weilv.card.ManagerOperWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮轮管理列表适配器
 */

public class CruiseManagerAdapter extends BaseMultipleAdapter {

    private ManagerOperWindow operWindow;
    public ProductCruiseManagerFragment fragment;

    public CruiseManagerAdapter(Context context, ProductCruiseManagerFragment basicDataFragment) {
        super(context);
        this.fragment = basicDataFragment;
    }

    @Override
    public void setupCardList() {

        List<Class<?>> cardList = new ArrayList<Class<?>>();
        // With only one card class registered, every row is rendered by CruiseManagerCard1.
        cardList.add(CruiseManagerCard1.class);

        setCardList(cardList);
    }


    public void toReadMode() {
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject obj = dataList.optJSONObject(i);
            // Removing "edit" makes optBoolean read it as false, so getSelectIds ignores any
            // "select" flags left over from edit mode.
            obj.remove("edit");
        }
        notifyDataSetChanged();
    }

    public void toEditMode() {
        try {
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject obj = dataList.optJSONObject(i);
                obj.put("edit",true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean val) {
        try {
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject obj = dataList.optJSONObject(i);
                obj.put("select", val);
            }
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSelectIds() {
        String ids = "";
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject obj = dataList.optJSONObject(i);
            if (obj.optBoolean("edit") && obj.optBoolean("select")) {
                // Each id is prepended, so the result is in reverse list order. For example, with
                // rows 7 and 9 selected, ids goes "7," then "9,7,".
                ids = obj.optString("product_id") + "," + ids;
            }
        }
        if(ids.length() > 0)
        {
            // This drops the trailing comma, giving "9,7". When nothing is selected, the empty
            // string is returned.
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

}
