/*
 * Shows a trip's day-by-day schedule from the static TourHelpBean.trip JSON array in a
 * DetailsTripFragment list. Beside it sit a list of days and a header with the current day number
 * and title. The two lists are linked both ways: scrolling the fragment's list updates the header,
 * marks the day in the adapter and scrolls the day list, while tapping a day scrolls the
 * fragment's list to it. Launch extras supply the product and company names and the two URLs used
 * for sharing, and tourState decides whether the share button is shown.
 */
package com.gallera.tour.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.tour.adapter.DayListAdapter;
import com.gallera.tour.fragment.DetailsTripFragment;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行程安排
 */
public class TripDetailsActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{

	private ImageView back_btn; 
	private ImageView share_btn; 
	private ImageView close_trip;
	private TextView tour_day;
	private TextView tour_title;
	private ListView dayList;
	private DayListAdapter adapter;
	private DetailsTripFragment tripFragment;
	private String productName;
	private String company_name;
	private String qrurl;
	private String registerurl;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour_trip);
		
	}

	@Override
	protected void recycle() {
		tripFragment = null;
	}

	@Override
	protected void initView() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		share_btn = (ImageView) findViewById(R.id.share_btn);
		close_trip = (ImageView) findViewById(R.id.close_trip);
		tour_day = (TextView) findViewById(R.id.tour_day_details);
		tour_title = (TextView) findViewById(R.id.tour_title_details);
		dayList = (ListView) findViewById(R.id.day_list);
		tripFragment = (DetailsTripFragment) getSupportFragmentManager().findFragmentById(R.id.trip_fragment);
		setListener();
	}

	private void setListener() {
		back_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		close_trip.setOnClickListener(this);
		// The adapter is created before the scroll listener is registered because onScroll uses
		// it; initValue attaches it to dayList later.
		adapter = new DayListAdapter(this);
		dayList.setOnItemClickListener(this);
		tripFragment.tripList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Each row of the fragment list is a JSON object with day and title fields. The
				// same position is used as the index into the day list.
				JSONObject obj = (JSONObject) view.getAdapter().getItem(firstVisibleItem);
				if(obj != null){
					tour_day.setText("第" + obj.optString("day") + "天");
					tour_title.setText(obj.optString("title"));
					adapter.setItem(firstVisibleItem);
					dayList.setSelection(firstVisibleItem);
				}
				
			}
		});
	}
	
	@Override
	protected void initValue() {
		productName = getIntent().getStringExtra("productName");
		company_name = getIntent().getStringExtra("company_name");
		qrurl = getIntent().getStringExtra("qrurl");
		registerurl = getIntent().getStringExtra("registerurl");
		//tourState 为 2 或 3 时显示分享按钮
		int tourState = getIntent().getIntExtra("tourState", -1);
		if(2 == tourState || 3 == tourState ){
			share_btn.setVisibility(View.VISIBLE);
		}else{
			share_btn.setVisibility(View.GONE);
		}
		
		dayList.setAdapter(adapter);
		try {
			JSONArray trip = TourHelpBean.trip;
			// A null or empty trip array throws here. The catch then shows a failure toast, and
			// the header, day list and fragment stay unfilled.
			JSONObject obj = trip.getJSONObject(0);
			
			tour_day.setText("第" + obj.optString("day") + "天");
			tour_title.setText(obj.optString("title"));
			// The day list receives only the number of days, not their contents.
			adapter.setData(trip.length());
			tripFragment.setSchedulesInfo(trip, true);
			
		} catch (Exception e) {
			e.printStackTrace();
			GeneralUtil.toastShowCenter(this, "查看详情失败");
		}
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.share_btn:	//分享
			doShare();
			break;
		case R.id.close_trip:
			finish();
			break;
		}
		
	}

	/**
	 * 拼接分享文案并弹出分享
	 */
	private void doShare() {
		String shareText = company_name;
		// A company name that already contains the phrase is used as it is. Otherwise it is
		// wrapped, so X becomes 本产品由X提供。, and in both cases the slogan is appended.
		if (!shareText.contains("本产品由")) {
			shareText = "本产品由" + shareText
					+ "提供。";
		}
		shareText = shareText + "乐途，您家门口的旅行管家。";
		GeneralUtil.showShare(this, productName, shareText, qrurl, registerurl);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a day marks it in the adapter and moves the fragment list to the same index.
		adapter.setItem(position);
		tripFragment.tripList.setSelection(position);
	}

}
