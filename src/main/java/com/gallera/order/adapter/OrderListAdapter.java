/*
 * Multi-card adapter whose only registered card is OrderListCard, with view type 0 for every
 * position.
 */
package com.gallera.order.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseMultipleAdapter {

	public OrderListAdapter(Context context) {
		super(context);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(OrderListCard.class);
		setCardList(list);
	}

	@Override
	public int getItemViewType(int position) {
		// Always 0, the one view type that matches the single registered card class.
		return 0;
	}

}
