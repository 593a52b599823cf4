/*
 * Group-tour list adapter built on BaseMultipleAdapter that registers ShopTourListCard as its only
 * card.
 */
package com.gallera.shop.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 组团游adapter
 *
 */
public class ShopTourListAdapter extends BaseMultipleAdapter {

	public ShopTourListAdapter(Context context) {
		super(context);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cards = new ArrayList<>();
		cards.add(ShopTourListCard.class);
		setCardList(cards);
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports type 0, matching the single card registered in setupCardList.
		return 0;
	}
}
