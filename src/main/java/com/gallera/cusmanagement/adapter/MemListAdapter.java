/*
 * Lists members by giving the base multiple-card adapter a card list holding only MemListCard,
 * leaving row binding to the base class and that card.
 */
package com.gallera.cusmanagement.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.memmanagent.card.MemListCard;

import java.util.ArrayList;
import java.util.List;

/***
 * 会员列表
 */
public class MemListAdapter extends BaseMultipleAdapter{

	public MemListAdapter(Context context) {
		super(context);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(MemListCard.class);
		setCardList(cardList);
	}

}
