/*
 * Shows the shore excursion routes of a serialized cruise bean and sends the chosen route back to
 * the caller. Tapping a row opens CruiseTourListRoomDetailActivity for that position. The confirm
 * title button returns result code 201 with the bean and the adapter's selection, and also writes
 * both into static fields of CruiseFillOrderActivity.
 */
package com.gallera.cruise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.gallera.base.BaseActivity;
import com.gallera.cruise.adapter.CruiseTourLineLVAdapter;
import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 岸上观光线路
 */
public class CruiseTourListActivity extends BaseActivity {

	private NoScrollListView lv_preference;
	private CruiseTourLineLVAdapter ctlAdapter;
	private List<CruiseDetailBean.TourBean> tourlineList = new ArrayList<CruiseDetailBean.TourBean>();
	private Context context;
	private CruiseDetailBean cruiseDetailBean;
	/**
	 * Initial selection handed to the adapter, read from the "index" extra and 0 when that extra
	 * is absent.
	 */
	int includeindex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cruise_tourline);
		// Dereferences lv_preference, so initView must already have assigned it.
		setListener();
	}

	@Override
	protected void initView() {
		context = getApplication();
		lv_preference = (NoScrollListView) findViewById(R.id.lv_preference);
	}

	@Override
	protected void initValue() {
		setTitle("岸上观光线路");
		// The caller must pass this extra, since the next line calls getTourBeanList on it.
		cruiseDetailBean = (CruiseDetailBean) getIntent().getSerializableExtra("tourLinebean");
		includeindex = getIntent().getIntExtra("index", 0);
		List<CruiseDetailBean.TourBean> tourList = cruiseDetailBean.getTourBeanList();
		// A null or empty tour list leaves tourlineList empty, so the list shows no rows.
		if(tourList!=null&&!tourList.isEmpty()&&tourList.size()>0){
			for (CruiseDetailBean.TourBean bean:tourList) {
				tourlineList.add(bean);
			}
		}
		ctlAdapter = new CruiseTourLineLVAdapter(context, tourlineList,includeindex);
		lv_preference.setAdapter(ctlAdapter);
		
		setOtherTitle("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("bean", cruiseDetailBean);
				intent.putExtra("selectBean", ctlAdapter.getSelectData());
				// The selection reaches the caller twice, in the result intent and in these static
				// fields.
				CruiseFillOrderActivity.selectIndex = ctlAdapter.getSelectData();
				CruiseFillOrderActivity.cruiseDetailBean = cruiseDetailBean;
				setResult(201, intent);
				finish();
			}
		});
	}

	@Override
	protected void recycle() {
		
	}
	private void setListener() {
		lv_preference.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(CruiseTourListActivity.this, CruiseTourListRoomDetailActivity.class);
				intent.putExtra("bean", cruiseDetailBean);
				// Rows keep the bean's tour list order, so this position picks the same TourBean
				// on the detail screen.
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

}
