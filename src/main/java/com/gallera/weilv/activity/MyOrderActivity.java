/*
 * Shows the order list layout; the view, value and recycle hooks are left empty, so no data or
 * listeners are set up.
 */
package com.gallera.weilv.activity;

import android.os.Bundle;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;

public class MyOrderActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void recycle() {

	}
}
