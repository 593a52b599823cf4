/*
 * Shows up to two QR code images from the launching intent as swipeable pages in a
 * bottom-anchored, full-width window, with a row of dots marking the current page. initValue
 * checks which of the qrcode_1 and qrcode_2 extras are non-empty and builds the page array.
 * initViewpage then sets up a pager adapter and a page listener that moves the selected dot, with
 * lastPoint holding the previously selected dot between calls. When neither extra has a value, the
 * pager, dots, modify button and lines are hidden and an error text is shown. The modify button
 * passes the current page index and the product extras to UploadQRCodeActivity, then closes this
 * screen.
 */
package com.gallera.tour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.tour.activity.uploadercode.UploadQRCodeActivity;
import com.gallera.weilv.R;

/**
 * 展示二维码，如果有的话。
 */
public class ShowQRcodeActivity extends BaseActivity{

	private static final String URL = "https://api.travel-app.example/api/concept_travel_v5/get_assistant_qrcode";
	private ViewPager viewpage;
	private LinearLayout llPoints;
	private Button btModify;
	/**
	 * Index of the last selected dot; it starts at 0 to match the first dot, which initPoints
	 * creates already selected.
	 */
	private int lastPoint=0;
	private TextView tvError;
	private View line1,line2;
	private TextView tvClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_rqcode);
		//设置弹出框显示时铺满屏幕的宽度，且在底部
		Window window = getWindow();  
		WindowManager.LayoutParams lp = window.getAttributes();  
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Changes to lp take effect only once they are written back with setAttributes.
		window.setAttributes(lp); 
	}

	@Override
	protected void recycle() {
		
	}

	@Override
	protected void initView() {
		// These lookups find views only after setContentView in onCreate has inflated the layout.
		viewpage = (ViewPager) findViewById(R.id.viewpage);
		llPoints = (LinearLayout) findViewById(R.id.ll_points);
		tvError = (TextView) findViewById(R.id.tv_error);
		tvClose = (TextView) findViewById(R.id.tv_close);
		
		btModify = (Button) findViewById(R.id.bt_modify);
		line1 = (View) findViewById(R.id.line1);
		line2 = (View) findViewById(R.id.line2);
		
	}

	@Override
	protected void initValue() {
		
		tvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final Intent intent = getIntent();
		final String product_id = intent.getStringExtra("product_id");
		final String route_type = intent.getStringExtra("route_type");
		String qrcode1 = intent.getStringExtra("qrcode_1");
		String qrcode2 = intent.getStringExtra("qrcode_2");
		// With both extras empty or missing there is nothing to page through, so every QR-related
		// view is hidden and only the error text is set.
		if(TextUtils.isEmpty(qrcode1)&&TextUtils.isEmpty(qrcode2)){
			hideViews();
			tvError.setText("服务器出去旅行了...");
		}else{
			String[] qrcodes;
			// Only non-empty codes go into the array. An empty qrcode2 gives {qrcode1}, which is
			// known to be non-empty here; both set gives {qrcode1, qrcode2}; only qrcode2 set
			// gives {qrcode2}.
			if(TextUtils.isEmpty(qrcode2)){
				qrcodes = new String[]{qrcode1};
			}else{
				if(!(TextUtils.isEmpty(qrcode1)||TextUtils.isEmpty(qrcode2))){
					qrcodes = new String[]{qrcode1,qrcode2};
				}else{
					qrcodes = new String[]{qrcode2};
				}
			}
			initViewpage(qrcodes);
			btModify.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// toWhere is read from the launching intent at click time and passed on
					// unchanged. The index is a position in the array built above, so when only
					// qrcode_2 was set the index sent is 0.
					String toWhere = intent.getStringExtra("toWhere");
					//获取到当前的页码位置
					int index = viewpage.getCurrentItem();
					//正常情况下，跳到修改/上传页面
					Intent data = new Intent(ShowQRcodeActivity.this,UploadQRCodeActivity.class);
					data.putExtra("toWhere", toWhere);
					data.putExtra("index", index);
					data.putExtra("product_id", product_id);
					data.putExtra("route_type", route_type);
					startActivity(data);

					// The screen closes right after the upload screen starts, so leaving the
					// upload screen does not return here.
					finish();
				}
			});
			
		}
		
	}

	private void initViewpage(final String[] qrcodes) {
		viewpage.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// comparison is enough.
				return view==object;
			}
			
			@Override
			public int getCount() {
				return qrcodes.length;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ShowQRcodeActivity.this);
				// Glide loads the URL into the new view, showing the default image while it loads
				// and if the load fails.
				Glide.with(ShowQRcodeActivity.this).load(qrcodes[position]).centerCrop().placeholder(R.drawable.default_image_s).error(R.drawable.default_image_s).into(imageView);
				container.addView(imageView);
				return imageView;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages that fall outside the pager's offscreen limit are removed here and rebuilt
				// by instantiateItem when the user swipes back to them.
				container.removeView((View) object);
			}
		});
		
		// One dot is created per page after the adapter is set, so a single code gives a single
		// dot.
		initPoints(qrcodes.length);
		
		
		viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//选中当前的小圆点，并取消上一个小圆点的选中
				llPoints.getChildAt(position).setSelected(true);
				// The previous dot is cleared after the new one is selected. lastPoint then moves
				// to the new page so the next change clears this dot.
				llPoints.getChildAt(lastPoint).setSelected(false);
				lastPoint = position;
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	private void showModifyButton(){
		btModify.setVisibility(View.VISIBLE);
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Used for the no-code case; tvError is not touched here.
	 */
	private void hideViews(){
		viewpage.setVisibility(View.GONE);
		llPoints.setVisibility(View.GONE);
		btModify.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
	}
	
	private void initPoints(int num){
		// Every dot uses the point_select background, and its selected state marks the current
		// page. The first dot starts selected with default layout params; each later dot gets a
		// 20dp left margin.
		for(int i=0;i<num;i++){
			ImageView imageView = new ImageView(ShowQRcodeActivity.this);
			imageView.setBackgroundResource(R.drawable.point_select);
			if(i==0){
				imageView.setSelected(true);
			}else{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				//控制小圆点之间的距离
				params.leftMargin = dp2px(20);
				imageView.setLayoutParams(params);
			}
			llPoints.addView(imageView);
		}
	}
	private int dp2px(int num){
		// Converts dp to pixels, rounding to the nearest value. For example, 20dp at density 2.0
		// gives 40.5, which is cast to 40; at density 1.5 it gives 30.5, cast to 30.
		return (int) (num*getResources().getDisplayMetrics().density+0.5f);
	}

}
