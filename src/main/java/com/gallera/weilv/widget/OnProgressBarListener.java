/*
 * Callback receiving progress as a current value and its maximum.
 */
package com.gallera.weilv.widget;

public interface OnProgressBarListener {

	public void onProgressChange(int current, int max);

}
