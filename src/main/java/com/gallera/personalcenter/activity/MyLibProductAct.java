/*
 * Hosts the product-library list fragment, hides the fragment's tabs and top bar, and shows a
 * title taken from the intent. The list mode comes from NewSellFragment.route_type: "-5" picks
 * cruise mode and any other value picks tour mode. The result is published through static fields,
 * including MyProductLibFragment.pre_mode. filters_json from the intent is also kept in a static
 * field.
 */
package com.gallera.personalcenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.newrevision.sell.NewSellFragment;
import com.gallera.personalcenter.searchresult.MyProductLibFragment;
import com.gallera.weilv.R;

public class MyLibProductAct extends BaseActivity {
	/**
	 * Being static, this value outlives any single instance and is overwritten in onCreate and
	 * again in initValue.
	 */
	public static int mode=MyProductLibFragment.FRAGMENT_MODE_TOUR;                //route_type 为 "-5" 时为 2，否则为 1
	public static String filters_json;
	public static MyProductLibFragment listFragment;

	private View backView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before setContentView, so the statics are in place before the layout is
		// inflated.
		filters_json = getIntent().getStringExtra("filters_json");
		if("-5".equals(NewSellFragment.route_type)){
			mode=MyProductLibFragment.FRAGMENT_MODE_CRUSIE;

		}else{
			mode=MyProductLibFragment.FRAGMENT_MODE_TOUR;
		}
		setContentView(R.layout.activity_filter_result_list);
		// setListeners dereferences backView, so it relies on initView having assigned it before
		// this call.
		setListeners();
	}

	private void setListeners() {
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		backView = findViewById(R.id.back_img);
		titleView = (TextView) findViewById(R.id.tv_title);
		listFragment=(MyProductLibFragment) getSupportFragmentManager().findFragmentById(
				R.id.listFragment);
		// The fragment's own tab and top bar are hidden, leaving this activity's back button and
		// title above the list.
		listFragment.GoneTabAndTopBar();
	}

	@Override
	protected void initValue() {
		titleView.setText(getIntent().getStringExtra("title"));
		// The mode is computed again here, and this is the only place pre_mode is also set to
		// match it.
		if("-5".equals(NewSellFragment.route_type)){
			mode=MyProductLibFragment.FRAGMENT_MODE_CRUSIE;

			MyProductLibFragment.pre_mode=mode;
		}else{
			mode=MyProductLibFragment.FRAGMENT_MODE_TOUR;

			MyProductLibFragment.pre_mode=mode;
		}
	}

	@Override
	protected void recycle() {

	}
}
