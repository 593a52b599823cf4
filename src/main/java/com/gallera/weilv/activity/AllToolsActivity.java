/*
 * A grid of tool entries, where each entry's text view shares one click handler. The handler maps
 * the view id to a target activity and starts it. For three entries it shows a centred toast
 * instead and starts nothing. The order list entry also passes two zero extras.
 */
package com.gallera.weilv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.cusmanagement.CustomerListActivity2;
import com.gallera.newrevision.activity.FootPrintActivity;
import com.gallera.newrevision.activity.supplier.MyToolsActivity;
import com.gallera.order.activity.OrderListActivity;
import com.gallera.personalcenter.activity.ProductManagerAct;
import com.gallera.travelitinerary.ShareCustomActivity;
import com.gallera.travelitinerary.TravelItineraryListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

public class AllToolsActivity extends BaseActivity implements View.OnClickListener {

	private TextView pro_manage, search_pro, look_foots, custom_share,
			little_tools, market_tools, ask_result, business_contact,
			customer_management, order_manage, travel_manage;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// initView looks up views in this layout, so it has to run after this call.
		setContentView(R.layout.activity_all_tools);
	}

	@Override
	protected void initView() {
		pro_manage = (TextView) findViewById(R.id.pro_manage);
		search_pro = (TextView) findViewById(R.id.search_pro);
		look_foots = (TextView) findViewById(R.id.look_foots);
		custom_share = (TextView) findViewById(R.id.custom_share);
		little_tools = (TextView) findViewById(R.id.little_tools);
		market_tools = (TextView) findViewById(R.id.market_tools);
		ask_result = (TextView) findViewById(R.id.ask_result);
		business_contact = (TextView) findViewById(R.id.business_contact);
		customer_management = (TextView) findViewById(R.id.customer_management);
		order_manage = (TextView) findViewById(R.id.order_manage);
		travel_manage = (TextView) findViewById(R.id.travel_manage);
		// All eleven entries use this activity as their listener, so onClick tells them apart by
		// id.
		pro_manage.setOnClickListener(this);
		search_pro.setOnClickListener(this);
		look_foots.setOnClickListener(this);
		custom_share.setOnClickListener(this);
		little_tools.setOnClickListener(this);
		market_tools.setOnClickListener(this);
		ask_result.setOnClickListener(this);
		business_contact.setOnClickListener(this);
		customer_management.setOnClickListener(this);
		order_manage.setOnClickListener(this);
		travel_manage.setOnClickListener(this);

	}

	@Override
	protected void initValue() {
		// Sets the screen title.
		setTitle("全部工具");
	}

	@Override
	protected void recycle() {

	}

	@Override
	public void onClick(View v) {

		// Stays null for the toast-only entries and for unknown ids, so the check below skips
		// navigation.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.pro_manage:
			intent = new Intent(AllToolsActivity.this, ProductManagerAct.class);
			break;
		case R.id.search_pro:
			intent = new Intent(AllToolsActivity.this,
					ProductSearchActivity.class);
			break;
		case R.id.look_foots:
			intent = new Intent(AllToolsActivity.this, FootPrintActivity.class);
			break;
		case R.id.custom_share:
			intent = new Intent(AllToolsActivity.this,
					ShareCustomActivity.class);
			break;
		case R.id.little_tools:
			intent = new Intent(AllToolsActivity.this, MyToolsActivity.class);
			break;
		case R.id.market_tools:
			GeneralUtil.toastShowCenter(AllToolsActivity.this, "敬请期待！");
			break;
		case R.id.ask_result:
			GeneralUtil.toastShowCenter(AllToolsActivity.this, "敬请期待！");
			break;
		case R.id.business_contact:
			GeneralUtil.toastShowCenter(AllToolsActivity.this, "敬请期待！");
			break;
		case R.id.customer_management:
			intent = new Intent(AllToolsActivity.this,
					CustomerListActivity2.class);
			break;
		case R.id.order_manage:
			intent = new Intent(AllToolsActivity.this, OrderListActivity.class);
			// The order list opens with both "order_s" and "order_t" set to 0.
			intent.putExtra("order_s", 0);
			intent.putExtra("order_t", 0);
			break;
		case R.id.travel_manage:
			intent = new Intent(AllToolsActivity.this,
					TravelItineraryListActivity.class);
			break;
		default:
			break;
		}
		// Starts an activity only when a case above built an intent.
		if (intent != null) {
			startActivity(intent);
		}

	}
}
