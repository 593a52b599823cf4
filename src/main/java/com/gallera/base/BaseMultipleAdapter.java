/*
 * Keeps rows in a JSONArray and builds each row through a BaseCard. getView() creates one card per
 * new row view by reflection, stores it in the view's tag, and reuses it on later binds.
 */
package com.gallera.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON list adapter whose rows are BaseCards. Subclasses name their card classes in
 * setupCardList(); the index of a card class in that list is its view type.
 */
public abstract class BaseMultipleAdapter extends BaseSimpleAdapter {

    protected Context context;
    public JSONArray dataList = new JSONArray();
    private List<Class<?>> cardList = new ArrayList<Class<?>>();

    public BaseMultipleAdapter(Context context) {
        this.context = context;
        // Runs inside the super constructor before subclass field initializers, so setupCardList()
        // must not read the subclass's own fields.
        setupCardList();
    }

    /** Calls setCardList() with the card classes of this adapter. */
    public abstract void setupCardList();

    protected void setCardList(List<Class<?>> cards) {
        this.cardList = cards;
    }

    @Override
    public JSONArray getDataList() {
        return dataList;
    }

    @Override
    public void addDataList(JSONArray list) {
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // Entries are copied one by one, so later changes to the passed array do not
                // change the adapter; a null list only triggers a refresh.
                dataList.put(list.opt(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearDataList() {
        // Creates a fresh array instead of emptying the old one, so an array obtained earlier from
        // getDataList() keeps its old rows.
        dataList = new JSONArray();
        notifyDataSetChanged();
    }

    @Override
    public void removeData(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void recycleData() {
        dataList = new JSONArray();
    }

    @Override
    public int getCount() {
        return dataList.length();
    }

    @Override
    public Object getItem(int position) {
        return dataList.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs at least one view type, so an empty card list still reports 1; with three
        // card classes the types run from 0 to 2.
        return Math.max(1, cardList.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCard card;
        if (convertView == null) {
            try {
                // The card class needs a no-argument constructor that newInstance() can reach; any
                // failure becomes an IllegalStateException naming the row.
                card = (BaseCard) cardList.get(getItemViewType(position)).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create the card of row " + position, e);
            }
            card.context = context;
            card.adapter = this;
            convertView = LayoutInflater.from(context).inflate(card.getLayoutId(), parent, false);
            card.initView(convertView);
            convertView.setTag(card);
        } else {
            card = (BaseCard) convertView.getTag();
        }
        // Set on every bind, so a card sees the current row count, for example 20 once twenty rows
        // are loaded.
        card.tag = getCount();
        try {
            card.initData(getItem(position), position);
        } catch (Exception e) {
            // A failing bind is logged and skipped, and the row keeps the values its views already
            // held.
            e.printStackTrace();
        }
        return convertView;
    }
}
