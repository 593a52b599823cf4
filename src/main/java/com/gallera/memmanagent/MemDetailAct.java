/*
 * Shows one member's details, fetched from the server by the ID passed in the launching intent.
 * initValue reads the ID and avatar extras and starts loadMemInfo. A successful response goes
 * through fillCustomerData and then setListeners. Tapping the phone icon opens a confirmation
 * dialog that places the call.
 */
package com.gallera.memmanagent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MemDetailAct extends BaseActivity {

	private ImageView headImg;
	private TextView nameTxt,orderCountTxt,orderTotalTxt,invitCountTxt,telTxt,sexTxt;
	private ImageView telImg;
	private String memID;
	private BaseDialog dialog;
	private LinearLayout cardsLinear;
	/**
	 * Drawable resource for the avatar, read from the "sex" extra; img_contact_default is used
	 * when the extra is absent.
	 */
	private Integer sexResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mem_detail);
	}

	/**
	 * Must run after fillCustomerData, because the number is read back from telTxt. Spaces are
	 * removed, so "138 0000 0000" is dialled as "13800000000". When the text is blank, no click
	 * listener is attached.
	 */
	public void setListeners(){

		final String localphone = telTxt.getText().toString().replaceAll(" ", "");

		if(localphone.trim().length()>0){
			telImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The dialog is built on the first tap and reused afterwards, so its confirm
					// action and text keep the number captured at that time.
					if(dialog==null){
						dialog = new BaseDialog(MemDetailAct.this,new BaseDialog.OnConfirmAct() {
							
							@Override
							public void confirmAct() {
								Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+localphone));
								startActivity(intent);
								dialog.dismiss();
							}
						});
						dialog.setTitle("拨打提示");
						dialog.setContentText("电话："+localphone);
					}

					// Skipping show while the dialog is already visible stops repeated taps from
					// stacking calls to show.
					if(dialog!=null&&!dialog.isShowing()){
						dialog.show();
					}
				}
			});

		}

	}

	@Override
	protected void initView() {

		headImg = (ImageView) findViewById(R.id.img_icon);
		nameTxt = (TextView) findViewById(R.id.name_txt);
		orderCountTxt = (TextView) findViewById(R.id.order_order_count_txt);
		orderTotalTxt = (TextView) findViewById(R.id.order_total_money_txt);
		invitCountTxt= (TextView) findViewById(R.id.order_invit_count_txt);
		telTxt = (TextView) findViewById(R.id.tel_txt);
		telImg = (ImageView) findViewById(R.id.tel_img);
		sexTxt = (TextView) findViewById(R.id.sexTextView);

		cardsLinear = (LinearLayout) findViewById(R.id.linear_cards);

		findViewById(R.id.top_bar_bottom_line).setVisibility(View.GONE);
	}

	@Override
	protected void initValue() {
		setTitle("客户详情");

		memID = getIntent().getStringExtra("memID");
		sexResId = getIntent().getIntExtra("sex", R.drawable.img_contact_default);

		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs last so that memID is set before the request parameters are built.
		loadMemInfo();
	}

	private void loadMemInfo(){
		// The request is bound to this activity's lifecycle through bindLifecycel.
		NetHelper.bindLifecycel(this).post("https://crm.example/api/member/info").addParameters(new Action1<ArrayMap<String, String>>() {
			@Override
			public void call(ArrayMap<String, String> parameters) {
				parameters.put("member_id",memID);
			}
		}).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				try {
					JSONObject JsonToken = new JSONObject(result);

					// Only a status of "1" counts as success. Any other status leaves the screen
					// unfilled and shows no message, and malformed JSON is only logged.
					if (JsonToken.optString("status").equals("1")) {
						String data = JsonToken.optString("data");
						fillCustomerData(data);

						// Called after filling so that telTxt already holds the number when the
						// listener reads it.
						setListeners();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorType, String error) {
				// Network or server errors are shown as a centred toast with the error text.
				GeneralUtil.toastShowCenter(MemDetailAct.this, error);
			}
		});
	}

	@Override
	protected void recycle() {
	}

	public void fillCustomerData(String dataStr) {

		// Clearing first means a repeated fill does not stack duplicate ID-card rows.
		cardsLinear.removeAllViews();

		headImg.setImageResource(sexResId);

		try {
			JSONObject dataObj = new JSONObject(dataStr);
			// getString throws when a key is missing, which skips every field after it. The
			// optString fields below fall back to defaults instead.
			nameTxt.setText(dataObj.getString("realname"));

			String ordernum = dataObj.optString("ordernum");
			String price = dataObj.optString("price");
			String invitation = dataObj.optString("invitation");
			// When strNotNull rejects a value, zeros are shown instead: "0" orders, "0.00" total,
			// "0" invitations.
			orderCountTxt.setText(GeneralUtil.strNotNull(ordernum)?ordernum:"0");
			orderTotalTxt.setText(GeneralUtil.strNotNull(price)?price:"0.00");
			invitCountTxt.setText(GeneralUtil.strNotNull(invitation)?invitation:"0");

			String phoneStr = dataObj.getString("phone");
			// An empty phone number hides the call icon, so setListeners then attaches no
			// listener.
			if (phoneStr != null&& phoneStr.length() > 0) {
				telTxt.setText(phoneStr);
				telImg.setVisibility(View.VISIBLE);
			} else {
				telImg.setVisibility(View.GONE);
			}

			String sexType = dataObj.getString("sex");
			sexTxt.setText(GeneralUtil.getSexValue(sexType));

			String idnumber = dataObj.optString("idnumber");
			// A single ID-card row is added only when an ID number is present. Its label comes
			// from the idtype code, and its divider is hidden.
			if(GeneralUtil.strNotNull(idnumber)){
				View cardView = LayoutInflater.from(this).inflate(R.layout.item_customer_detail_card, null);
				TextView desText = (TextView) cardView.findViewById(R.id.descri_txt);
				TextView contentText = (TextView) cardView.findViewById(R.id.context_txt);
				desText.setText(GeneralUtil.getCardTypeName(dataObj.getString("idtype")));
				contentText.setText(dataObj.getString("idnumber"));

				cardView.findViewById(R.id.lineview).setVisibility(View.GONE);
				cardsLinear.addView(cardView);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
