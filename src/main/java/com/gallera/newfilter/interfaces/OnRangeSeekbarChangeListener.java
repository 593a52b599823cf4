/*
 * Callback that receives a minimum and a maximum Number each time a range seekbar changes.
 */
package com.gallera.newfilter.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
