/*
 * Gives the base multiple-card adapter a card list holding only SelectCustomerCard2, so rows of
 * this customer-selection list are built from that card.
 */
package com.gallera.cusmanagement.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.cusmanagement.card.SelectCustomerCard2;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择客户列表
 */
public class SelectCustomerAdapter2 extends BaseMultipleAdapter{

	public SelectCustomerAdapter2(Context context) {
		super(context);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(SelectCustomerCard2.class);
		setCardList(cardList);
	}
	
}
