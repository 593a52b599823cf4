package com.gallera.weilv.wheel;

/**
 * Start and finish calls bracket one scroll of the wheel.
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动刚开始的时候被调用
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚轮结束的时候被调用
	 */
	void onScrollingFinished(WheelView wheel);
}
