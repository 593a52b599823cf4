package com.gallera.weilv.wheel.adapter;

import android.content.Context;

/**
 * Shows each array element as text: CharSequence elements as they are, others through toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// 项
	private T items[];

	/**
	 * 构造器
	 * @param context the current context
	 * @param items the items
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);
		
		this.items = items;
	}
	
	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array gives null instead of throwing; a null element inside the
		// range would throw on toString().
		if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
		return null;
	}


	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItemTextStr(int index) {
		// A CharSequence that is not a String, such as a SpannableString, is converted through
		// toString().
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return item.toString();
			}
			return item.toString();
		}
		return null;
	}

}
