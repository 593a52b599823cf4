/*
 * Shows a paged list of product "footprints" and lets the user select rows and delete them on the
 * server. The base list fragment drives loading through getUrl, getParams and getJSONArray.
 * getJSONArray appends a "finish" marker row when a short page arrives. Row taps either toggle
 * selection in edit mode or open the product's details. After a successful delete, the adapter
 * drops the selected rows, the fragment returns to read mode and the host FootPrintActivity's
 * right button text is reset.
 */
package com.gallera.newrevision.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.newrevision.activity.FootPrintActivity;
import com.gallera.newrevision.adapter.FooterProductAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootProductFragment extends BaseListRefreshFragment{

	private LinearLayout dellinear,select_all_linear;
	private TextView select_all_txt,delBtn;
	private boolean isEdit = false;
	private ImageView select_all_img;
	
	/**
	 * Mirrors the select-all toggle. It flips on each tap of the select-all row and is forced
	 * false when any single row is deselected or after a delete.
	 */
	private boolean isSelectAll = false;
	/**
	 * Set when a finish row has been appended and load-more turned off, so that the next full page
	 * turns load-more back on exactly once.
	 */
	private boolean hasChangeFooter = false;
	
	private LoadingDialog dialog;

	/**
	 * Created in getLayoutId and refilled by every getParams call, so getLayoutId must have run
	 * before the first request is built.
	 */
	private Map<String, String> map;
	
	
	@Override
	public void initViews(View root) {
		super.initViews(root);
		
		dellinear = (LinearLayout) root.findViewById(R.id.del_all_linear);
		select_all_linear = (LinearLayout) root.findViewById(R.id.select_all_linear);
		select_all_img = (ImageView) root.findViewById(R.id.select_all_img);
		select_all_txt = (TextView) root.findViewById(R.id.select_all_txt);
		delBtn = (TextView)root.findViewById(R.id.delTxt);
		dialog = LoadingDialog.createDialog(getActivity());

		// Must come after the lookups above, since the listeners attach to select_all_linear and
		// delBtn.
		setListeners();
		
		mListView.setDividerHeight(1);
		mListView.setDivider(new ColorDrawable(Color.WHITE));
		
		setRefreshing(false);
		setNoDataWarn(R.drawable.no_data_img,
				"暂时没有足迹 请浏览后再来","重新加载");
		// The retry button on the empty-state view reloads from the first page.
		loadAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefreshing();
			}
		});
		
		
	}
	
	private void setListeners(){
		select_all_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelectAll = !isSelectAll;
				((FooterProductAdapter) mAdapter).setSelectAll(isSelectAll);
				if(isSelectAll){
					select_all_img.setImageResource(R.drawable.time_select);
				}else{
					select_all_img.setImageResource(R.drawable.time_normal);
				}
			}
		});

		delBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FooterProductAdapter adapter = ((FooterProductAdapter)mAdapter);
				String selectIds = adapter.getSelectIds();
				// An id string of two characters or fewer counts as no selection: it shows the
				// prompt toast and sends nothing.
				if(selectIds.length()>2){
					cancelFooterPrint(selectIds);
				}else{
					GeneralUtil.toastShowCenter(getActivity(), "请选择删除产品");
				}
			}
		});
	}


	@Override
	public void listItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mAdapter.getItem(position) == null)return;
		
		JSONObject o = (JSONObject)mAdapter.getItem(position);
		// The appended finish row holds only "finish", so taps on it are ignored.
		if(o.optBoolean("finish"))return;
		
		
		// In edit mode a tap flips the "select" flag stored in the row's JSONObject and swaps its
		// icon instead of navigating. Deselecting also clears the select-all state and icon, while
		// selecting never turns select-all back on.
		if(o.optBoolean("edit")){
			if(o.optBoolean("select")){
				isSelectAll = false;
				ImageView mSelectImg = (ImageView)view.findViewById(R.id.select_img);    
				mSelectImg.setImageResource(R.drawable.time_normal);
				select_all_img.setImageResource(R.drawable.time_normal);
				try {
					((JSONObject)mAdapter.getItem(position)).put("select", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}else{
					ImageView mSelectImg = (ImageView)view.findViewById(R.id.select_img);    
					mSelectImg.setImageResource(R.drawable.time_select);
					try {
						((JSONObject)mAdapter.getItem(position)).put("select", true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}else{
			Intent intent = new Intent(getActivity(),TourDetailsActivity.class);
			intent.putExtra("productId", o.optString("product_id"));

			intent.putExtra("productRoute",  o.optString("product_category"));
			// tourState is always 0 and activityName is always "FooterCard" from this list.
			intent.putExtra("tourState", 0);
			intent.putExtra("sellState",  o.optString("is_purchased"));
			intent.putExtra("activityName", "FooterCard");
			startActivity(intent);
		}
	}
	
	@Override
	protected JSONArray getJSONArray(String result)
			throws JSONException {
		JSONArray arr = new JSONArray();
		if (result != null) {
			try {
				JSONObject data = new JSONObject(result).optJSONObject("data");
				// A missing "data" object or "list" array falls back to an empty array instead of
				// null.
				arr = data != null ? data.optJSONArray("list") : null;
				if (arr == null) {
					arr = new JSONArray();
				}

				// Worked example with PAGE_SIZE 10: a page of 4 rows turns load-more off and
				// appends {"finish":true}, giving 5 entries. An empty first page with an empty
				// adapter adds no footer and leaves load-more unchanged.
				if ((mAdapter.getCount() > 0 || arr.length() > 0)
						&& (arr.length() < PAGE_SIZE)) {
					//已加载完毕，禁止加载
					setLoadMore(false);
					JSONObject fobj = new JSONObject();
					fobj.put("finish", true);
					arr.put(fobj);
					hasChangeFooter = true;
				}else{
					if (hasChangeFooter) {

						setLoadMore(true);
						hasChangeFooter = false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr;
	}

	protected void cancelFooterPrint(final String selIds){
		// Checked before the dialog is shown, so an offline tap only shows a toast.
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			GeneralUtil.toastShowCenter(getActivity(), "连接失败，请检查你的网络后重试");
			return;
		}

		String url ="https://www.travel-service.example/api/recently/del_recently_product";

		NetHelper.bindLifecycel(this)
				.post(url)
				.addParameters(new Action1<ArrayMap<String, String>>() {
					@Override
					public void call(ArrayMap<String, String> parameters) {
						// The loading dialog is shown while the request parameters are being
						// filled in.
						dialog.setMessage("正在保存...");
						dialog.show();
						parameters.put("pid",selIds);
						parameters.put("uid", UserUtils.getHousekeeperId());
						Log.i("TAG",parameters.toString());
					}
				}).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				Log.i("Login---",result);
				if(result != null){
					try {
						JSONObject robj = new JSONObject(result);
						// Only status "1" counts as success; any other status shows the server's
						// "msg" and leaves the rows and mode as they are.
						if(robj.optString("status").equals("1")){
							FooterProductAdapter adapter = ((FooterProductAdapter)mAdapter);
							adapter.deleteSelectData();
							((FootPrintActivity)getActivity()).setRightTxtAndListener("编辑");
							setToReadMode();
							isSelectAll = false;
							// When 10 or fewer rows remain, the list is reloaded so it fills again
							// from the server.
							if(adapter.getCount()<=10){
								onRefreshing();
							}
							GeneralUtil.toastShowCenter(getActivity(), "删除足迹成功！");
						}else{
							GeneralUtil.toastShowCenter(getActivity(), robj.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after every success callback, including a null result or a non-"1" status.
				dialog.dismiss();
			}
			@Override
			public void onError(int errorType, String error) {
				Log.i("Login---",error);
				GeneralUtil.toastShowCenter(getActivity(), "删除失败！");
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public BaseSimpleAdapter getAdapter() {
		return new FooterProductAdapter(getActivity(), this);
	}

	@Override
	public String getUrl() {
		return "https://www.travel-service.example/api/recently/get_assistant_travel_list";
	}


	@Override
	public Object getParams(int page, int pageSize) {
		// page_size always comes from PAGE_SIZE; the pageSize argument is not used.
		map.put("page_size",PAGE_SIZE + "");
		map.put("page",page + "");
		map.put("assistant_id", UserUtils.getHousekeeperId());
		map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
		return map;
	}


	@Override
	public int getLayoutId() {
		map = new ArrayMap<String,String>();
		return R.layout.fragment_footer_product_layout;
	}
	
	
	/**
	 * A static flag shared by all instances. onResume consumes it by doing one refresh and then
	 * resetting it.
	 */
	public static boolean is_refresh_tour = false;


	public void setToReadMode(){
		FooterProductAdapter adapter = ((FooterProductAdapter)mAdapter);
		adapter.setEditMode(false);
		// Clears every selection as the fragment leaves edit mode, so rows chosen earlier are not
		// deleted later.
		adapter.setSelectAll(false);
		dellinear.setVisibility(View.GONE);
		select_all_img.setImageResource(R.drawable.time_normal);
	}
	
	public void setToEditMode(){
		FooterProductAdapter adapter = ((FooterProductAdapter)mAdapter);
		// With no rows, the fragment stays in read mode and the delete bar stays hidden.
		if(adapter.getCount()==0) return;
		adapter.setEditMode(true);
		dellinear.setVisibility(View.VISIBLE);
	}



	@Override
	public void onResume() {
		super.onResume();
		if(is_refresh_tour ){
			onRefreshing();
			is_refresh_tour = false;
		}
	}

}
