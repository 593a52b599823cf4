package com.gallera.account.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List of beans; subclasses only build the row views in getView().
 */
public abstract class SetBaseAdapter<T> extends BaseAdapter {

    protected List<T> mListObject = new ArrayList<T>();

    @Override
    public int getCount() {
        return mListObject.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
        return mListObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Shows the given items instead of the current ones (a null list empties the adapter). */
    public void replaceAll(List<T> list) {
        // The items are copied into the adapter's own list, so later changes to the argument do
        // not reach the adapter.
        mListObject.clear();
        if (list != null) {
            mListObject.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Appends the items. */
    public void addList(List<T> list) {
        if (list != null) {
            mListObject.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Appends the items. */
    public void addAllItem(List<T> list) {
        // This is the same as addList().
        addList(list);
    }

    public void clear() {
        mListObject.clear();
        notifyDataSetChanged();
    }
}
