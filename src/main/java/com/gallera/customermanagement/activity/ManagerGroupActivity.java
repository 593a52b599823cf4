/*
 * Lists the current assistant's customer groups and lets the user add, rename and delete them
 * through server POST requests. Each onStart shows the loading dialog and fetches the list into
 * the adapter. Tapping a row opens the edit dialog. The add button opens the same dialog for a new
 * group. The adapter sends a Message carrying a group id to the handler, which opens a bottom
 * delete menu. After any successful change, flag is set, so leaving the screen returns to
 * MyCustomerActivity instead of just finishing.
 */
package com.gallera.customermanagement.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.customermanagement.adapter.ManagerGroupAdapter;
import com.gallera.customermanagement.bean.AddGroupDialog;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组管理
 */
@SuppressLint("InflateParams")
public class ManagerGroupActivity extends BaseActivity implements View.OnClickListener{

	private ListView listGroup;
	private ManagerGroupAdapter adapter;
	private AddGroupDialog dialog;
	private TextView addGroup;
	private LoadingDialog loading;
	/**
	 * Id of the group the next edit or delete targets. A row tap or a handler message sets it, and
	 * the add path clears it to empty.
	 */
	private String gId;
	private AlertDialog menuDialog;
	/**
	 * Becomes true after any successful add, edit or delete, and setStart reads it to choose how
	 * to leave.
	 */
	private boolean flag;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			gId=msg.obj.toString();
			showDeleteMenu();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_group);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// loading is created in initView, so initView must have run before this. Fetching here
		// refreshes the list every time the activity returns to the foreground.
		loading.show();
		getCustomerGroup();
	}
	
	@Override
	protected void initView() {
		loading=LoadingDialog.createDialog(this);
		loading.setMessage("");
		listGroup=(ListView) findViewById(R.id.list_group);
		addGroup=(TextView) findViewById(R.id.add_group);
		adapter=new ManagerGroupAdapter(this, handler);
		listGroup.setAdapter(adapter);
		setListener();
	}

	private void setListener() {
		addGroup.setOnClickListener(this);
		listGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name=adapter.getItem(position).optString("g_name");
				// A row named as the default group cannot be edited, and tapping it does nothing.
				// Any other row stores its id in gId first, so a save in the dialog edits that
				// group.
				if(!"默认分组".equals(name)){
					gId=adapter.getItem(position).optString("g_id");
					dialog.showTitle("编辑分组", name, 1);
					adapter.setIndex(-1);
				}
			}
		});
	}

	@Override
	protected void initValue() {
		setTitle("分组管理");
		dialog=new AddGroupDialog(this, new AddGroupDialog.Call() {
			@Override
			public void call(String content, int flag) {
				if(flag==0){
					loading.setMessage("正在添加新分组");
					gId="";
					addGroup(content);
				}else{
					loading.setMessage("正在编辑分组");
					addGroup(content);
				}
			}
		});
		setOtherTitle("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setStart();
			}
		});
		otherTxt.setTextColor(getResources().getColor(R.color.customer_word_color));
		// Only the first fetch uses this text. Later fetches triggered by add, edit or delete
		// reuse whatever message was last set.
		loading.setMessage("正在获取分组列表!");
	}

	/**
	 * 获取分组
	 */
	private void getCustomerGroup(){
		ArrayMap<String,String> map=new ArrayMap<>();
		map.put("assistant_id", UserUtils.getHousekeeperId());
		NetHelper.bindLifecycel(this).post("https://www.app-server.example/v1/member_customer_group/list_group").setParameters(map).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				try {
					// The dialog closes before parsing, so it is gone even if the JSON is
					// malformed. The broad catch also covers exceptions thrown inside
					// getGroupData.
					loading.dismiss();
					JSONObject obj=new JSONObject(result);
					String status=obj.optString("status");
					if("succeed".equals(status)){
						getGroupData(obj);
					}else{
						GeneralUtil.toastShowCenter(ManagerGroupActivity.this, obj.optString("message"));
					}
				} catch (Exception e) {
					GeneralUtil.toastShowCenter(ManagerGroupActivity.this, "获取分组列表失败！");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(int errorType, String result) {
				loading.dismiss();
				GeneralUtil.toastShowCenter(ManagerGroupActivity.this, "获取分组列表失败！");
			}
		});
	}
	
	/**
	 * 获取分组
	 * @param object
	 * @throws Exception
	 */
	private void getGroupData(JSONObject object) throws Exception {
		// optJSONArray gives null when "data" is missing or is not an array, and that null is
		// handed to the adapter as is.
		JSONArray array=object.optJSONArray("data");
		adapter.setData(array);
	}
	
	/**
	 * 添加分组
	 * @param groupName
	 */
	private void addGroup(String groupName){
		loading.show();
		ArrayMap<String,String> map=new ArrayMap<>();
		map.put("assistant_id", UserUtils.getHousekeeperId());
		map.put("g_name", groupName);
		// One endpoint serves both cases: an empty gId creates a group, and a non-empty gId
		// renames that group.
		if(!TextUtils.isEmpty(gId)){
			map.put("g_id", gId);
		}
		NetHelper.bindLifecycel(this).post("https://www.app-server.example/v1/member_customer_group/add_group").setParameters(map).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				try {
					JSONObject obj=new JSONObject(result);
					String status=obj.optString("status");
					if("succeed".equals(status)){
						// The loading dialog stays visible on success. getCustomerGroup dismisses
						// it once the refreshed list arrives.
						getCustomerGroup();
						flag=true;
						GeneralUtil.toastShowCenter(ManagerGroupActivity.this, "操作成功!");
					}else{
						loading.dismiss();
						GeneralUtil.toastShowCenter(ManagerGroupActivity.this, obj.optString("message"));
					}
				} catch (JSONException e) {
					loading.dismiss();
					GeneralUtil.toastShowCenter(ManagerGroupActivity.this, "操作失败!");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(int errorType, String result) {
				loading.dismiss();
				GeneralUtil.toastShowCenter(ManagerGroupActivity.this, "操作失败!");
			}
		});
	}
	
	/**
	 * 删除分组
	 */
	private void deleteGroup(){
		loading.setMessage("正在删除分组!");
		loading.show();
		ArrayMap<String,String> map=new ArrayMap<>();
		map.put("assistant_id", UserUtils.getHousekeeperId());
		// gId here is the id delivered by the adapter's message to the handler.
		map.put("g_id", gId);
		NetHelper.bindLifecycel(this).post("https://www.app-server.example/v1/member_customer_group/delete_group").setParameters(map).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				try {
					JSONObject obj=new JSONObject(result);
					String status=obj.optString("status");
					if("succeed".equals(status)){
						// No toast on success. Loading stays shown until the refetch dismisses it.
						getCustomerGroup();
						flag=true;
					}else{
						loading.dismiss();
						GeneralUtil.toastShowCenter(ManagerGroupActivity.this, obj.optString("message"));
					}
				} catch (JSONException e) {
					loading.dismiss();
					GeneralUtil.toastShowCenter(ManagerGroupActivity.this, "删除分组失败!");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(int errorType, String result) {
				loading.dismiss();
				GeneralUtil.toastShowCenter(ManagerGroupActivity.this, "删除分组失败!");
			}
		});
	}
	
	/**
	 * 弹出对话框
	 */
	protected void showDeleteMenu() {
		// The menu is built once and reused, and later calls only show it again. show() runs
		// before setContentView so the custom layout replaces the content AlertDialog installs on
		// first show.
		if(menuDialog==null){
			menuDialog = new AlertDialog.Builder(this).create();
			Window  mWindow=menuDialog.getWindow();
			mWindow.setGravity(Gravity.BOTTOM);
			mWindow.setWindowAnimations(R.style.mystyle);
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.show();
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_group, null);
			TextView delete=(TextView) view.findViewById(R.id.delete_group);
			TextView cancle=(TextView) view.findViewById(R.id.alterdialog_cancel);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(this);
			cancle.setOnClickListener(this);
			menuDialog.setContentView(view);
			WindowManager.LayoutParams params=mWindow.getAttributes();
			// The menu is 98% of scW wide: for example, scW 1080 gives (int) 1058.4 = 1058.
			params.width=(int) (0.98*scW);
			mWindow.setAttributes(params);
		}else{
			if(!menuDialog.isShowing()){
				menuDialog.show();
			}	
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_group:
			dialog.showTitle("添加新分组",0);
			adapter.setIndex(-1);
			break;
		case R.id.delete_group:
			// Closes the menu before the request starts, then deletes the group whose id the
			// handler stored in gId.
			if(menuDialog!=null&&menuDialog.isShowing()){
				menuDialog.dismiss();
			}
			adapter.setIndex(-1);
			deleteGroup();
			break;
		case R.id.alterdialog_cancel:
			if(menuDialog!=null&&menuDialog.isShowing()){
				menuDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void recycle() {
		
	}
	
	@Override
	public void backListener() {
		setStart();
	}
	
	@Override
	public void onBackPressed() {
		setStart();
	}

	/**
	 * 返回我的客户页面
	 */
	private void setStart() {
		// After a change, MyCustomerActivity is restarted with CLEAR_TOP and SINGLE_TOP. This
		// drops the activities above an existing instance and reuses that instance rather than
		// creating a new one. With no change, the screen simply finishes.
		if(flag){
			Intent intent=new Intent(this,MyCustomerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else{
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// No enter animation (0) for the screen underneath, and activity_close as the exit
		// animation. The override applies to every finish call, including setStart's.
		overridePendingTransition(0, R.anim.activity_close);
	}
}
