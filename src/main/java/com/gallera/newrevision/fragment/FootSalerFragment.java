/*
 * Lists suppliers the user has viewed, loaded page by page through the base list fragment, with
 * multi-select deletion. getJSONArray parses each page and, on a short page, turns load-more off
 * and appends a "finish" marker row. Taps toggle row selection in edit mode, or otherwise open the
 * supplier's shop list. delFooterPrint posts the selected ids. On status "1" it removes those ids
 * from the adapter, returns to read mode and reloads when few rows remain.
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
import com.gallera.newrevision.adapter.FooterSalerAdapter;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootSalerFragment extends BaseListRefreshFragment {

	private LinearLayout dellinear,select_all_linear;
	private TextView select_all_txt,delBtn;
	private boolean isEdit = false;
	private ImageView select_all_img;
	
	/**
	 * Tracks the select-all toggle; single-row deselection and a successful delete both reset it
	 * to false.
	 */
	private boolean isSelectAll = false;
	/**
	 * Remembers that a finish row was added, so load-more is switched back on only once, on the
	 * next full page.
	 */
	private boolean hasChangeFooter = false;
	
	private LoadingDialog dialog;

	/**
	 * Allocated in getLayoutId and reused by getParams, which overwrites the same keys on each
	 * page request.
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

		// Runs after the view lookups because it installs listeners on select_all_linear and
		// delBtn.
		setListeners();
		
		mListView.setDividerHeight(1);
		mListView.setDivider(new ColorDrawable(Color.WHITE));
		
		setRefreshing(false);
		setNoDataWarn(R.drawable.no_data_img,
				"暂时没有足迹 请浏览后再来","重新加载");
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
				((FooterSalerAdapter) mAdapter).setSelectAll(isSelectAll);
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
				FooterSalerAdapter adapter = ((FooterSalerAdapter)mAdapter);
				String selectIds = adapter.getSelectIds();
				// Strings of two characters or fewer are treated as no rows chosen and only show
				// the prompt toast.
				if(selectIds.length()>2){
					delFooterPrint(selectIds);
				}else{
					GeneralUtil.toastShowCenter(getActivity(), "请选择删除供应商");
				}
			}
		});
	}


	
	@Override
	public void listItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mAdapter.getItem(position) == null)return;
		
		JSONObject o = (JSONObject)mAdapter.getItem(position);
		// The finish marker row is inert, so tapping it does nothing.
		if(o.optBoolean("finish"))return;
		
		
		// In edit mode the row's JSONObject "select" flag and its icon are toggled. Deselecting
		// also resets select-all, while selecting never enables select-all.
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
			// Outside edit mode, opens the supplier's shop list using its name and supplier_id.
			Intent intent = new Intent(getActivity(),V22SupplierShopListActivity.class);
			intent.putExtra("supplierCompany", o.optString("name"));
			intent.putExtra("supplierId", o.optString("supplier_id"));
			startActivity(intent);
		}
	}
	
	@Override
	protected JSONArray getJSONArray(String result)
			throws JSONException {
		JSONArray arr = new JSONArray();
		// Parsing is attempted only if both "data" and "list" appear in the text after its first
		// character; otherwise an empty array is returned.
		if (result != null && result.indexOf("data")>0 && result.indexOf("list")>0) {
			try {
				arr = new JSONObject(result).optJSONObject("data")
						.optJSONArray("list");
				if (arr == null) {
					arr = new JSONArray();
				}

				// Worked example with PAGE_SIZE 10: 3 rows mean the last page, so load-more is
				// disabled and a {"finish":true} row makes 4 entries. A full 10-row page instead
				// re-enables load-more if a footer had been added before.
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

	protected void delFooterPrint(final String selectIds){

		// The user id is read before the network check and captured for the parameter callback.
		final String assistantId = UserUtils.getHousekeeperId();
		if(!NetworkUtil.isNetworkAvailable(getActivity())){
			GeneralUtil.toastShowCenter(getActivity(), "连接失败，请检查你的网络后重试");
			return;
		}

		String url ="https://www.travel-service.example/api/recently/del_recently_supplier";

		NetHelper.bindLifecycel(this)
				.post(url)
				.addParameters(new Action1<ArrayMap<String, String>>() {
					@Override
					public void call(ArrayMap<String, String> parameters) {
						// The dialog appears while parameters are filled in and is dismissed in
						// both result callbacks.
						dialog.setMessage("正在保存...");
						dialog.show();
						parameters.put("uid",assistantId);
						parameters.put("sid",selectIds);
						Log.i("TAG",parameters.toString());
					}
				}).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				Log.i("Login---",result);
				if(result != null){
					try {
						JSONObject robj = new JSONObject(result);
						// Only status "1" removes rows; other statuses show the server's "msg" and
						// keep the list and edit mode unchanged.
						if(robj.optString("status").equals("1")){
							FooterSalerAdapter adapter = ((FooterSalerAdapter) mAdapter);
							// Rows are removed by the same id string that was sent to the server.
							adapter.deleteData(selectIds);
							((FootPrintActivity)getActivity()).setRightTxtAndListener("编辑");
							setToReadMode();
							isSelectAll = false;
							// Reloads from the server once 10 or fewer rows are left.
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
				// Reached on every success callback, including a null result or a rejected status.
				dialog.dismiss();
			}
			@Override
			public void onError(int errorType, String error) {
				Log.i("Login---",error);
				GeneralUtil.toastShowCenter(getActivity(), "取消失败！");
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public BaseSimpleAdapter getAdapter() {
		return new FooterSalerAdapter(getActivity());
	}

	@Override
	public String getUrl() {
		return "https://www.travel-service.example/api/recently/get_supplier_list";
	}


	@Override
	public Object getParams(int page, int pageSize) {
		// The page size sent is always PAGE_SIZE; the pageSize argument is ignored.
		map.put("page_size",PAGE_SIZE + "");
		map.put("page",page + "");
		map.put("uid", UserUtils.getHousekeeperId());
		return map;
	}


	@Override
	public int getLayoutId() {
		map = new ArrayMap<String,String>();
		return R.layout.fragment_footer_saler_layout;
	}


	public void setToReadMode(){
		FooterSalerAdapter adapter = ((FooterSalerAdapter)mAdapter);
		// Leaving edit mode also clears every selection and hides the delete bar.
		adapter.setEditMode(false);
		adapter.setSelectAll(false);
		dellinear.setVisibility(View.GONE);
		select_all_img.setImageResource(R.drawable.time_normal);
	}
	
	public void setToEditMode(){
		FooterSalerAdapter adapter = ((FooterSalerAdapter)mAdapter);
		// An empty list never enters edit mode.
		if(adapter.getCount()==0) return;
		adapter.setEditMode(true);
		dellinear.setVisibility(View.VISIBLE);
	}
}
