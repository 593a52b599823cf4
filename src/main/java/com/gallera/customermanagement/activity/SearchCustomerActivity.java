/*
 * Searches, on the device, a customer list passed in as JSON text in the intent extra "customer".
 * initValue flattens the data_list of every group into one array, data. Each edit of the search
 * box filters data by username or phone and gives the matches to the adapter. Tapping a match
 * opens CustomDetailsActivity with its uid and type.
 */
package com.gallera.customermanagement.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallera.base.BaseActivity;
import com.gallera.customermanagement.adapter.SearchCustomerAdapter;
import com.gallera.weilv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") public class SearchCustomerActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private EditText edit;
	private ImageView clear;
	/**
	 * The flattened customers, filled once in initValue and read only by doSearch.
	 */
	private JSONArray data;
	private SearchCustomerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_customer);
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.list_view);

		clear = (ImageView) findViewById(R.id.clear);

		edit = (EditText) findViewById(R.id.edit);
		// Focus starts in the search box.
		edit.requestFocus();

		data = new JSONArray();
		adapter = new SearchCustomerAdapter(this);
		listView.setAdapter(adapter);

		setListener();
	}

	@Override
	protected void initValue() {
		setTitle("我的客户");

		try {
			String customer = getIntent().getStringExtra("customer");

			// With no extra, data stays empty and every search finds nothing. If parsing throws
			// partway, entries already added are kept.
			if (!TextUtils.isEmpty(customer)) {
				JSONArray customers = new JSONArray(customer);
				for (int i = 0; i < customers.length(); i++) {
					JSONArray data_list = customers.optJSONObject(i).optJSONArray("data_list");
					for (int j = 0; j < data_list.length(); j++) {
						JSONObject child = data_list.optJSONObject(j);
						data.put(child);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		clear.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject obj = adapter.getItem(position);

				Intent intent = new Intent(SearchCustomerActivity.this, CustomDetailsActivity.class);
				// The customer's uid is passed under the extra name "id", together with its type.
				intent.putExtra("id", obj.optString("uid"));
				intent.putExtra("type", obj.optString("type"));
				startActivity(intent);
			}
		});

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString();

				// Empty text hides the clear button and shows an empty list, not the full customer
				// list.
				if (!TextUtils.isEmpty(key)) {
					try {
						clear.setVisibility(View.VISIBLE);
						doSearch(key);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					clear.setVisibility(View.GONE);
					JSONArray array = new JSONArray();
					adapter.setData(array);
				}
			}
		});
	}

	private void doSearch(String key) throws Exception {
		JSONArray array = new JSONArray();

		for (int i = 0; i < data.length(); i++) {
			JSONObject obj = data.getJSONObject(i);

			String userName = obj.optString("username");
			String phone = obj.optString("phone");
			// Case-sensitive substring match on either field, keeping data's order; for example,
			// key "138" matches any phone containing "138". optString gives "" for a missing
			// field, so contains is never called on null.
			if (userName.contains(key) || phone.contains(key)) {
				array.put(obj);
			}
		}

		adapter.setData(array);
	}

	@Override
	public void finish() {
		super.finish();
		// Closing plays the activity_close exit animation with no enter animation.
		overridePendingTransition(0, R.anim.activity_close);
	}

	@Override
	protected void recycle() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.clear:
			// Setting "" triggers afterTextChanged, which hides this button and empties the list.
			edit.setText("");
			break;

		default:
			break;
		}
	}
}
