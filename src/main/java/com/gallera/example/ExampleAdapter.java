/*
 * Multi-type adapter that registers CardExample3 as its only card class and reports view type 0
 * for every row.
 */
package com.gallera.example;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExampleAdapter extends BaseMultipleAdapter {

	public ExampleAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public void setupCardList() {
		// The list holds card classes, not instances, which the base adapter receives through
		// setCardList.
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(CardExample3.class);
		setCardList(list);
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
}
