/*
 * Lists insurance options handed in through the "insurancedatas" extra, with the "chooseinsuance"
 * value marking the current choice. The adapter reports each new choice through its callback, and
 * the title's confirm button returns the choice to the caller with result code 5. Tapping a row
 * opens the detail screen for that option's insurance_sn. loadData can instead fetch a fixed list
 * from the network and replace the adapter contents.
 */
package com.gallera.tour.activity.calendar_activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.ListCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.order.activity.InsureDetialDialogActivity;
import com.gallera.tour.adapter.InsurancemsgAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.widget.NoScrollListView;

import java.util.List;

/**
 * 保险信息
 */
public class InsuranceMsgActivity  extends BaseActivity{
	private NoScrollListView lv_preference;// 保险信息
	private Dialog progressDialog;//弹框
	private List<InsurancemsgBean> insurancedatas;//保险信息
	private InsurancemsgAdapter insurancemsgAdapter;//保险信息的适配器
	/**
	 * Starts from the "chooseinsuance" extra (0 when absent), changes through the adapter
	 * callback, and is what confirm returns.
	 */
	private int chooseinsuances ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chooseinsuances = getIntent().getIntExtra("chooseinsuance", 0);
		// Unchecked cast; the extra must be a serializable List of InsurancemsgBean.
		insurancedatas = (List<InsurancemsgBean>) getIntent().getSerializableExtra("insurancedatas");
		setContentView(R.layout.activity_insurancemsg);
		setTitle("保险信息");
		// initListener uses lv_preference, which initView assigns, so initView must already have
		// run by this point.
		initListener();
	}

	@Override
	protected void initView() {
		lv_preference = (NoScrollListView)this. findViewById(R.id.lv_preference);
		progressDialog = GeneralUtil.createDialog(this, "正在加载中..."); //加载数据弹框效果
	}

	@Override
	protected void initValue() {
		setOtherTitle("确定", new View.OnClickListener() {//title的确定监听
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
					intent.putExtra("chooseinsuance", chooseinsuances);
					// The caller must match result code 5 to read the "chooseinsuance" extra.
					setResult(5, intent); //用户退出界面时返回相应的值
				
				finish();
			}
		});
		// The adapter gets the starting choice so it can mark it before any tap.
		insurancemsgAdapter = new InsurancemsgAdapter(chooseinsuances);
		insurancemsgAdapter.addList(insurancedatas);
		insurancemsgAdapter.setChooseInsurance(new InsurancemsgAdapter.ChooseInsurance() {//选择保险的回调方法

			@Override
			public void isChooseInsurance(int chooseInsurance) {
				chooseinsuances = chooseInsurance;
			}
		});
		
		
		
		
		lv_preference.setAdapter(insurancemsgAdapter);
	}
  
	/**
	 * 初始化监听事件
	 */
	private void initListener() {
	
		lv_preference.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long id) {
				InsurancemsgBean insurancemsg = (InsurancemsgBean) adapter.getItemAtPosition(position);
				Intent intent = new Intent(InsuranceMsgActivity.this, InsureDetialDialogActivity.class);
				intent.putExtra("insurance_sn", insurancemsg.getInsurance_sn());
				// The detail screen is always asked for a schedule of "1" day.
				intent.putExtra("schedule_days", "1");
				startActivity(intent);
				
			}
		});
		
	}

	/**
	 * 加载页面
	 */
	private void loadDataPage() {
		// Without a network connection only a toast is shown and nothing is requested.
		if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			if (progressDialog != null) {
				progressDialog.show();
			}

			// 加载保险信息数据
			loadData();
		} else {
			GeneralUtil.toastShowCenter(getApplicationContext(), "请检查网络！");
		}
	}
	
	@Override
    protected void recycle() {}
	
	private void loadData() {
        JsonStyle style = new JsonStyle("1","0");
        // Responses are read with the list under "data" and the message under "msg".
        style.dataKey = "data";
        style.messageKey = "msg";
        NetHelper.bindLifecycel(this).post("https://www.travel.example/insurance/api/ary").addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
            	// The request parameters are fixed: type_id "1" and schedule_days "2".
            	parameters.put("type_id", "1");
				parameters.put("schedule_days", "2");
            }
        }).setJsonStyle(style).printData().resultList(InsurancemsgBean.class,new ListCallback<InsurancemsgBean>() {
            @Override
            public void resultBeanList(List<InsurancemsgBean> datas) {
                if (progressDialog != null) {
    				progressDialog.dismiss();
    			}

    			// Clearing first leaves the list with only the freshly loaded items.
    			insurancemsgAdapter.clear();
    			insurancemsgAdapter.replaceAll(datas);
            }
            @Override
            public void onError(int errorType, String error) {
            	if (progressDialog != null) {
    				progressDialog.dismiss();
    			}
                // The toast uses the application context, so it still works if this activity is
                // gone.
                GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(),"获取保险信息失败");
            }
        });
	}
	
}
