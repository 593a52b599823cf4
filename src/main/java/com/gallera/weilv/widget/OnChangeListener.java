/*
 * Callback that receives one integer value when something changes.
 */
package com.gallera.weilv.widget;

public interface OnChangeListener {

	public void onChangeListener(int value);
}
