package com.gallera.weilv.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter that builds a View for each index; observers are told when the data changes.
 */
public interface WheelViewAdapter {
    String getItemTextStr(int index);
    /**
     * 得到 {@link View}相应的指定项动作中的索引
     * @param index 项索引
     * @param parent the父视图可以被认为父项视图
     * @return the {@link View} 对应于指定的索引
     */
    View getItem(int index, View convertView, ViewGroup parent);
    /**
     * View shown where the wheel has no item, such as past either end.
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
    int getItemsCount();


}
