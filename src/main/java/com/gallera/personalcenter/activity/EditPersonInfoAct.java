/*
 * Edits one profile field, chosen by intent extras, and saves it to the server. initValue reads
 * the title, hint, current value, field key, line count and maxLength, then sets up one of three
 * modes: plain text, ID number, or name. The ID number is read-only once real-name verified, and
 * the name mode is read-only with a notice and no save button. On save, getValue picks the active
 * input and check validates it by type. A POST then sends assistant_id plus the value under the
 * type key. On success the value is written into PersonalInfoAct.userInfoObj so the previous
 * screen sees it, and the activity finishes.
 */
package com.gallera.personalcenter.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.ClearEditText;
import com.gallera.weilv.widget.LoadingDialog;

/**
 * 编辑用户信息时点进来的修改页面
 * 
 */
public class EditPersonInfoAct extends BaseActivity {
	private String titleStr;
	private String hintStr;
	private String value;
	/**
	 * type is the profile key. It selects the input mode and also names the request parameter.
	 */
	private String type;
	/**
	 * linenum and maxLength arrive as Strings and are parsed with Integer.parseInt in initValue,
	 * so both extras must hold numeric text.
	 */
	private String linenum;
	private String maxLength;

	private TextView wran_txt,show_txt;
	private EditText name_edit;
	private ClearEditText editTxt,cardEdtTxt;
	private TextView cardType;

    private LinearLayout cardLinear,cardTypeLinear;
	/**
	 * The dialog is created in initView, shown while the request parameters are built, and
	 * dismissed in both callbacks.
	 */
	private LoadingDialog dialog;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_info);
	}

	/**
	 * This is called only for types other than name, so the name mode gets no save action.
	 */
	private void setListeners() {

		setOtherTitle("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveUserInfo();
			}
		});
		
	}

	public void saveUserInfo(){
		final String value = getValue();
		// When validation fails, check has already shown a toast, and nothing is posted.
		if (check(value)){
			NetHelper.bindLifecycel(this).post("https://api.travel.example/profile/profile/update_batch")
					.addParameters(new Action1<ArrayMap<String, String>>() {
						@Override
						public void call(ArrayMap<String, String> param) {
							dialog.setMessage("正在初始化信息...");
							dialog.show();
							// 赋值
							param.put("assistant_id", UserInfoCache.getUserBaseInfo(EditPersonInfoAct.this, "id"));
							// The value goes under the key named by type. For example, type
							// "email" sends an email parameter holding the typed text.
							param.put(type, getValue());
						}
					}).resultString(new StringCallback() {
				@Override
				public void onSucceed(String result) {
					JSONObject jsonObject = JSON.parseObject(result);
					// Only status "1" counts as success. Any other response shows the server's msg
					// in a toast.
					if (jsonObject.containsKey("status") && jsonObject.getString("status").equals("1")) {

						// The shared static userInfoObj is updated in place, so PersonalInfoAct
						// can show the new value without fetching again. finish runs only when
						// that object and its data are present; otherwise the screen stays open.
						if (PersonalInfoAct.userInfoObj != null && PersonalInfoAct.userInfoObj.containsKey("data")) {
							JSONObject data = PersonalInfoAct.userInfoObj.getJSONObject("data");
							if (data != null) {
								JSONObject base_info = data.getJSONObject("base_info");
								base_info.put(type,getValue());
								finish();
							}
						}

					} else {
						GeneralUtil.toastShowCenter(EditPersonInfoAct.this, jsonObject.getString("msg"));
					}
					dialog.dismiss();
				}

				@Override
				public void onError(int errorType, String error) {
					GeneralUtil.toastShowCenter(EditPersonInfoAct.this, "获取数据失败！");
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Only four types are validated. Any other type, such as a hypothetical "nickname", leaves
	 * isCheck true and passes unchecked.
	 */
	private boolean check(final String value){
		boolean isCheck = true;
		String str = "";

		if (type.equals("identity_number")){
			isCheck = GeneralUtil.isIDCard(value);
			str = "请输入正确的身份证号";
		}else if (type.equals("telephone")){
			isCheck = GeneralUtil.isTel(value);
			str = "您填写的固定电话号码不正确！";
		}else if (type.equals("qq")){
			isCheck = GeneralUtil.isQQ(value);
			str = "请输入正确的QQ号";
		}else if (type.equals("email")){
			isCheck = GeneralUtil.isEmail(value);
			str = "请输入正确的邮箱";
		}

		// str is empty only when isCheck is true, so the toast never shows empty text.
		if (!isCheck){
			GeneralUtil.toastShowCenter(this,str);
		}

		return isCheck;
	}

	/* 获取Value */
	protected String getValue() {
		String value = editTxt.getText().toString();
		// For identity_number the text comes from the card field; every other type reads editTxt.
		if (type.equals("identity_number")) {
			value = cardEdtTxt.getText().toString();
		}
		return value;
	}

	@Override
	protected void initView() {
		editTxt = (ClearEditText) findViewById(R.id.edittext);
		name_edit = (EditText) findViewById(R.id.name_edit);
		cardLinear =(LinearLayout) findViewById(R.id.cardLinear);
		cardTypeLinear = (LinearLayout) findViewById(R.id.cardtypeLinear);
		show_txt = (TextView) findViewById(R.id.show_txt);
		cardType = (TextView) findViewById(R.id.cardType);
		cardEdtTxt = (ClearEditText) findViewById(R.id.cardNum);
		wran_txt = (TextView) findViewById(R.id.wran_txt);

		dialog = LoadingDialog.createDialog(this);

	}

	@Override
	protected void initValue() {
		// Without extras, every field stays null, and the parse and type checks below would throw.
		// Callers therefore have to pass all six extras.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			titleStr = bundle.getString("title");
			hintStr = bundle.getString("hint");
			value = bundle.getString("value");
			type = bundle.getString("type");
			linenum = bundle.getString("line");
			maxLength=bundle.getString("maxLength");
		}
		setTitle(titleStr);
		int maxInt=Integer.parseInt(maxLength);//maxLength转化为int类型
		if (!type.equals("identity_number")) {
			editTxt.setVisibility(View.VISIBLE);
			editTxt.setEnabled(true);
			cardLinear.setVisibility(View.GONE);
			editTxt.setHint(hintStr);
			editTxt.setText(value);
			editTxt.setLines(Integer.parseInt(linenum));

			// A maxLength of 0 or below leaves the input unlimited. For example, "18" caps it at
			// 18 characters, while "0" adds no filter.
			if (maxInt > 0){
				InputFilter filters[] = {new InputFilter.LengthFilter(maxInt)};
				editTxt.setFilters(filters);
			}
		} else { // 身份证信息
			editTxt.setVisibility(View.GONE);
			cardLinear.setVisibility(View.VISIBLE);
			cardEdtTxt.setHint(hintStr);
			cardEdtTxt.setText(value);
			// show_txt mirrors the value for the read-only display used once the user is verified.
			show_txt.setText(value);
			show_txt.setLines(Integer.parseInt(linenum));
			cardEdtTxt.setLines(Integer.parseInt(linenum));
			if (maxInt > 0){
				InputFilter filters[] = {new InputFilter.LengthFilter(maxInt)};
				cardEdtTxt.setFilters(filters);
			}
			name_edit.setVisibility(View.GONE);
			name_edit.setEnabled(false);
			editTxt.setEnabled(false);

			//"2":已实名认证，证件信息不可修改
			if("2".equals(UserInfoCache.getUserBaseInfo(this,"is_real_name"))){
				// In the verified state, the card field is hidden and disabled but still holds the
				// original value. Saving would therefore send that unchanged text.
				wran_txt.setText("您已完成实名认证，证件信息不可更改");
				wran_txt.setVisibility(View.VISIBLE);
				cardEdtTxt.setEnabled(false);

				show_txt.setVisibility(View.VISIBLE);
				cardEdtTxt.setVisibility(View.GONE);
			}else {
				wran_txt.setVisibility(View.GONE);
				cardEdtTxt.setEnabled(true);

				show_txt.setVisibility(View.GONE);
				cardEdtTxt.setVisibility(View.VISIBLE);
			}
		}
		//判断是否属于姓名
		if("name".equals(type)){
			wran_txt.setVisibility(View.VISIBLE);
			name_edit.setVisibility(View.VISIBLE);
			editTxt.setVisibility(View.GONE);
			name_edit.setEnabled(false);
			name_edit.setText(value);
			// The notice points to the store when getAssistantType reports store_info, and to the
			// seller otherwise.
			if(UserInfoCache.getAssistantType(this,"store_info")){
				wran_txt.setText("如您的姓名有误，请联系所属门店进行更正");
			}else{
				wran_txt.setText("如您的姓名有误，请联系所属销售商进行更正");
			}
		}else{
			name_edit.setVisibility(View.GONE);
			name_edit.setEnabled(false);
			editTxt.setVisibility(View.VISIBLE);
			// Only the editable modes get the save button.
			setListeners();
		}

	}

	@Override
	protected void recycle() {

	}

}
