/*
 * Builds a tabbed product list: it posts the user's assistant and branch ids to a category
 * endpoint, and each returned entry becomes a tab title and a WeiYuiHuiListFragment. A scrolling
 * radio-button tab bar with a sliding indicator sits over a ViewPager. Tab taps, page swipes, the
 * sort popup and the filter screen's result all write the public static sort and filter fields,
 * then call onRefreshing() on the fragment at pos. The tab and fragment lists are static and read
 * directly by the static pager adapter; recycle() replaces both with empty lists.
 */
package com.gallera.newrevision.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.newrevision.bean.ColumnItem;
import com.gallera.newrevision.fragment.WeiYuiHuiListFragment;
import com.gallera.newrevision.widget.SyncHorizontalScrollView;
import com.gallera.v21Version.widget.TourAndCruiseFilterPopwid;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微友惠列表页
 */
public class WeiYouHuiListActivity extends BaseActivity {

	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private ViewPager mViewPager;
	private TextView defaultTxt;//默认排序
	private LinearLayout productSortLinear;//特色排序
	private LinearLayout filterSortLinear;//筛选
	private TextView productSort,filterSort;//特色排序文字、筛选文字
	private ImageView productSortImg,filterSortImg;//特色排序图片、筛选图片
	private View ic_filter;
	private LinearLayout nodata_back_iv_lay;
	private ImageView nodata_back_iv;
	private TextView wran_txt;
	private Button wran_load_again;

	private LoadingDialog loading;

	/**
	 * Index of the visible page; the handlers use it to pick the fragment to refresh.
	 */
	public int pos=0;
	/**
	 * X offset where the indicator's last animation ended; the next animation starts from here.
	 */
	private int currentIndicatorLeft = 0;

	private LayoutInflater mInflater;
	/**
	 * Static, so the nested static adapter can read it without an activity reference; getCount()
	 * takes the page count from this list.
	 */
	private static List<ColumnItem> tabTitle = new ArrayList<ColumnItem>();
	/**
	 * Public static, so these hold one value per process shared by every instance.
	 */
	public static String route_type_name = "";
	public static String route_type = "";
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Filled in loaddata() in the same order as tabTitle; the adapter's getItem(position) indexes
	 * straight into it.
	 */
	static List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * When set, onResume() clears it and refreshes the current page once.
	 */
	public static boolean is_refresh_ptoduct = false;
	public static String sortKey = null;//默认排序
	public static String sortValue=null;
	public static String filters_json=null;
	/**
	 * Width of each tab and of the indicator, computed in initViews() from the screen width.
	 */
	private int indicatorWidth;//指示器宽度

	private int filterType=0;
	private TourAndCruiseFilterPopwid tourAndCruiseFilterPopwid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weiyouhui_list);

	}

	@Override
	protected void initView() {
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		defaultTxt = (TextView) findViewById(R.id.defaultTxt);
		defaultTxt.setTextColor(getResources().getColor(R.color.blue));
		defaultTxt.setClickable(false);
		productSortLinear= (LinearLayout) findViewById(R.id.productSortLinear);
		filterSortLinear= (LinearLayout) findViewById(R.id.filterSortLinear);
		productSort= (TextView) findViewById(R.id.productSort);
		productSortImg= (ImageView) findViewById(R.id.productSortImg);
		filterSort= (TextView) findViewById(R.id.filterSort);
		filterSortImg= (ImageView) findViewById(R.id.filterSortImg);
		ic_filter= findViewById(R.id.ic_filter);

		nodata_back_iv_lay= (LinearLayout) findViewById(R.id.nodata_back_iv_lay);
		nodata_back_iv= (ImageView) findViewById(R.id.nodata_back_iv);
		wran_txt= (TextView) findViewById(R.id.wran_txt);
		wran_load_again= (Button) findViewById(R.id.wran_load_again);
		wran_load_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//再次加载数据
				loaddata();
			}
		});

		loaddata();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before refreshing, so a second onResume without a new request does
		// nothing.
		if (is_refresh_ptoduct) {
			is_refresh_ptoduct = false;
			//根据类型刷新列表
			if (fragments != null && fragments.size() > 0) {
				// The cast assumes every entry was added by loaddata(), which only adds
				// WeiYuiHuiListFragment instances.
				WeiYuiHuiListFragment homeFragment = (WeiYuiHuiListFragment) fragments.get(pos);
				homeFragment.onRefreshing();
			}
		}
	}

	@Override
	protected void initValue() {
		// Uses the caller's "title" extra when GeneralUtil.strNotNull accepts it; otherwise a
		// fixed default title.
		if (GeneralUtil.strNotNull(getIntent().getStringExtra("title"))){
			setTitle(getIntent().getStringExtra("title"));
		}else {
			setTitle("主题专区");
		}
		// onItemClickListener is an instance field initializer, so it is already assigned when
		// this constructor call receives it.
		tourAndCruiseFilterPopwid = new TourAndCruiseFilterPopwid(this, onItemClickListener,1);
	}

	@Override
	protected void recycle() {
		// Fresh empty lists, so a later instance of this screen starts with no tabs or fragments
		// from this one.
		fragments = new ArrayList<Fragment>();
		tabTitle = new ArrayList<>();
	}

	/**
	 * 初始化布局
	 */
	private void initViews(){
		//计算tab宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Example on a 1080 px screen: one tab gets 540 (half the screen), three tabs get 360
		// each, and seven tabs get 216 each, so only five show at once and the bar scrolls.
		if(tabTitle !=  null && tabTitle.size() > 0){
			if(tabTitle.size() == 1){
				indicatorWidth = dm.widthPixels / 2;
			}else if(tabTitle.size() >= 5){
				indicatorWidth = dm.widthPixels / 5;
			}else{
				indicatorWidth = dm.widthPixels / tabTitle.size();
			}

		}else{
			// With no tabs the width falls back to one fifth of the screen.
			indicatorWidth = dm.widthPixels / 5;
		}



		// The indicator is resized to match one tab, so its left edge can track a tab's getLeft().
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);

		mHsv.setSomeParam(rl_nav, this);
		mInflater = LayoutInflater.from(this);

		// The tab bar must exist before the adapter and listeners, because the next steps check
		// child 0 and read children by index.
		initNavigationHSV();
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.notifyDataSetChanged();
		mViewPager.setAdapter(mAdapter);
		// The adapter returns POSITION_NONE, so the pages are rebuilt whenever the data set
		// changes; the pager then starts on the first tab.
		mViewPager.setCurrentItem(0);
		((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);

		// Listeners are attached after child 0 is checked, so that initial check does not run the
		// reset and animation handler.
		setListener();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Returns to the default order: clears the sort and filter values, greys the other two
		// controls and disables this one until another sort or filter is chosen.
		defaultTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//默认排序
				sortKey=null;
				sortValue=null;
				defaultTxt.setTextColor(getResources().getColor(R.color.blue));
				defaultTxt.setClickable(false);
				filterSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
				filterSortImg.setImageResource(R.drawable.img_gray_filter);
				productSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
				productSortImg.setImageResource(R.drawable.zh_norma);
				filters_json = null;
				filters_jsonarr = null;
				//默认排序
				filterType=0;
				// Resets the popup's selected row to 0, keeping it in step with filterType.
				tourAndCruiseFilterPopwid.setMlistPop(0);
				if (fragments != null && fragments.size() > 0) {
					WeiYuiHuiListFragment homeFragment = (WeiYuiHuiListFragment) fragments.get(pos);
					homeFragment.onRefreshing();
				}
			}
		});

		//特色排序
		productSortLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Opening the popup only re-enables the default control; the sort itself changes
				// in onItemClickListener.
				defaultTxt.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
				defaultTxt.setClickable(true);

				tourAndCruiseFilterPopwid.showAsDropDown(ic_filter, 0, 0);


			}
		});

		//筛选
		filterSortLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// The filter screen gets the current category and both earlier filter strings, so
				// it can show the previous choices; its answer arrives in onActivityResult.
				Intent intentF = new Intent(WeiYouHuiListActivity.this, FilterAct.class);
				Bundle bundle = new Bundle();
				bundle.putString("cat_id", route_type);
				bundle.putString("flag", "2");
				bundle.putString("is_favorable", "2");
				bundle.putString("filters_json", filters_json);
				bundle.putString("filters_jsonarr", filters_jsonarr);//筛选勾选的值
				intentF.putExtras(bundle);
				startActivityForResult(intentF, 0);
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The bound check guards getChildAt(position) while the tab bar has fewer children
				// than pages. Clicking the radio button checks it, which runs onCheckedChanged
				// below.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position)).performClick();
					// The same tab, filter and sort reset also happens in onCheckedChanged; both
					// paths leave the same state.
					pos = position;
					route_type_name = tabTitle.get(pos).getTag_name();
					route_type = tabTitle.get(pos).getProduct_type();

					//初始化  默认排序
					filterType=0;
					tourAndCruiseFilterPopwid.setMlistPop(0);
					filters_json = null;
					filters_jsonarr = null;
					sortKey=null;
					sortValue=null;
					defaultTxt.setTextColor(getResources().getColor(R.color.blue));
					defaultTxt.setClickable(false);
					filterSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
					filterSortImg.setImageResource(R.drawable.img_gray_filter);
					productSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
					productSortImg.setImageResource(R.drawable.zh_norma);


				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Usable as an index only because initNavigationHSV() sets each button's id to its
				// position.
				pos = checkedId;
				route_type_name = tabTitle.get(pos).getTag_name();
				route_type = tabTitle.get(pos).getProduct_type();
				//初始化  默认排序
				filterType=0;
				tourAndCruiseFilterPopwid.setMlistPop(0);
				filters_json = null;
				filters_jsonarr = null;
				sortKey=null;
				sortValue=null;
				defaultTxt.setTextColor(getResources().getColor(R.color.blue));
				defaultTxt.setClickable(false);
				filterSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
				filterSortImg.setImageResource(R.drawable.img_gray_filter);
				productSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
				productSortImg.setImageResource(R.drawable.zh_norma);

				// Example: with 216 px tabs, moving from tab 0 to tab 3 animates the indicator
				// from x 0 to 648 over 100 ms.
				if(rg_nav_content.getChildAt(checkedId)!=null){
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					// fillAfter keeps the indicator drawn at the end position, since a
					// TranslateAnimation does not move the view itself.
					animation.setFillAfter(true);
					// 执行位移动画
					iv_nav_indicator.startAnimation(animation);
					// No smooth scroll. When this is reached from onPageSelected the page is
					// already current, so no new page-change event loops back.
					mViewPager.setCurrentItem(checkedId,false);//ViewPager 页面切换
					// 记录当前 下标的距最左侧的 距离
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					// The bar scrolls so the checked tab sits at the third slot: tab 4 at 864 px
					// minus tab 2's 432 gives a scroll of 432. For tabs 0 and 1 the target is 0
					// minus tab 2's left, the far-left position.
					if(rg_nav_content.getChildCount() > 2){
						mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
					}
				}
			}
		});
	}


	/**
	 * 初始化头部导航条
	 */
	private void initNavigationHSV() {

		//事先移除rg_nav_content所有子view
		rg_nav_content.removeAllViews();

		// All buttons are removed first, so a second successful load rebuilds the bar instead of
		// appending to it.
		int count = tabTitle.size();
		for (int i = 0; i < count; i++) {
			// Inflated without a parent, so layout params are set explicitly below; -1 is
			// MATCH_PARENT height.
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.weiyouhui_top_item, null);
			// The id doubles as the tab index that onCheckedChanged reads as checkedId.
			rb.setId(i);
			rb.setText(tabTitle.get(i).getTag_name());
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, -1));
			rg_nav_content.addView(rb);
		}


	}



	/**
	 * 获取顶部标签
	 */
	private void loaddata() {
		// The dialog is created once and reused on retries from the reload button.
		if (loading == null) {
			loading = LoadingDialog.createDialog(this);
			loading.setMessage("正在获取标签，请稍候...");
		}
		loading.show();

		ArrayMap<String, String> map = new ArrayMap<String, String>();
		String url="https://www.travel-service.example/api/concept_travel_v5/favorable_product_cat";
		// Both ids come from UserInfoCache for the signed-in user.
		map.put("assistant_id", UserInfoCache.getUserBaseInfo(this, "id"));
		map.put("branch_id", UserInfoCache.getUserSellerInfo(this,"id"));
		NetHelper.bindLifecycel(this)
				.post(url)
				.setParameters(map).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				loading.dismiss();
				try{
					JSONObject obj = new JSONObject(result);
					// Only status 1 counts as success; any other status shows the failure image
					// and message.
					if(1 == obj.optInt("status")){
						// Only the titles are cleared here, while new fragments are appended to
						// the existing fragments list.
						tabTitle.clear();
						JSONArray arr = obj.optJSONArray("data");
						if(arr != null && arr.length() > 0){
							for (int i = 0; i < arr.length(); i++) {
								JSONObject o = arr.getJSONObject(i);
								ColumnItem item = new ColumnItem();
								item.setTag_name(o.optString("name"));
								item.setProduct_type(o.optString("cat_id"));

								tabTitle.add(item);

								// Each fragment is built with its entry's name and cat_id.
								Fragment ft = new WeiYuiHuiListFragment(o.optString("name"), o.optString("cat_id"));
								fragments.add(ft);

							}
							// Pre-selects the first category, so the filter screen has a cat_id
							// before any tab is changed.
							if(arr.length() > 0){
								route_type = tabTitle.get(0).getProduct_type();
							}
							filters_json = null;
							filters_jsonarr = null;

							nodata_back_iv_lay.setVisibility(View.GONE);
							// The tab bar and pager are built only when the data array has at
							// least one entry; an empty array shows the empty-state image instead.
							initViews();
						}else{
							nodata_back_iv_lay.setVisibility(View.VISIBLE);
							nodata_back_iv.setImageResource(R.drawable.no_data_img);
							wran_txt.setText("主题专区为空！");
						}
					}else{
						nodata_back_iv_lay.setVisibility(View.VISIBLE);
						nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
						wran_txt.setText("获取标签失败,请重试");
					}
				} catch (JSONException e) {
					// A parse failure is only printed; the dialog is already dismissed and no
					// error view is shown.
					e.printStackTrace();
				}

			}

			@Override
			public void onError(int errorType, String result) {
				loading.dismiss();
				// -3 shows the no-network image and text; -1, -2 and every other code share the
				// same server-error image and message.
				if(errorType == -3){
					nodata_back_iv_lay.setVisibility(View.VISIBLE);
					nodata_back_iv.setImageResource(R.drawable.no_net_img);
					wran_txt.setText("网络君已失联，请检查您的网络~");
				}else if(errorType == -1) {
					nodata_back_iv_lay.setVisibility(View.VISIBLE);
					nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
					wran_txt.setText("服务器出去旅行了，请稍等片刻~");
				}else if(errorType == -2){
					nodata_back_iv_lay.setVisibility(View.VISIBLE);
					nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
					wran_txt.setText("服务器出去旅行了，请稍等片刻~");
				}else{
					nodata_back_iv_lay.setVisibility(View.VISIBLE);
					nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
					wran_txt.setText("服务器出去旅行了，请稍等片刻~");
				}
			}


		});

	}

	/**
	 * Selected filter values from the filter screen, passed back to it on the next visit.
	 */
	private String filters_jsonarr = null;//筛选勾选的值

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only FilterAct's OK result code applies a filter; requestCode is not checked.
		if (FilterAct.FILTER_RESULT_OK == resultCode) {

			defaultTxt.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
			defaultTxt.setClickable(true);
			filterSort.setTextColor(getResources().getColor(R.color.blue));
			filterSortImg.setImageResource(R.drawable.img_blue_filter);
			// Without a data intent the earlier filter strings are kept, but the filter still
			// shows as active and the page still refreshes.
			if (data != null) {
				filters_json = data.getStringExtra("filters_json");
				filters_jsonarr= data.getStringExtra("filters_jsonarr");
			}
			if (fragments != null && fragments.size() > 0) {
				WeiYuiHuiListFragment homeFragment = (WeiYuiHuiListFragment) fragments.get(pos);
				homeFragment.onRefreshing();
			}

		}
	}


	public static class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {


		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments are returned straight from the shared list rather than created here, so
			// the list must have an entry at every position below getCount().
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getCount() {
			return tabTitle.size();
		}

		@Override
		public int getItemPosition(Object object)   {
			// POSITION_NONE makes the pager discard and re-request every page on each data set
			// change.
			return POSITION_NONE;
		}
	}

	/**
	 * Handles a row chosen in the sort popup: it sets the sort key, direction and icon, stores the
	 * row index and highlights the sort control. It then closes the popup and refreshes the
	 * current page.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position){
				case 0:
					//默认排序
					sortKey="";
					sortValue="";
					productSortImg.setImageResource(R.drawable.zh_select);
					break;
				case 1:
					//利润排序
					sortKey="order_by_profit";
					sortValue="DESC";
					productSortImg.setImageResource(R.drawable.lr_select);
					break;
				case 2:
					//优惠金额排序
					sortKey="order_by_favorable_money";
					sortValue="DESC";
					productSortImg.setImageResource(R.drawable.tourandcruise_redpacket_blue);
					break;
				case 3:
					//销量排序
					sortKey="order_by_sales";
					sortValue="DESC";
					productSortImg.setImageResource(R.drawable.xl_select);
					break;
				case 4:
					//价格排序
					sortKey="order_by_price";
					// Price is the only ascending sort; profit, discount amount and sales are
					// descending.
					sortValue="ASC";
					productSortImg.setImageResource(R.drawable.price_select);
					break;
				default:
					break;
			}
			// Any row, including one outside 0 to 4, highlights the sort control and refreshes the
			// page.
			productSort.setTextColor(getResources().getColor(R.color.blue));
			filterType=position;
			tourAndCruiseFilterPopwid.setMlistPop(position);
			tourAndCruiseFilterPopwid.dismiss();
			if (fragments != null && fragments.size() > 0) {
				WeiYuiHuiListFragment homeFragment = (WeiYuiHuiListFragment) fragments.get(pos);
				homeFragment.onRefreshing();
			}
		}
	};

}
