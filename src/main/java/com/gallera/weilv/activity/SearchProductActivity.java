/*
 * Shows a search page over the user's products, holding one fragment chosen by the "mode" extra.
 * Tour modes 1–3 each build a tour fragment with different arguments, and mode 4 builds a cruise
 * fragment; each is flagged `isSearch` and placed in a view pager. The search key sends the typed
 * keyword to the fragment's `onSearch`. `onRefresh` refreshes the fragment at a position and
 * searches again with the current text if its adapter comes back empty. It runs when a page is
 * selected, when new filter results arrive, and on resume when `ProductManagerAct` flags products
 * for refresh.
 */
package com.gallera.weilv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.base.BaseFragment;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.personalcenter.activity.ProductManagerAct;
import com.gallera.weilv.R;
import com.gallera.weilv.fragment.ProductCruiseManagerFragment;
import com.gallera.weilv.fragment.ProductTourManagerFragment;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.CusFntEditText;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.CustomViewPage;

import java.util.ArrayList;
import java.util.List;

public class SearchProductActivity extends BaseActivity {

	private CusFntTextView back_img;
	private CusFntEditText search_text;// 搜索输入框

	private CustomViewPage viewPager;
	private String filter_josn_arr;
	private String filter_json;
	private List<BaseFragment> fragments;
	private String pro_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before `initFragmentByMode` runs, because it is passed to every fragment
		// constructor.
		pro_status =  getIntent().getStringExtra("pro_status");
		
		setContentView(R.layout.acitivity_search_product);
		// Depends on `initView` and `initValue` having already set `search_text`, `viewPager` and
		// `fragments`.
		setListeners();
	}

	private void setListeners() {
		// 为编辑框设置搜索键监听
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					String str = search_text.getText().toString().trim();
					if (TextUtils.isEmpty(str)) {
						GeneralUtil.toastShowCenter(SearchProductActivity.this, "关键字不能为空！");
					}else{
						// Only the first fragment is searched. `initFragmentByMode` adds at most
						// one.
						if(fragments.size()>0){
							BaseFragment f = fragments.get(0);
							if(f instanceof ProductCruiseManagerFragment){
								((ProductCruiseManagerFragment) f).onSearch(str);
							}else if(f instanceof ProductTourManagerFragment){
								((ProductTourManagerFragment) f).onSearch(str);
							}
						}
					}
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});

		FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public BaseFragment getItem(int position) {
				return fragments.get(position);
			}
		};

		viewPager.setAdapter(mAdapter);
		viewPager.setOffscreenPageLimit(1);

		// Selecting a page refreshes it through `onRefresh`, with the current search text as a
		// fallback search.
		viewPager.setOnPageChangeListener((new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				onRefresh(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		}));
		viewPager.setCurrentItem(0);

		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		back_img = (CusFntTextView) findViewById(R.id.back_img);
		search_text = (CusFntEditText) findViewById(R.id.search_text);

		viewPager = (CustomViewPage) findViewById(R.id.view_pager);
	}

	@Override
	protected void initValue() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// `getInt` returns 0 when "mode" is missing, which falls to the default case and
			// leaves `fragments` empty.
			Integer mode = bundle.getInt("mode");
			initFragmentByMode(mode);
		}
	}

	private void initFragmentByMode(Integer mode) {
		fragments = new ArrayList<BaseFragment>();
		// Modes 1 and 2 pass "-1" and "1" as the tour fragment's first argument, mode 3 passes
		// null and "-16" instead, and mode 4 uses the cruise fragment.
		switch (mode) {
			case 1:
				// 跟团游
				BaseFragment t1 = new ProductTourManagerFragment("-1",null,pro_status);
				((ProductTourManagerFragment)t1).isSearch=true;
				fragments.add(t1);
				break;
			case 2:
				//  当地参团
				BaseFragment t2 = new ProductTourManagerFragment("1",null,pro_status);
				((ProductTourManagerFragment)t2).isSearch=true;
				fragments.add(t2);
				break;
			case 3:
				BaseFragment t3 = new ProductTourManagerFragment(null,"-16",pro_status);
				((ProductTourManagerFragment)t3).isSearch=true;
				fragments.add(t3);
				break;
			case 4:
				// 邮轮
				BaseFragment t4 =new ProductCruiseManagerFragment(pro_status);
				((ProductCruiseManagerFragment)t4).isSearch=true;
				fragments.add(t4);
				break;
			default:
				break;
		}
	}

	@Override
	protected void recycle() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (FilterAct.FILTER_RESULT_OK == resultCode && data != null) {

			String tfilter_json = data.getStringExtra("filters_json");
			String tfilter_josn_arr = data.getStringExtra("filters_jsonarr");

			if (tfilter_json != filter_json) {
				// Both filter strings are stored together and the visible page is refreshed. The
				// refresh runs only when the returned reference differs from the stored one.
				filter_json = tfilter_json;
				filter_josn_arr = tfilter_josn_arr;
				onRefresh(viewPager.getCurrentItem());
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The static flag is shared with `ProductManagerAct`. It is cleared before refreshing, so
		// one request causes one refresh.
		if(ProductManagerAct.is_refresh_ptoduct){//判断产品是否需要刷新
			ProductManagerAct.is_refresh_ptoduct=false;
			onRefresh(viewPager.getCurrentItem());
		}
	}

	/**
	 * Does nothing for fragment types other than the two product managers.
	 */
	public void onRefresh(int position){
		BaseFragment f = fragments.get(position);
		String str = search_text.getText().toString().trim();
		if(f instanceof ProductCruiseManagerFragment){
			((ProductCruiseManagerFragment) f).onRefreshing();
			// If the refresh leaves the list empty, the current keyword is searched again.
			if(((ProductCruiseManagerFragment) f).mAdapter.getCount()==0) {
				((ProductCruiseManagerFragment) f).onSearch(str);
			}
		}else if(f instanceof ProductTourManagerFragment){
			((ProductTourManagerFragment) f).onRefreshing();
			if(((ProductTourManagerFragment) f).mAdapter.getCount()==0) {
				((ProductTourManagerFragment) f).onSearch(str);
			}
		}

	}
}
