/*
 * Shows the hot products of one route type in a TourHotListFragment from the layout. onCreate
 * reads tag_type and product_type into static fields and route_type_name into an instance field.
 * The title is route_type_name followed by 热门产品. The top-bar image opens TourListActivity for the
 * whole route type, and a RESULT_OK result refreshes the fragment.
 */
package com.gallera.newrevision.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallera.base.BaseActivity;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.newrevision.fragment.TourHotListFragment;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.weilv.R;

/**
 * 
 * @explain: 热门产品列表页
 */
public class TourHotListActivity extends BaseActivity{
	
	private TourHotListFragment fragment;
	/**
	 * Initialised to empty strings, but onCreate overwrites them, with null when an extra is
	 * missing.
	 */
	public static String tag_type = "", product_type   = "";
	public String route_type_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag_type  = getIntent().getStringExtra("tag_type");
		product_type  = getIntent().getStringExtra("product_type");
		route_type_name  = getIntent().getStringExtra("route_type_name");
		setContentView(R.layout.tour_hot_list_activity);
	}
	
	@Override
	protected void initView() {
		fragment = (TourHotListFragment) getSupportFragmentManager().findFragmentById(R.id
				.listFragment);
	}

	@Override
	protected void initValue() {
		// A null route_type_name is concatenated as the text "null" before the suffix.
		setTitle(route_type_name + "热门产品");
		setOtherImage(R.drawable.hot_look_all, new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TourHotListActivity.this, TourListActivity.class);
				intent.putExtra("supply_type","");
				intent.putExtra("route_type_name",route_type_name);
				intent.putExtra("route_type",product_type);
				// tag_type comes from NewProductHomeFragment's static field, not this class's;
				// route_type gets product_type and supply_type is empty.
				intent.putExtra("tag_type",NewProductHomeFragment.tag_type);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void recycle() {


	}
	
	/**
	 * Uses request code 0, which onActivityResult does not check.
	 */
	public void start_Activity(Intent intent) {
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list refreshes only when a started activity reports success.
		if(RESULT_OK == resultCode){
			fragment.onRefreshing();
		}
	}
	
}
