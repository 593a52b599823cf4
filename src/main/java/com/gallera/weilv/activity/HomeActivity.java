/*
 * Hosts five tab fragments in a RadioViewPage and tracks which tab is selected. initView builds
 * the fragment list in tab order and hands it, with the fragment manager, to the pager. The pager
 * reports tab changes back through onChangeListener, which records the index for
 * onSaveInstanceState and refreshes some tabs. The back key must be pressed twice within two
 * seconds to finish the activity, and results from activities started through start_Activity
 * refresh the sell tab.
 */
package com.gallera.weilv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.gallera.base.BaseActivity;
import com.gallera.customermanagement.activity.StatisticAnalysisFragment;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.personalcenter.fragment.NewPersonInfoFragment;
import com.gallera.v21Version.fragment.SellFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.fragment.WorkFragment;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.OnChangeListener;
import com.gallera.weilv.widget.RadioViewPage;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity implements OnChangeListener {
	public RadioViewPage viewPage;
	private ArrayList<Fragment> list;
	private WorkFragment homeFragment;
	private Fragment toolsFragment;
	private Fragment personInfoFragment;
	private SellFragment mylibFragment;
	private FragmentManager manager;
	private NewProductHomeFragment productFragment;
	/**
	 * Index of the selected tab; stays -1 until the pager first reports a change, and is the value
	 * onSaveInstanceState stores.
	 */
	private int curTabIdx = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState != null) {
			System.out.println("==curTabIdx==" + savedInstanceState.getInt("curTabIdx"));
			// Restores the tab saved under "curTabIdx"; a saved -1 is passed on unchanged.
			viewPage.setItemPage(savedInstanceState.getInt("curTabIdx"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("curTabIdx", curTabIdx);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initView() {
		list = new ArrayList<Fragment>();
		homeFragment = new WorkFragment();
		productFragment = new NewProductHomeFragment();
		toolsFragment = new StatisticAnalysisFragment();

		mylibFragment = new SellFragment();
		personInfoFragment = new NewPersonInfoFragment();
		// The order of these adds fixes the tab indexes (0 work, 1 product, 2 statistics, 3 sell,
		// 4 person info) that onChangeListener checks.
		list.add(homeFragment);
		list.add(productFragment);
		list.add(toolsFragment);
		list.add(mylibFragment);
		list.add(personInfoFragment);
		manager = getSupportFragmentManager();
		viewPage = (RadioViewPage) findViewById(R.id.viewpage);
		viewPage.setOnChangeListener(this);
		viewPage.setManager(manager);
		viewPage.setFragments(list);
	}

	@Override
	protected void initValue() {
		setTitle("首页");
		backView.setVisibility(View.GONE);
	}

	@Override
	public void onChangeListener(int item) {
		curTabIdx = item;
		// Only tabs 0, 1 and 3 refresh on selection; selecting 2 or 4 only updates curTabIdx.
		if (item == 0) {
			homeFragment.onRefresh();
		} else if (item == 1) {
			productFragment.onRefresh();
		} else if (item == 3) {
			mylibFragment.onRefresh();
		}
	}

	@Override
	protected void recycle() {
		viewPage = null;
		manager = null;
		homeFragment = null;
		toolsFragment = null;
		personInfoFragment = null;
		mylibFragment = null;
		list = null;
	}

	/**
	 * Static, so these flags are shared by every instance of this activity.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	Timer tExit = new Timer();
	/**
	 * Runs on the timer thread two seconds after scheduling and clears isExit, so the next back
	 * press shows the toast again instead of finishing.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back events are always consumed here, and only an ACTION_DOWN with repeat count 0
		// counts, so holding the key does not exit. For example, a press at 0s shows the toast and
		// a press at 1s finishes; a press at 3s, after the task cleared isExit, shows the toast
		// again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (!isExit) {
					isExit = true;
					GeneralUtil.toastShowCenter(HomeActivity.this,
							"再次点击退出微旅同行");
					if (!hasTask) {
						tExit.schedule(task, 2000);
					}
				} else {
					finish();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void start_Activity(Intent intent) {
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			// Any RESULT_OK refreshes the sell tab whatever the request code; start_Activity
			// always uses request code 0.
			mylibFragment.onRefresh();
		}
	}
}
