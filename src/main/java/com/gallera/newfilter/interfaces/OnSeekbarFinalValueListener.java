/*
 * Callback that receives one Number as a seekbar's final value.
 */
package com.gallera.newfilter.interfaces;

public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
