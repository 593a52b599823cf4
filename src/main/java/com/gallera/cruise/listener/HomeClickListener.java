/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.gallera.cruise.listener;

public interface HomeClickListener {
	void onclick();
}
