/*
 * Gives the base multiple-card adapter a card list holding only SelectCustomerCard; data handling
 * and row creation come from the base class.
 */
package com.gallera.cusmanagement.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.cusmanagement.card.SelectCustomerCard;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomerAdapter extends BaseMultipleAdapter{
	
	public SelectCustomerAdapter(Context context) {
		super(context);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(SelectCustomerCard.class);
		setCardList(cardList);
	}
	
}
