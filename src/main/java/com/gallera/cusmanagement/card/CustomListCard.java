/*
 * Binds one customer row in a list from a JSON item: name, gender icon, first certificate and, in
 * edit mode, a selection mark. Each initData call rebuilds the row, drops any call dialog left
 * from the previous customer, and wires the phone icon to a confirmation dialog whose confirm
 * button places a call. initView must run first, since initData writes to the views it looks up.
 */
package com.gallera.cusmanagement.card;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.BaseDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomListCard extends BaseCard{
	
	private ImageView selectStateImg;
	private ImageView iconImg;
	private TextView nameTxt;
	private TextView tag1;
	private TextView tag2;
	private TextView cardTextView;
	private TextView cardType;
	private ImageView telImg;
	private View lineView;
	private BaseDialog dialog;
	
	@Override
	public int getLayoutId() {
		return R.layout.item_customer_list_layout;
	}

	@Override
	protected void initView(View root) {
		selectStateImg = root.findViewById(R.id.select_state_img);
		iconImg = root.findViewById(R.id.icon_img);
		nameTxt = root.findViewById(R.id.nameTxt);
		tag1 = root.findViewById(R.id.tag1);
		tag2 = root.findViewById(R.id.tag2);
		cardTextView = root.findViewById(R.id.card_no);
		cardType = root.findViewById(R.id.type_name);
		telImg = root.findViewById(R.id.telImg);
		lineView=root.findViewById(R.id.line_view);
	}

	@Override
	public void initData(Object map, int position) throws Exception {
		if(map!=null){
			try {
				// The item is re-parsed from its string form. A missing realname, sex or
				// certificate key throws JSONException, which is printed and ends the binding,
				// leaving the later views as they were.
				final JSONObject obj = new JSONObject(map.toString());
				nameTxt.setText(obj.getString("realname"));
				telImg.setVisibility(View.VISIBLE);
				// optBoolean gives false for an absent key, so items without isEdit hide the
				// selection mark.
				if (obj.optBoolean("isEdit")){
					selectStateImg.setVisibility(View.VISIBLE);
					if (obj.optBoolean("deleteSelect")){
						selectStateImg.setImageResource(R.drawable.time_select);
					}else {
						selectStateImg.setImageResource(R.drawable.time_normal);
					}
				}else {
					selectStateImg.setVisibility(View.GONE);
				}

				JSONArray extendArr = obj.optJSONArray("extend");
				if (extendArr!=null&&extendArr.length()>0){
					// Only the first certificate is shown, with its type code turned into a label
					// by GeneralUtil and followed by a colon.
					JSONObject extendObj = extendArr.getJSONObject(0);
					cardType.setText(GeneralUtil.getCardTypeName(extendObj.getString("type"))+":");
					cardTextView.setText(extendObj.getString("number"));
				}else {
					// With no certificates a placeholder label is shown and the number is cleared,
					// so a reused row does not keep an old number.
					cardType.setText("资料待完善");
					cardTextView.setText("");
				}
				
				// Only sex "2" selects the woman icon; any other value shows the man icon.
				if(obj.getString("sex").equals("2")){
					iconImg.setImageResource(R.drawable.img_orange_woman);
					iconImg.setTag(R.drawable.img_orange_woman);
				}else{
					iconImg.setImageResource(R.drawable.img_blue_man);
					iconImg.setTag(R.drawable.img_blue_man);
				}
				// Discarding the old dialog makes the next tap build one from this binding's obj.
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				dialog=null;
				telImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog is built once per binding and reused until the card is
						// bound to another customer.
						if(dialog==null){
							dialog=new BaseDialog(context,	new BaseDialog.OnConfirmAct() {
								
								@Override
								public void confirmAct() {
									try {
										// ACTION_CALL dials directly, and the phone is read from
										// obj at confirm time.
										Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+obj.getString("phone")));
										context.startActivity(intent);
										dialog.dismiss();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							try {
								dialog.setTitleColorSize();
								dialog.setTitle("客户——"+nameTxt.getText().toString());
								dialog.setContentText(obj.getString("phone"));
								dialog.setConfirmTxt("联系客户");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(dialog!=null&&!dialog.isShowing()){
							dialog.show();
						}
						
					}
				});
				// The divider shows only while position+1 is below the inherited tag; with tag 5
				// it shows for positions 0 to 3 and is hidden at 4.
				if(position+1<tag){
					lineView.setVisibility(View.VISIBLE);
				}else{
					lineView.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
}
