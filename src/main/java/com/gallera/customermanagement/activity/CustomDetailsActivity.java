/*
 * Shows one customer's details loaded from the server and sends taps on its rows to related
 * screens. The customer id and type arrive as intent extras. Type "m" changes the labels, shows
 * the trade-record row and picks the member edit screen; any other value is handled as a local
 * customer. loadDataPage checks connectivity before loadData posts id and type and fills the views
 * from the reply. The raw reply is kept for the edit screen, and every return from a screen
 * started for a result triggers a reload.
 */
package com.gallera.customermanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.widget.RoundImageView2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @plus 客户详情
 */
public class CustomDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView top_back;
	private RoundImageView2 head;
	/**
	 * jsonResults stays null until the first successful load, so the edit screen receives a null
	 * extra if it is opened before then.
	 */
	private String jsonResults, type, id;
	private TextView tv_more, ass_name, tv_wxh, tv_tel, tv_regist, tv_group;
	private RelativeLayout rl_details_group, rl_details_sales, rl_details_jilu, rl_details_foot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");// 参数:客户ID
		type = getIntent().getStringExtra("type");// 参数:客户类型 m:会员;其他:本地客户
		setContentView(R.layout.activity_mycustomer_details);
		// initListener dereferences views that initView assigns, so initView must already have run
		// by this point.
		initListener();
		loadDataPage();
	}

	@Override
	protected void initView() {
		top_back = (ImageView) findViewById(R.id.top_back);
		tv_more = (TextView) findViewById(R.id.tv_more);
		head = (RoundImageView2) findViewById(R.id.head);
		ass_name = (TextView) findViewById(R.id.ass_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_wxh = (TextView) findViewById(R.id.tv_wxh);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_group = (TextView) findViewById(R.id.tv_group);
		rl_details_group = (RelativeLayout) findViewById(R.id.rl_details_group);
		rl_details_sales = (RelativeLayout) findViewById(R.id.rl_details_sales);
		rl_details_jilu = (RelativeLayout) findViewById(R.id.rl_details_jilu);
		rl_details_foot = (RelativeLayout) findViewById(R.id.rl_details_foot);
		// Calling equals on the literal keeps this null-tolerant: a missing type extra falls into
		// the local-customer branch.
		if ("m".equals(type)) {
			tv_regist.setText("注册");
			rl_details_jilu.setVisibility(View.VISIBLE);
		} else {
			tv_regist.setText("本地");
			rl_details_jilu.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initValue() {
	}

	private void initListener() {
		top_back.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		rl_details_group.setOnClickListener(this);
		rl_details_sales.setOnClickListener(this);
		rl_details_jilu.setOnClickListener(this);
		rl_details_foot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.tv_more:// 修改客户信息页面
			Intent intent;
			// The same type test picks the edit screen, so member and local customers each get
			// their own form, and both receive the cached reply.
			if ("m".equals(type)) {
				intent = new Intent(WeiLvApplication.getApplication(), CheckAndModifyCustomActivity.class);
			} else {
				intent = new Intent(WeiLvApplication.getApplication(), CheckAndModifyFmCustomActivity.class);
			}
			intent.putExtra("id", id);
			intent.putExtra("type", type);
			intent.putExtra("jsonResults", jsonResults);
			startActivity(intent);
			break;
		case R.id.rl_details_group:// 设置分组
			intent = new Intent(WeiLvApplication.getApplication(), SelectGroupActivity.class);
			// The group screen gets type and id joined by an underscore, for example type "m" and
			// id "12" give "m_12". Request code 200 makes onActivityResult reload, so a new group
			// name appears on return.
			intent.putExtra("id", type.concat("_").concat(id));
			startActivityForResult(intent, 200);
			break;
		case R.id.rl_details_sales:// 销售顾问列表页
			intent = new Intent(WeiLvApplication.getApplication(), AssistantListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_details_jilu:// 交易记录
			intent = new Intent(WeiLvApplication.getApplication(), CustomDealActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.rl_details_foot:// 客户足迹
			intent = new Intent(WeiLvApplication.getApplication(), HistoryActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 加载数据 */
	private void loadDataPage() {
		if (NetworkUtil.isNetworkAvailable(WeiLvApplication.getApplication())) {
			loadData();
		} else {
			GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(),
					"请检查网络！");
		}
	}

	/**
	 * 加载详情数据
	 */
	private void loadData() {
		// JsonStyle tells the net layer which keys hold the status, the payload and the message,
		// and that a status of "succeed" counts as success. onSucceed then reads fields such as
		// realname from the top level of result.
		JsonStyle jsonStyle = new JsonStyle("succeed");
		jsonStyle.statusKey = "status";
		jsonStyle.dataKey = "data";
		jsonStyle.messageKey = "message";
		NetHelper.bindLifecycel(this).post("https://www.travel-app.example/v1/customer_v1/info")
				.addParameters(new Action1<ArrayMap<String, String>>() {
					@Override
					public void call(ArrayMap<String, String> parameters) {
						parameters.put("id", id);
						parameters.put("type", type);
					}
				}).setJsonStyle(jsonStyle).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				GeneralUtil.LogMsg("wjz", result);
				jsonResults = result;
				try {
					JSONObject jsonObj = new JSONObject(result);
					ass_name.setText(jsonObj.optString("realname"));
					tv_tel.setText(jsonObj.optString("phone"));
					// The text is only replaced when strNotNull accepts the value; otherwise the
					// layout's existing text stays.
					if (GeneralUtil.strNotNull((jsonObj.optString("wx_num")))) {
						tv_wxh.setText(jsonObj.optString("wx_num"));
					}
					tv_group.setText(jsonObj.optString("g_name"));
					// An empty value skips Glide, so head keeps whatever drawable it already has;
					// otherwise the placeholder shows until the image arrives.
					if (GeneralUtil.strNotNull(jsonObj.optString("avater"))) {
						Glide.with(WeiLvApplication.getApplication())
								.load(jsonObj.optString("avater"))
								.placeholder(R.drawable.ass_default_men_head)
								.into(head);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorType, String error) {
				// A failure only shows a toast; the views keep the values from any earlier load.
				GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "获取数据失败");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload runs whatever the requestCode or resultCode is, so even a cancelled return
		// fetches the data again.
		loadDataPage();
	}

	@Override
	protected void recycle() {

	}
}
