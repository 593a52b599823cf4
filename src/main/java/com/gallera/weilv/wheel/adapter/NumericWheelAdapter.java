package com.gallera.weilv.wheel.adapter;

import android.content.Context;

import java.util.Locale;

/**
 * Wheel adapter over the whole numbers from minValue to maxValue inclusive; index 0 is minValue.
 * With a format (String.format pattern such as "%02d") the numbers are shown and read back in
 * that form, e.g. 3 as "03" (always with ASCII digits, as the values are read back as dates).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        return getItemTextStr(index);
    }

    /**
     * @return the number at index as shown, or null outside the range
     */
    @Override
    public String getItemTextStr(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Index 0 is minValue. For example, with min 1, max 12 and "%02d", index 2 gives 3, shown
        // as "03".
        int value = minValue + index;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        // Both ends are counted, so 1..12 gives 12. A maxValue below minValue gives a count of 0
        // or less, which puts every index outside the range.
        return maxValue - minValue + 1;
    }
}
