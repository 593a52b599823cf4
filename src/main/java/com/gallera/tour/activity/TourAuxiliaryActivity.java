/*
 * Hosts three fragments (booking notice, cost description, return and change rules) inside a
 * TourAuxiliary container and keeps the screen title matched to the chosen one. initView builds
 * the fragment list in that fixed order and hands it, with the fragment manager, to the container,
 * registering this activity for index changes. initValue then opens the page named by the item
 * extra, which defaults to the first.
 */
package com.gallera.tour.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.gallera.base.BaseActivity;
import com.gallera.tour.fragment.BackRulesFragment;
import com.gallera.tour.fragment.BookingNoticeFragment;
import com.gallera.tour.fragment.CostDescriptionFragment;
import com.gallera.tour.help.TourAuxiliary;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.OnChangeListener;

import java.util.ArrayList;

public class TourAuxiliaryActivity extends BaseActivity implements OnChangeListener{
	
	private TourAuxiliary tourAuxiliary;
	private FragmentManager manager;
	private ArrayList<Fragment> list;
	private Fragment bookingNotice;
	private Fragment costDescription;
	private Fragment backRules;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour_auxiliary_activity);
	}

	@Override
	protected void recycle() {
		tourAuxiliary = null;
		manager = null;
		backRules = null;
		costDescription = null;
		bookingNotice = null;
		list = null;
	}

	@Override
	protected void initView() {
		list = new ArrayList<Fragment>();
		bookingNotice = new BookingNoticeFragment();
		costDescription = new CostDescriptionFragment();
		backRules = new BackRulesFragment();
		
		// The list order defines the indices that onChangeListener maps to titles: 0 is booking
		// notice, 1 is cost description, 2 is return rules.
		list.add(bookingNotice);
		list.add(costDescription);
		list.add(backRules);
		manager = getSupportFragmentManager();
		tourAuxiliary = (TourAuxiliary) findViewById(R.id.tourAuxiliary);
		tourAuxiliary.setOnChangeListener(this);
		tourAuxiliary.setManager(manager);
		tourAuxiliary.setFragments(list);
	}

	@Override
	protected void initValue() {
		// A missing item extra gives 0, the booking notice page.
		int item = getIntent().getIntExtra("item", 0);
		tourAuxiliary.setCurrentItem(item);
	}

	@Override
	public void onChangeListener(int index) {
		// Any index other than 0 or 1 falls through to the return rules title.
		if(index == 0){
			setTitle("预订须知");
		}else if( 1 == index){
			setTitle("费用说明");
		}else{
			setTitle("退改规则");
		}
	}

}
