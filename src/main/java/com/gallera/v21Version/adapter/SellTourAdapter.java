/*
 * Keeps edit and selection state for a group-tour product list as "edit" and "select" flags stored
 * in each JSON row of dataList, drawn through SellTourCard. getSelectIds reads both flags back, so
 * it yields ids only for rows still in edit mode. Every change is followed by
 * notifyDataSetChanged.
 */
package com.gallera.v21Version.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.v21Version.card.SellTourCard;
import com.gallera.v21Version.fragment.SellTourFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟团产品List 适配器
 */
public class SellTourAdapter extends BaseMultipleAdapter {
    public SellTourFragment fragment;

    /**
     * 构造方法
     */
    public SellTourAdapter(Context context, SellTourFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        // SellTourCard is the single card class given to the base adapter.
        cardList.add(SellTourCard.class);
        setCardList(cardList);
    }

    /**
     * 转化成读模式
     */
    public void toReadMode() {
        for (int i = 0; i < dataList.length(); i++) {
            // Removing only "edit" keeps each row's "select" value, so earlier choices reappear
            // the next time edit mode is turned on.
            dataList.optJSONObject(i).remove("edit");
        }
        notifyDataSetChanged();
    }

    /**
     * 转换为编辑模式
     */
    public void toEditMode() {
        try {
            for (int i = 0; i < dataList.length(); i++) {
                dataList.optJSONObject(i).put("edit", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * 全选or 全不选
     * 
     * @param isSelectAll 是否全选
     */
    public void selectAll(boolean isSelectAll) {
        try {
            for (int i = 0; i < dataList.length(); i++) {
                dataList.optJSONObject(i).put("select", isSelectAll);
            }
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取选中的产品id
     */
    public String getSelectIds() {
        String productId = "";
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject dataObj = dataList.optJSONObject(i);
            if (dataObj.optBoolean("edit") && dataObj.optBoolean("select")) {
                // Prepending "id," reverses row order: ids 3 then 5 build "3," and then "5,3,",
                // and the last comma is cut to give "5,3".
                productId = dataObj.optString("product_id") + "," + productId;
            }
        }
        // With no row both in edit mode and selected, the result is "".
        if (productId.length() > 0) {
            productId = productId.substring(0, productId.length() - 1);
        }
        return productId;
    }
}
