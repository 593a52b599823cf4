/*
 * Order search screen that keeps a comma-joined keyword history in shared preferences under
 * "order_search_his", lists its newest five entries, and returns the chosen keyword to its caller.
 * onCreate runs initView, initData and setListener in that order, because the adapter must exist
 * before initData calls sethisList. A keyword comes from the keyboard search action or from a tap
 * on a history row, and both paths put it in the "search" extra with RESULT_OK and finish.
 */
package com.gallera.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.activity.HomeActivity;
import com.gallera.weilv.utils.ActivityManager;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.CusFntEditText;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class OrderSearchActivity extends Activity{
	
	private NoScrollListView v_group;
	private ImageView back_img;
	private CusFntTextView show_history;
	private CusFntTextView clear_crash;
	/**
	 * Newest-first slice of the stored history. The adapter displays this same list object, so it
	 * is changed in place and never reassigned.
	 */
	private List<String> his_strs = new ArrayList<String>();
	private String his_str = "";
	private searchAdapter adpater = null;
	private CusFntEditText search_text;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_order_search);
		ActivityManager.addActivity(this);
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		v_group = (NoScrollListView) findViewById(R.id.v_group);
		show_history = (CusFntTextView) findViewById(R.id.show_history);
		clear_crash = (CusFntTextView) findViewById(R.id.clear_carsh);
		back_img = (ImageView) findViewById(R.id.back_img);
		search_text = (CusFntEditText) findViewById(R.id.search_text);
		adpater  = new searchAdapter(his_strs);
		v_group.setAdapter(adpater);
	}
	
	private void initData(){
		his_str = (String) SharedPreferencesUtils.getParam(this, "order_search_his", "");
		// With nothing stored, the header shows the no-history text and the clear button is
		// hidden.
		if(GeneralUtil.strNotNull(his_str)){
			sethisList(his_str);
		}else{
			show_history.setText("暂无历史搜索");
			clear_crash.setVisibility(View.GONE);
		}
	}
	
	private void setListener(){
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderSearchActivity.this.finish();
			}
		});
		
		v_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(OrderSearchActivity.this,HomeActivity.class);
				// The row position indexes his_strs directly, and that list is newest-first, the
				// same order getView drew.
				intent.putExtra("search", his_strs.get(position));
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
		
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
	            	imm.hideSoftInputFromWindow(OrderSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                     //搜索功能
	            	String str = search_text.getText().toString().trim();
					if (TextUtils.isEmpty(str)) {
						GeneralUtil.toastShowCenter(OrderSearchActivity.this, "关键字不能为空！");
					} else {
						his_str = "";
						his_str = (String) SharedPreferencesUtils.getParam(OrderSearchActivity.this, "order_search_his", "");
						if (GeneralUtil.strNotNull(his_str)) {
							// The duplicate check is a substring test on the whole stored string:
							// with "beijing" stored, searching "bei" appends nothing.
							if (!his_str.contains(str)) {
								his_str = his_str + "," + str;
							}
						} else {
							his_str = str;
						}
						// 记录搜索历史记录
						SharedPreferencesUtils.setParam(OrderSearchActivity.this, "order_search_his", his_str);
						sethisList(his_str);
						Intent searchIntent = new Intent(OrderSearchActivity.this,HomeActivity.class);
						searchIntent.putExtra("search", str);
						OrderSearchActivity.this.setResult(RESULT_OK,searchIntent);
						OrderSearchActivity.this.finish();
					}
					// These lines run after both branches; finish() has only been requested at
					// this point.
					clear_crash.setVisibility(View.VISIBLE);
					search_text.setText(null);
				}
				// Returning false leaves the editor action to default handling even after the
				// search was handled.
				return false;
			}
		});
		
		clear_crash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Does nothing while no history is listed. Otherwise it erases the stored string
				// and empties the shared list in place.
				if(his_strs.size() > 0){
					SharedPreferencesUtils.setParam(OrderSearchActivity.this, "order_search_his", "");
					his_strs.clear();
					adpater.notifyDataSetChanged();
					show_history.setText("暂无历史搜索");
					clear_crash.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Rebuilds his_strs from the comma-joined string, reversing it so the newest entry comes first
	 * and keeping at most five. For "a,b,c,d,e,f,g" the loop runs i from 6 down to 2 and yields
	 * g,f,e,d,c; for "a,b" it yields b,a.
	 */
	private void sethisList(String str){
		his_strs.clear();
		String [] s = str.split(",");
		if(s.length > 5){
			for(int i = s.length-1;i > s.length-6;i--){
				his_strs.add(s[i]);
			}
		}else{
			for(int i = s.length-1;i > -1;i--){
				his_strs.add(s[i]);
			}
		}
		adpater.notifyDataSetChanged();
	}
	
	public class searchAdapter extends BaseAdapter{
		
		/**
		 * This is the activity's own list instance, so changes made by sethisList or the clear
		 * button appear after notifyDataSetChanged.
		 */
		private List<String> his_strs = null;
		
		public searchAdapter(List<String> his_strs){
			this.his_strs = his_strs;
		}
		
		@Override
		public int getCount() {
			return his_strs.size();
		}

		@Override
		public Object getItem(int position) {
			return his_strs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A row is inflated only when there is no recycled view, and its text view is cached
			// in a ViewHolder tag.
			if(convertView == null){
				convertView = LayoutInflater.from(OrderSearchActivity.this).inflate(R.layout.order_search_item, null);
				vh = new ViewHolder();
				vh.tv = (CusFntTextView) convertView.findViewById(R.id.search_item_txt);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv.setText(his_strs.get(position));
			
			return convertView;
		}
		
		class ViewHolder{
			private CusFntTextView tv;
		}
	}
	
	@Override
	public Resources getResources() {
	    Resources res = super.getResources();
	    Configuration config=new Configuration();
	    config.setToDefaults();
	    res.updateConfiguration(config,res.getDisplayMetrics() );
	    return res;
	}
}
