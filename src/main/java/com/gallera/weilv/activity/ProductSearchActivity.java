/*
 * Search entry screen with a back button and a search bar that opens NewSearchActivity. The static
 * is_act is true from onCreate until recycle, so other code can check whether this screen is
 * currently alive.
 */
package com.gallera.weilv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallera.base.BaseActivity;
import com.gallera.newrevision.activity.NewSearchActivity;
import com.gallera.weilv.R;

public class ProductSearchActivity extends BaseActivity {
	public static boolean is_act = false;
	private ImageView back_img;
	private RelativeLayout top_search_lay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		is_act = true;
		setContentView(R.layout.activty_product_search);
	}

	@Override
	protected void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		top_search_lay = (RelativeLayout) findViewById(R.id.top_search_lay);
	}

	@Override
	protected void initValue() {
		// Listeners are attached here, so back_img and top_search_lay must already be assigned by
		// initView.
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		top_search_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductSearchActivity.this, NewSearchActivity.class);
				// setType fills the intent's type field with "searchhome" for NewSearchActivity to
				// read.
				intent.setType("searchhome");
				startActivity(intent);
				
			}
		});
	}

	@Override
	protected void recycle() {
		is_act = false;
	}
}
