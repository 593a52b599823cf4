/*
 * A two-tab header above a ViewPager. Tapping a tab label, or calling setCurrentItem, resets both
 * tabs to gray and highlights the chosen tab in blue with its underline view. It then reports the
 * index (0 or 1) to the optional change listener and jumps the pager to that page without
 * animation. Pages come from setFragments, which builds a FragAdapter from the FragmentManager
 * given to setManager, so setManager must be called first.
 */
package com.gallera.personalcenter.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.widget.FragAdapter;
import com.gallera.weilv.widget.OnChangeListener;

import java.util.ArrayList;
import java.util.List;

public class MyProductLibPage extends RelativeLayout implements View.OnClickListener {

	private View tripView, featureView;
	private TextView tripTxt, featureTxt;
	private FragmentManager manager;

	private FragAdapter adapter;
	private OnChangeListener changeListener;

	private ViewPager mViewPager;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public MyProductLibPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.my_product_page, this);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		tripView = findViewById(R.id.trip_line);
		featureView = findViewById(R.id.feature_line);

		tripTxt = (TextView) findViewById(R.id.trip);
		featureTxt = (TextView) findViewById(R.id.feature);

		// With only two tabs, a limit of 2 keeps both pages' fragments alive while switching
		// between them.
		mViewPager.setOffscreenPageLimit(2);
		initView();
	}

	public void setOnChangeListener(OnChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public void setManager(FragmentManager manager) {
		this.manager = manager;
	}

	/**
	 * 设置所有的Fragement
	 * @param fragments
	 */
	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		initFragement();
	}

	/**
	 * Needs at least two titles: the first labels the trip tab and the second the feature tab;
	 * fewer throws ArrayIndexOutOfBoundsException.
	 */
	public void setTabTitle(String... title) {
		tripTxt.setText(title[0]);
		featureTxt.setText(title[1]);
	}

	private void initView() {
		tripTxt.setOnClickListener(this);
		featureTxt.setOnClickListener(this);
		// Marks the first tab selected at start, without recoloring it or notifying the listener.
		tripTxt.setSelected(true);
	}

	private void initFragement() {
		adapter = new FragAdapter(manager, mViewPager);
		adapter.setFragments(fragments);
		mViewPager.setAdapter(adapter); // 为mViewPager设置适配器
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Clears both highlights so that exactly one tab can be re-highlighted right afterward.
	 */
	private void resetStatus() {

		tripTxt.setTextColor(getResources().getColor(R.color.gray_word));
		featureTxt.setTextColor(getResources().getColor(R.color.gray_word));
		tripView.setVisibility(INVISIBLE);
		featureView.setVisibility(INVISIBLE);
		featureTxt.setSelected(false);
		tripTxt.setSelected(false);
	}
	
	/** 设置ViewPager当前显示的ITEM*/
	public void setCurrentItem(int item){
		resetStatus();
		// Any index other than 0, for example 1 or 5, selects the second tab and page 1.
		if(item==0){
			setTripSelected();
		}else{
			setFeatureSelected();
		}
	}

	@Override
	public void onClick(View v) {
		resetStatus();
		switch (v.getId()) {
		case R.id.trip:
			if(tripTxt.isSelected()){
				return;
			}
			setTripSelected();
			break;
		case R.id.feature:
			if(featureTxt.isSelected()){
				return;
			}
			setFeatureSelected();
			break;
		default:
			break;
		}
	}
	
	private void setTripSelected(){
		tripTxt.setTextColor(getResources().getColor(R.color.blue));
		tripView.setVisibility(VISIBLE);
		tripTxt.setSelected(true);
		// The listener is optional and is told the new index before the pager moves.
		if (changeListener != null) {
			changeListener.onChangeListener(0);
		}
		mViewPager.setCurrentItem(0, false);
	}
	
	private void setFeatureSelected(){
		featureTxt.setSelected(true);
		featureTxt.setTextColor(getResources().getColor(R.color.blue));
		featureView.setVisibility(VISIBLE);
		if (changeListener != null) {
			changeListener.onChangeListener(1);
		}
		mViewPager.setCurrentItem(1, false);
	}

}
