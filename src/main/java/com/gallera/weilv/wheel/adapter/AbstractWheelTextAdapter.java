package com.gallera.weilv.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter that shows each item as one centred line of text; subclasses give the count and
 * the texts (getItemText for display, getItemTextStr for reading the value back).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Text colour of the items. */
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    /** Text size of the items, in sp. */
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;

    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * @return the text shown for the item at index, or null outside the items
     */
    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0..getItemsCount()-1 gets no view at all (null) rather than an
        // exception; getEmptyItem gives the blank view for such slots.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Only a TextView can be reused; any other convertView, or null, is replaced by a new one.
        // The text is always set because a reused view still holds an earlier item's text.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // A null text from getItemText shows as an empty line.
        view.setText(text != null ? text : "");
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText("");
        return view;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        view.setSingleLine(true);
        // The 8dp above and below, together with the 18sp text, sets each row's height; at density
        // 2 this is 16 px each way.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are kept in the order they register. Adding the same observer twice keeps two
        // entries, and each remove takes out one.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
