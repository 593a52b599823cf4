/*
 * Screen that hosts MemListFragment and shows the member total in a header label. The back button
 * closes it, the search bar opens MemSearchAct, and the right-hand text opens MyQRActivity.
 */
package com.gallera.memmanagent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.memmanagent.fragment.MemListFragment;
import com.gallera.personalcenter.activity.MyQRActivity;
import com.gallera.weilv.R;

public class MemListActivity extends BaseActivity {

	private ImageView backImg;
	private TextView downTxt;
	private View searchView;
	private MemListFragment listFragment;
	private TextView rightTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mem_layout);

		// setListeners dereferences backImg and searchView, so both must already have been
		// assigned by initView before this call.
		setListeners();
	}

	private void setListeners(){

		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		searchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MemListActivity.this, MemSearchAct.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void initView() {
		backImg = (ImageView) findViewById(R.id.backImg);
		downTxt = (TextView) findViewById(R.id.downTxt);
		searchView = findViewById(R.id.search_linear);

		listFragment = (MemListFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment);
		rightTxt = (TextView) findViewById(R.id.rightTextView);
		// This listener is wired here rather than in setListeners, right after its view is found.
		rightTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MemListActivity.this, MyQRActivity.class);

				startActivity(intent);
			}
		});

	}

	@Override
	protected void initValue() {
	}

	@Override
	protected void recycle() {
	}

	/**
	 * The null check covers calls made before initView has assigned downTxt. For example, "12" is
	 * shown as 共12人.
	 */
	public void setListTotalNum(String totalnum){
		if(downTxt!=null){
			downTxt.setText("共"+totalnum+"人");
		}
	}
}
