package com.gallera.weilv.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe menu of one MenuListView row: the buttons a MenuCreator adds, by their titles, shown
 * left to right when the row is swiped open.
 */
public class Menu {

    private final Context context;
    private final List<String> items = new ArrayList<String>();

    public Menu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Adds a button; its index in onMenuItemClick is the order of adding, from 0.
     */
    public void addItem(String title) {
        items.add(title);
    }

    public List<String> getItems() {
        return items;
    }
}
