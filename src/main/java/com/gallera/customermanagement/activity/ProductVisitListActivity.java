/*
 * Shows one product's visitors for a given date as a paged list that supports pull-to-refresh and
 * load-more. onCreate reads the date and product id from the launching intent, shows a loading
 * dialog and requests the first page. loadData posts the filter with the current page number,
 * turns each row of the response into a ProductAnalyzeBean appended to datas, and advances page
 * only after a non-empty page. The page number also decides which list indicator to close and how
 * a failure is shown: on page 1 as the error view with a retry, on later pages as a toast.
 */
package com.gallera.customermanagement.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.gallera.base.BaseActivity;
import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.StringCallback;
import com.gallera.common.newNet.core.Action1;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.customermanagement.adapter.ProductVisitListAdapter;
import com.gallera.customermanagement.bean.ProductAnalyzeBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品访客记录列表
 */
public class ProductVisitListActivity extends BaseActivity{
	//数据及filter缓存
	private List<ProductAnalyzeBean> datas = new ArrayList<ProductAnalyzeBean>();
	//listview及适配器
	private LoadListView listView;
	/**
	 * The adapter is built over the datas list itself, so rows change on screen only when datas is
	 * changed and notifyDataSetChanged is then called.
	 */
	private ProductVisitListAdapter adapter;
	private LoadDataErrorView error_view;
	//分页
	private int page =1;
	//日期
	private String date = "";
	//组合id
	private String product_id="";
	private LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_visit_list);
		dialog = LoadingDialog.createDialog(this);
		dialog.show();
		// getStringExtra returns null when the extra is missing, which replaces the "" defaults
		// above.
		date = getIntent().getStringExtra("date");
		product_id = getIntent().getStringExtra("product_id");
		// loadData uses listView and error_view, so initView must already have run when this call
		// is made.
		loadData();
	}

	@Override
	protected void initView() {
		error_view = (LoadDataErrorView) findViewById(R.id.error_view);
		listView = (LoadListView) findViewById(R.id.pro_an_list);
		adapter = new ProductVisitListAdapter(this,datas);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initValue() {
		setTitle("访客记录");
		listView.setInterface(new LoadListView.LoadListener(){

			@Override
			public void onLoad() {
				loadData();
			}
			
		}, new LoadListView.ReflashListener() {
			
			@Override
			public void onReflash() {
				// Page and list are reset before the request so the reply fills the list from
				// scratch instead of appending to the old rows.
				page = 1;
				datas.clear();
				adapter.notifyDataSetChanged();
				loadData();
			}
		});
	}

	@Override
	protected void recycle() {

	}
	
	/**
	 * 加载数据
	 */
	private synchronized void loadData(){
		// Offline, no request is sent: the dialog is closed, the refresh indicator is stopped on
		// page 1 or the load-more footer on later pages, and the error view offers a retry that
		// restarts from page 1.
		if(!NetworkUtil.isNetworkAvailable(this)){
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if(page == 1){
				listView.reflashComplete();
			}else{
				listView.loadComplete();
			}
			error_view.setVisibility(View.VISIBLE);
			error_view.setErrorStatus(-3, new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					page = 1;
					datas.clear();
					loadData();
				}
			});
			return;
		}
		NetHelper.bindLifecycel(this)
				.post("https://www.travelapp.example/v1/statistics/visitor")
				.addParameters(new Action1<ArrayMap<String, String>>() {
			@Override
			public void call(ArrayMap<String, String> parameters) {
				parameters.put("assistant_id", UserInfoCache.getUserBaseInfo(ProductVisitListActivity.this, "id"));
				parameters.put("date", date);
				parameters.put("type", "6");
				// skip carries the page number, not a row offset, and limit fixes the page size at
				// 10. For example, after two successful pages, page is 3 and the next load-more
				// sends skip=3.
				parameters.put("skip", page+"");
				parameters.put("limit", "10");
				parameters.put("product_id", product_id);
			}
		}).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				if (dialog.isShowing()) {
                    dialog.dismiss();
                }
				try {
					JSONObject obj = new JSONObject(result);
					// Any status other than "succeed" is handled like a page with no rows.
					if("succeed".equals(obj.optString("status"))){
						// optJSONObject returns null when "data" is absent, and that case is
						// treated as an empty list.
						JSONObject data = obj.optJSONObject("data");
						// A missing "data" object or "lists" array counts as an empty page.
						JSONArray visits = data != null ? data.optJSONArray("lists") : null;
						if(visits!=null&&visits.length()>0){
							for(int i=0;i<visits.length();i++){
								JSONObject visitObj = visits.getJSONObject(i);
								ProductAnalyzeBean b = new ProductAnalyzeBean();
								b.setCount(visitObj.optString("count"));
								b.setSecond(visitObj.optString("avgSeconds"));
								b.setPercent(visitObj.optString("price"));
								// Only the first member entry is used; a row with no member array
								// is skipped.
								JSONArray members = visitObj.optJSONArray("member");
								if (members == null) {
									continue;
								}
								// The display name falls back from realname to nickname to mobile,
								// each used only when GeneralUtil.strNotNull accepts the one
								// before it fails.
								JSONObject member = members.getJSONObject(0);
								if(GeneralUtil.strNotNull(member.optString("realname"))){
									b.setProduct_name(member.optString("realname"));
								}else if(GeneralUtil.strNotNull(member.optString("nickname"))){
									b.setProduct_name(member.optString("nickname"));
								}else{
									b.setProduct_name(member.optString("mobile"));
								}
								b.setAlbum(member.optString("avater"));
								b.setProduct_id(member.optString("sex"));
								datas.add(b);
							}
							// The adapter is notified once for the whole batch, and then the
							// indicator matching this page is closed before page moves on.
							adapter.notifyDataSetChanged();
							if(page==1){
								listView.reflashComplete();
							}else{
								listView.loadComplete();
							}
							page++;
						}else{
							// An empty first page shows the error view with a retry; an empty
							// later page only shows a "no more data" toast, and page is left
							// unchanged.
							if(page == 1){
								listView.reflashComplete();
								error_view.setVisibility(View.VISIBLE);
								error_view.setErrorStatus(1, new View.OnClickListener(){
									
									@Override
									public void onClick(View v) {
										page = 1;
										datas.clear();
										loadData();
									}
								});
							}else{
								GeneralUtil.toastShowCenter(ProductVisitListActivity.this,"暂无更多数据");
								listView.loadComplete();
							}
						}
					}else{
						if(page == 1){
							listView.reflashComplete();
							error_view.setVisibility(View.VISIBLE);
							error_view.setErrorStatus(1, new View.OnClickListener(){
								
								@Override
								public void onClick(View v) {
									page = 1;
									datas.clear();
									loadData();
								}
							});
						}else{
							GeneralUtil.toastShowCenter(ProductVisitListActivity.this,"暂无更多数据");
							listView.loadComplete();
						}
					}
				} catch (JSONException e) {
					// A malformed reply is only printed as a stack trace.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorType, String result) {
				if (dialog.isShowing()) {
                    dialog.dismiss();
                }
				if(page == 1){
					listView.reflashComplete();
					error_view.setVisibility(View.VISIBLE);
					error_view.setErrorStatus(-2, new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
							page = 1;
							datas.clear();
							loadData();
						}
					});
				}else{
					listView.loadComplete();
					GeneralUtil.toastShowCenter(ProductVisitListActivity.this, result);
				}
			}
		});
	}
}
