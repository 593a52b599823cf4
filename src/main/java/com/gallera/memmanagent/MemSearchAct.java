/*
 * Search screen for members that switches between a stored history list and search results in
 * MemListFragment. History is a JSON array string kept in preferences under his_search_mem_result.
 * search either hands the keyword to the fragment and hides history, or clears results and shows
 * history again.
 */
package com.gallera.memmanagent;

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
import com.gallera.cusmanagement.adapter.MemListAdapter;
import com.gallera.memmanagent.fragment.MemListFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemSearchAct extends BaseActivity {

	private ImageView backImg;
	private TextView noHisTxt;
	private ListView listView;
	private EditText searchEdit;
	private LinearLayout clearlinear;
	private View noResultView;
	private MemListFragment listFragment;
	private MemListAdapter adapter;
	/**
	 * Static flag shared across instances. search sets it true when a keyword is dispatched, and
	 * refreshSearchViews sets it false again.
	 */
	public static boolean isSearch = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mem_search);
		
		setListeners();
	}
	
	private void setListeners(){
		
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                // Only the keyboard's search action hides the keyboard and runs a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { 
                	 ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MemSearchAct.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
                	 search();
                } 
                // Returning true consumes every editor action, including those that are not a
                // search.
                return true;
            }
        });
		
		clearlinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writing an empty array and redrawing leads showHistory into its no-history
				// branch.
				SharedPreferencesUtils.setParam(MemSearchAct.this, "his_search_mem_result", "[]");
				showHistory();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// Items are the JSON objects of the adapter currently set, which showHistory may
				// have replaced.
				JSONObject o = (JSONObject) adapter.getItem(position);

				// The avatar resource ID is read from the icon's tag and forwarded as the "sex"
				// extra.
				Integer sexResId = (Integer) view.findViewById(R.id.icon_img).getTag();

				Intent intent = new Intent();
				intent.setClass(MemSearchAct.this, MemDetailAct.class);
				// MemDetailAct reads "memID" as a String extra
				intent.putExtra("memID",o.optString("uid"));
				intent.putExtra("sex",sexResId);
				startActivity(intent);
			}
		});
	}
	
	protected void search(){
		
		// The text is trimmed, so input made only of spaces takes the empty branch.
		String keyWords = searchEdit.getText().toString().trim();
		
		if(GeneralUtil.strNotNull(keyWords)){
			listFragment.onSearch(keyWords);
			isSearch = true;
			hideHistory();
		}else{
			// An empty keyword clears the previous results, hides the no-result notice and shows
			// history again.
			listFragment.clearData();
			findViewById(R.id.no_search_result).setVisibility(View.GONE);
			showHistory();
		}
	}

	@Override
	protected void initView() {

		backImg = (ImageView) findViewById(R.id.backImg);
		searchEdit = (EditText) findViewById(R.id.searchEdt);
		noHisTxt = (TextView) findViewById(R.id.no_his_txt);
		listView = (ListView) findViewById(R.id.listview);

		// This adapter exists only until showHistory finds stored entries and replaces it.
		adapter = new MemListAdapter(this);
		listView.setAdapter(adapter);

		listFragment = (MemListFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment);
		// The result list starts hidden, so history is what the screen shows first.
		listFragment.setListVisiable(View.GONE);
		clearlinear = (LinearLayout) findViewById(R.id.clearlinear);
		noResultView = findViewById(R.id.no_search_result);
	}
	
	@Override
	protected void initValue() {
		
		showHistory();
	}
	
	/**
	 * Returns true only when at least one stored entry was listed. It returns false for an empty
	 * array or unparsable stored text, although in the unparsable case the views are left as they
	 * were.
	 */
	private boolean showHistory(){
		
		findViewById(R.id.linear_history).setVisibility(View.VISIBLE);
		
		boolean hasShow = false;
		String memStr = (String) SharedPreferencesUtils.getParam(this, "his_search_mem_result", "[]");

		try {
			JSONArray hisArr = new JSONArray(memStr);
			
			// With an empty array, only the "no history" text is shown; the clear button and list
			// stay hidden.
			if(hisArr.length()<=0){
				noHisTxt.setVisibility(View.VISIBLE);
				clearlinear.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}else{
				noHisTxt.setVisibility(View.GONE);
				clearlinear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				hasShow = true;
				// Entries go into a fresh adapter, so calling this again lists them once.
				adapter = new MemListAdapter(this);
				listView.setAdapter(adapter);
				adapter.addDataList(hisArr);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return hasShow;
	}

	@Override
	protected void recycle() {
		
	}
	
	/**
	 * Hides the history container and each of its parts, leaving the screen to the fragment's
	 * results.
	 */
	public void hideHistory(){
		
		findViewById(R.id.linear_history).setVisibility(View.GONE);
		noHisTxt.setVisibility(View.GONE);
		clearlinear.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * An empty array shows the no-result notice. A null or non-empty array hides it, so one match
	 * hides it and zero matches show it.
	 */
	public void refreshSearchViews(JSONArray arr){
		if(arr!=null&&arr.length()==0){
			noResultView.setVisibility(View.VISIBLE);
		}else{
			noResultView.setVisibility(View.GONE);
		}
		
		isSearch = false;
	}
}
