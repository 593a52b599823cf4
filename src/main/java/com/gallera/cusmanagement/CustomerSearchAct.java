/*
 * Runs the customer search screen: it shows saved search history from shared preferences until the
 * user submits a keyword, then hands the keyword to the embedded list fragment. Results come back
 * through refreshSearchViews, which toggles the no-result view. The static isSearch flag is raised
 * when a non-empty search starts and cleared when results are reported. Tapping a history row
 * opens the customer detail screen.
 */
package com.gallera.cusmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.cusmanagement.adapter.CustomerListAdapter;
import com.gallera.cusmanagement.fragment.CustomerListFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The history list (listView, mAdapter) and the fragment's result list share this layout, so
 * search and showHistory toggle which one is visible.
 */
public class CustomerSearchAct extends BaseActivity {
	private ImageView backImg;
	private EditText searchEdit;
	private LinearLayout clearlinear;
	private TextView noHisTxt;
	private ListView listView;
	private CustomerListAdapter mAdapter;
	private CustomerListFragment listFragment;

	private View noResultView;

	/**
	 * Static and public so other classes can read it; true from a non-empty search until
	 * refreshSearchViews runs.
	 */
	public static boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_search);
		// setListeners dereferences the views assigned in initView, so initView must have run
		// before this point.
		setListeners();
	}

	private void setListeners() {
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard from whichever view has focus before running the search.
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					search();
				}
				// Returns true for every action, so the editor never applies its default handling,
				// even for actions other than search.
				return true;
			}
		});

		clearlinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing history just stores an empty JSON array under the key that showHistory
				// reads, so the panel then shows the no-history text.
				SharedPreferencesUtils.setParam(CustomerSearchAct.this, "his_search_customer_result", "[]");
				showHistory();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject o = mAdapter.getItem(position);
				Integer sexResId = (Integer) view.findViewById(R.id.icon_img).getTag();
				try {
					// Called only as a check: if the item has no "extend" array a JSONException is
					// thrown and the detail screen is not opened.
					o.getJSONArray("extend");
					Intent intent = new Intent();
					intent.setClass(CustomerSearchAct.this, CustomerDetailAct.class);
					intent.putExtra("data", o.toString());
					// The sex icon resource id is read from the row icon's tag, so the adapter
					// must have stored it there.
					intent.putExtra("sex", sexResId);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 根据输入关键字进行查询
	 */
	protected void search() {
		String keyWords = searchEdit.getText().toString().trim();
		// The fragment is always given the keyword, even an empty one; only the panel switching
		// depends on whether it is empty.
		listFragment.onSearch(keyWords);
		if (GeneralUtil.strNotNull(keyWords)) {
			isSearch = true;
			this.hideHistory();
		} else {
			this.findViewById(R.id.no_search_result).setVisibility(View.GONE);
			this.findViewById(R.id.linear_history).setVisibility(View.VISIBLE);
			showHistory();
		}
	}

	@Override
	protected void initView() {
		this.backImg = (ImageView) findViewById(R.id.backImg);
		this.searchEdit = (EditText) findViewById(R.id.searchEdt);
		noHisTxt = (TextView) findViewById(R.id.no_his_txt);
		listView = (ListView) findViewById(R.id.listview);
		mAdapter = new CustomerListAdapter(this);
		listView.setAdapter(mAdapter);
		listFragment = (CustomerListFragment) this.getSupportFragmentManager().findFragmentById(R.id.listFragment);
		// Puts the shared list fragment into search mode rather than its normal listing mode.
		listFragment.setState(CustomerListFragment.STATE_CUSTOMER_SEARCH);
		clearlinear = (LinearLayout) findViewById(R.id.clearlinear);
		noResultView = this.findViewById(R.id.no_search_result);
	}

	@Override
	protected void initValue() {
		this.findViewById(R.id.linear_history).setVisibility(View.VISIBLE);
		showHistory();
	}

	@Override
	protected void recycle() {

	}

	/**
	 * 显示搜索历史
	 */
	private boolean showHistory() {
		boolean hasShow = false;
		String customerStr = (String) SharedPreferencesUtils.getParam(this, "his_search_customer_result", "[]");
		try {
			JSONArray hisArr = new JSONArray(customerStr);
			if (hisArr.length() <= 0) {
				noHisTxt.setVisibility(View.VISIBLE);
				clearlinear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			} else {
				noHisTxt.setVisibility(View.GONE);
				clearlinear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				hasShow = true;
				List<JSONObject> hisList = new ArrayList<JSONObject>();
				for(int i = 0;i<hisArr.length();i++){
					hisList.add(hisArr.getJSONObject(i));
				}
				mAdapter.setData(hisList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hasShow;
	}

	public void hideHistory() {
		noHisTxt.setVisibility(View.GONE);
		clearlinear.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Only a non-null empty array shows the no-result view; a null argument hides it just like a
	 * non-empty one.
	 */
	public void refreshSearchViews(JSONArray arr) {
		if (arr != null && arr.length() == 0) {
			noResultView.setVisibility(View.VISIBLE);
		} else {
			noResultView.setVisibility(View.GONE);
		}

		isSearch = false;
	}

}
