/*
 * Order list adapter that registers a single card class, NewOrderListActivityCard, and reports
 * view type 0 for every position, so no row can ask for another type.
 */
package com.gallera.order.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivityAdapter extends BaseMultipleAdapter {

	public OrderListActivityAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(NewOrderListActivityCard.class);
		setCardList(cardList);
	}

	@Override
	public int getItemViewType(int arg0) {
		return 0;
	}

}
