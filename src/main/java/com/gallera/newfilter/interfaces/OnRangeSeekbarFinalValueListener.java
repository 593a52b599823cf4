/*
 * Callback that receives a minimum and a maximum Number as a range seekbar's final values.
 */
package com.gallera.newfilter.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
