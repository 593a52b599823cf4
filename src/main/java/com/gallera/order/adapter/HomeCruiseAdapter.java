/*
 * Cruise home list adapter with two card types. Position 0 gets type 0 and every later position
 * type 1, the same order in which HomeCruiseCardOne and HomeCruiseCardTwo are registered.
 */
package com.gallera.order.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeCruiseAdapter extends BaseMultipleAdapter {

	public HomeCruiseAdapter(Context context) {
		super(context);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(HomeCruiseCardOne.class);
		cardList.add(HomeCruiseCardTwo.class);

		setCardList(cardList);
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}
}
