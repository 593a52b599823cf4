/*
 * Lets the user pick up to selectMaxNum customers and returns them to the caller as JSON strings.
 * initValue reads the incoming pre-selected entries. It keeps those that are insurance entries or
 * whose phone is still in the local cache, and leaves the rest in selectedObjs. The search window
 * and save button then work on the static selectResultList, where getSelectIndex matches entries
 * by phone. Saving tops the result up from the leftovers and finishes with result code 2000.
 */
package com.gallera.cusmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cusmanagement.adapter.SelectCustomerAdapter;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.cusmanagement.fragment.CustomerListFragment;
import com.gallera.setting.AsynCustomerAct;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCustomerAct extends BaseActivity{
	
	/**
	 * Static, so the selection is shared across the class and outlives one instance until recycle
	 * replaces it.
	 */
	public static ArrayList<JSONObject> selectResultList = new ArrayList<JSONObject>(); //选择结果
	public static SelectCustomerAdapter mAdapter;
	/**
	 * Set from the "selectMaxNum" extra; Bundle.getInt gives 0 when the key is missing, and then
	 * getSelectResult never tops up.
	 */
	public static int selectMaxNum = 1; //最多选择个数
	
	/**
	 * After initValue this holds only the incoming JSON strings that were not accepted, which
	 * getSelectResult may draw from.
	 */
	public static List<String> selectedObjs = new ArrayList<String>(); //传入已选择的
	
	private CustomerSearchWindow searchWindow;
	
	private LinearLayout searchLinear;
	
	public CustomerListFragment listFragment;
	
	private BaseDialog asyDialog;
	
	private String titleTxt = "";
	
	private View noResultView;
	
	/**
	 * Used by initValue to check pre-selected phones; it is set in initView, so initView must run
	 * before initValue.
	 */
	public CustomerLocalCache cache;

	/**
	 * Returns the index of the first selected entry whose "phone" equals o's, or -1; a missing
	 * "phone" key ends the search with -1.
	 */
	public static int getSelectIndex(JSONObject o){
		int resultIndex = -1;
		try {
			for(int i=0;i< selectResultList.size();i++){//判断是否已经存在了
				if(selectResultList.get(i).getString("phone").equals(o.getString("phone"))){
					resultIndex = i;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return resultIndex;
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.select_customer_layout);
		setListeners();
	}
	
	private void initAsyDialog(){
		asyDialog = new BaseDialog(this, null);
		asyDialog.setTitle("温馨提示");
		asyDialog.setContentText("你当前的客户列表信息为空，是否同步客户信息到本地？");
		asyDialog.setCannelTxt("取消");
		asyDialog.setConfirmTxt("确定");
		asyDialog.setOnConfirmAct(new BaseDialog.OnConfirmAct() {
			
			@Override
			public void confirmAct() {
				Intent intent = new Intent();
				intent.putExtra("asyn_way", 2);
				intent.setClass(SelectCustomerAct.this, AsynCustomerAct.class);
				startActivity(intent);
				asyDialog.dismiss();
			}
		});
	}
	
	private void setListeners(){
		// Save first lets getSelectResult append leftovers, then returns the list under "selist".
		setOtherTitle("保存", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("selist",getSelectResult());
				setResult(2000, intent);
				finish();
			}
		});
		
		searchLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The window is built once from a copy of the selection, but each later show gets
				// the live list.
				if(searchWindow == null){
					searchWindow = new CustomerSearchWindow(SelectCustomerAct.this, selectMaxNum, new ArrayList<JSONObject>(selectResultList));
				}
				searchWindow.show(selectMaxNum,selectResultList);
			}
		});
	}
	
	public void showAsyDialog(){
	}
	
	/**
	 * 云客服总客户数
	 * */
	protected void getYunTotalNum(){
		// Only status "1" with a count above zero shows the sync dialog, and only once
		// initAsyDialog has run; other statuses toast the server's "msg".
		NetHelper.bindLifecycel(this)
		.post("https://www.travel-service.example/api/customer/total")
		.addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
            	parameters.put("assistant_id", UserUtils.getHousekeeperId());
            }
        })
		.resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
            	try {
					if(GeneralUtil.strNotNull(result)){
						JSONObject jsonobj = new JSONObject(result);
						if(jsonobj.has("status") && jsonobj.getString("status").equals("1")){
							if(jsonobj.optInt("data") > 0 && asyDialog != null){
								asyDialog.show();
							}
						}else{
							GeneralUtil.toastShowCenter(SelectCustomerAct.this, jsonobj.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onError(int errorType, String error) {
            	GeneralUtil.toastShowCenter(SelectCustomerAct.this, "发送验证失败！");
            }
        });
	}
	
	/**
	 * When fewer than selectMaxNum are chosen, leftovers are appended from the end of
	 * selectedObjs. For example, with max 3, one chosen and four leftovers, addCount = min(2, 4) =
	 * 2, which adds the last two. They go into the shared list itself. A leftover that is not
	 * valid JSON makes the method return an empty list.
	 */
	public ArrayList<String> getSelectResult(){
		ArrayList<String> resultList = new ArrayList<String>();
		try {
			if(selectResultList.size() < selectMaxNum){
				if(selectedObjs.size() > 0){
					int addCount = selectMaxNum - selectResultList.size();
					addCount = Math.min(addCount, selectedObjs.size());
					//把最后几个加进来
					for(int i=1;i<=addCount;i++){
						JSONObject jsonObj = new JSONObject(selectedObjs.get(selectedObjs.size() - i));
						selectResultList.add(jsonObj);
					}
				}
				
			}
			for(JSONObject obj : selectResultList){
				resultList.add(obj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		return resultList;
	}
	
	@Override
	protected void initView() {
		searchLinear = (LinearLayout) findViewById(R.id.search_linear);
		listFragment = (CustomerListFragment)getSupportFragmentManager().findFragmentById(R.id.listFragment);
		listFragment.setState(CustomerListFragment.STATE_CUSTOMER_SELECT);
		noResultView = findViewById(R.id.no_search_result);
		cache = new CustomerLocalCache(this);
		initAsyDialog();
	}

	@Override
	protected void initValue() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			titleTxt = bundle.getString("title");
			// A missing list extra becomes an empty list, so later size checks never see null.
			selectMaxNum = bundle.getInt("selectMaxNum");
			selectedObjs = bundle.getStringArrayList("selectedObjs");
			if(selectedObjs == null){
				selectedObjs = new ArrayList<String>();
			}
			try {
				JSONObject jsonObj;
				if(selectedObjs != null && selectedObjs.size() > 0){
					List<String> hasValues = new ArrayList<String>();
					for(int i=0;i<selectedObjs.size();i++){
						jsonObj = new JSONObject(selectedObjs.get(i));
						// Insurance entries are accepted as they are; others need a non-empty
						// phone for which getRawScrollData returns at least one cached customer in
						// the listed states.
						if("1".equals(jsonObj.optString("is_insurance"))){
							selectResultList.add(jsonObj);
							hasValues.add(selectedObjs.get(i));
						}else{
							// A missing "phone" throws, and the catch outside the loop skips the
							// remaining entries and the removeAll.
							if(GeneralUtil.strNotNull(jsonObj.getString("phone"))){
								List<Customer> queryResult = 
										cache.getRawScrollData(0, 0, jsonObj.getString("phone"), "'ADD1','EDIT1','NORMAL','ADD','EDIT'", "id desc");
								if(queryResult != null && queryResult.size() > 0){
									selectResultList.add(jsonObj);
									hasValues.add(selectedObjs.get(i));
								}
							}
						}
						
					}
					// Accepted strings are removed by equality, duplicates included, leaving only
					// leftovers.
					selectedObjs.removeAll(hasValues);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(GeneralUtil.strNotNull(titleTxt))
			setTitle(titleTxt);
		else
			setTitle("客户列表");
	}
	
	public void refreshSearchViews(JSONArray arr){
		if(noResultView != null){
			// A null array hides the empty-result view; only a non-null empty array shows it.
			if(arr != null && arr.length() == 0){
				noResultView.setVisibility(View.VISIBLE);
			}else{
				noResultView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void recycle() {
		// New lists rather than clear(), so any list already passed elsewhere keeps its contents.
		selectResultList = new ArrayList<JSONObject>(); //选择结果
		mAdapter = null;
		selectedObjs = new ArrayList<String>();
	}
	
}
