/*
 * Card that inflates the card_two layout and leaves its views unbound, so the item data passed to
 * initData is ignored.
 */
package com.gallera.example;

import android.view.View;

import com.gallera.base.BaseCard;
import com.gallera.weilv.R;

public class CardExample2 extends BaseCard {

	public CardExample2() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.card_two;
	}

	@Override
	protected void initView(View view) {

	}

	@Override
	public void initData(Object data,int position) {

	}
}
