package com.gallera.weilv.wheel;

/**
 * Reports a change of the selected wheel value from oldValue to newValue.
 */
public interface OnWheelChangedListener {
	/**
	 * 滚轮改变的时候被调用
	 * @param wheel	 滚动滚轮
	 * @param oldValue	旧的滚轮值
	 * @param newValue	新的滚轮值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
