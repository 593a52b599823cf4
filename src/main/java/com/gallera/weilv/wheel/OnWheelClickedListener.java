/*
 * Called with the WheelView and the index of its clicked item.
 */
package com.gallera.weilv.wheel;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
