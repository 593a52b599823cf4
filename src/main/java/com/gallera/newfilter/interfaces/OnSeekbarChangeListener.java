/*
 * Callback that receives one Number each time a seekbar value changes.
 */
package com.gallera.newfilter.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
