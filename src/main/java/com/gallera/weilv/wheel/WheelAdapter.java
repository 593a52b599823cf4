package com.gallera.weilv.wheel;

/**
 * Text-only adapter: items are addressed by index from 0 to getItemsCount() - 1.
 */
public interface WheelAdapter {

	/**
	 * 返回适配器中项目的数量
	 * @return the items count
	 */
	int getItemsCount();
	
	/**
	 * 得到一个适配器的项目
	 * @param index the item index
	 * @return 适配器的项
	 * */
	String getItem(int index);	
	
	/**
	 * 得到项目的最大长度
	 * @return the maximum length of item. 如果项目的最大长度大于适配器的最大长度，将显示最大长度。
	 * 返回<= 0意味着没有限制
	 */
	int getMaximumLength();
}
