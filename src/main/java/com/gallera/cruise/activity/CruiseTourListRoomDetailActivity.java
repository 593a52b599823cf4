/*
 * Fills a read-only detail screen for one shore excursion, picked by the "position" extra from the
 * tour list of the serialized "bean" extra. Meal flags, fee status and the album list each decide
 * what is shown. The back icon and the bottom button both just close the screen.
 */
package com.gallera.cruise.activity;

import android.os.Bundle;
import android.support.v4.R;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.cruise.adapter.NoScrollGridAdapter;
import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.weilv.widget.NoScrollGridView;

import java.util.ArrayList;

/**
 * 岸上观光线路详情 页面
 */
public class CruiseTourListRoomDetailActivity extends BaseActivity {

	private TextView title;
	private ImageView back;
	private TextView bottom_btn;
	private TextView tv_jiage;
	private TextView tv_details;
	private NoScrollGridView gridview;
	private TextView tv_breakfast;
	private TextView tv_lunch;
	private TextView tv_dinner;
	private LinearLayout ll_feiyong;
	private CruiseDetailBean mDetailBean;
	private CruiseDetailBean.RoomBean mRoomBean;
	/**
	 * Index into the bean's tour list, 0 when the extra is absent, and it has to fall within that
	 * list's range.
	 */
	int position;

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(com.gallera.weilv.R.id.back);
		bottom_btn = (TextView) findViewById(com.gallera.weilv.R.id.bottom_btn);
		tv_jiage = (TextView) findViewById(com.gallera.weilv.R.id.tv_jiage);
		tv_details = (TextView) findViewById(com.gallera.weilv.R.id.tv_details);
		gridview = (NoScrollGridView) findViewById(com.gallera.weilv.R.id.gridview);
		tv_breakfast = (TextView) findViewById(com.gallera.weilv.R.id.tv_breakfast);
		tv_lunch = (TextView) findViewById(com.gallera.weilv.R.id.tv_lunch);
		tv_dinner = (TextView) findViewById(com.gallera.weilv.R.id.tv_dinner);
		ll_feiyong = (LinearLayout) findViewById(com.gallera.weilv.R.id.ll_feiyong);
	}

	@Override
	protected void initValue() {
		mDetailBean = (CruiseDetailBean) getIntent().getSerializableExtra("bean");
		position = getIntent().getIntExtra("position", 0);
		title.setText("岸上观光线路详情");
		bottom_btn.setText("关闭详情");
		
		// Each meal flag is compared with the string "1": "1" shows 提供 and any other value shows
		// 自理. A null flag would throw on equals. Lunch and dinner below follow the same rule.
		if(mDetailBean.getTourBeanList().get(position).getBreakfast().equals("1")){
			tv_breakfast.setText("提供");
		}else{
			tv_breakfast.setText("自理");
		}
		if(mDetailBean.getTourBeanList().get(position).getLunch().equals("1")){
			tv_lunch.setText("提供");
		}else{
			tv_lunch.setText("自理");
		}
		if(mDetailBean.getTourBeanList().get(position).getDinner().equals("1")){
			tv_dinner.setText("提供");
		}else{
			tv_dinner.setText("自理");
		}
		
		ll_feiyong.setBackgroundColor(getResources().getColor(com.gallera.weilv.R.color.gray_bg));
		// Fee status "1" means the excursion is already in the total price. Otherwise the
		// per-person price is shown, so a tour_price of 300 becomes "300/人".
		if (mDetailBean.getTourBeanList().get(position).getFee_status().equals("1")) {
			tv_jiage.setText("总价已含");
		}else{
			tv_jiage.setText(mDetailBean.getTourBeanList().get(position).getTour_price()+"/"+"人");
		}
		String details = mDetailBean.getTourBeanList().get(position).getDetail();
		
		// The detail text is HTML, so its tags are rendered rather than shown as literal text.
		tv_details.setText(Html.fromHtml(details));
		// With a null or empty album list the grid keeps whatever visibility the layout gives it.
		// Only a non-empty list reaches the adapter.
		if(mDetailBean.getTourBeanList().get(position).getAlbumBeanList()!=null && mDetailBean.getTourBeanList().get(position).getAlbumBeanList().size()>0){
			ArrayList<String> imageUrls = mDetailBean.getTourBeanList().get(position).getAlbumBeanList();
			if (imageUrls == null || imageUrls.size() < 1) {
				gridview.setVisibility(View.GONE);
	        } else {
	        	gridview.setVisibility(View.VISIBLE);
	            gridview.setAdapter(new NoScrollGridAdapter(this, imageUrls));

	        }
			
		}
	

	}

	@Override
	protected void recycle() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.gallera.weilv.R.layout.activity_cruise_tourlistdetail);
		// Sets listeners on back and bottom_btn, so initView must already have bound both views.
		setOnEvent();
	}

	private void setOnEvent() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bottom_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
