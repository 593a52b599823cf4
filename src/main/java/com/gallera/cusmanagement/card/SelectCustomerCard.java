/*
 * Binds one row of a customer picker from a JSON item, showing name, phone and gender icon. The
 * selection index that SelectCustomerAct gives for the item switches the row between a selected
 * look (check mark and cancel label) and an unselected one (add label).
 */
package com.gallera.cusmanagement.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.cusmanagement.SelectCustomerAct;
import com.gallera.weilv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCustomerCard extends BaseCard{
	
	private ImageView iconImg;
	private ImageView selectImg;
	private TextView nameText;
	private TextView phoneTxt;
	private TextView stateText,cancelText,addText;
	private View line_view;
	
	@Override
	public int getLayoutId() {
		
		return R.layout.item_common_local_contacts;
	}

	@Override
	protected void initView(View root) {
		iconImg = root.findViewById(R.id.iconImg);
		selectImg = root.findViewById(R.id.selectedImg);
		nameText = root.findViewById(R.id.tv1);
		phoneTxt = root.findViewById(R.id.tv2);
		stateText = root.findViewById(R.id.state_tv);
		cancelText = root.findViewById(R.id.cancel_tv);
		addText=root.findViewById(R.id.add_tv);
		line_view=root.findViewById(R.id.line_view);
		
	}

	@Override
	public void initData(Object map,int position) throws Exception {
		try{
			// A null item leaves the row untouched. A missing sex, realname or phone key throws
			// JSONException, which is printed and stops the binding partway.
			if(map!=null){
				JSONObject itemObj=new JSONObject(map.toString());
				int flag=SelectCustomerAct.getSelectIndex(itemObj);
				// Any non-negative index counts as selected; a negative one counts as unselected.
				if (flag>=0){
					selectImg.setVisibility(View.VISIBLE);
					cancelText.setVisibility(View.VISIBLE);
					addText.setVisibility(View.GONE);
				}else {
					selectImg.setVisibility(View.GONE);
					cancelText.setVisibility(View.GONE);
					addText.setVisibility(View.VISIBLE);
				}
				// Only sex "2" selects the woman icon; every other value shows the man icon.
				if(itemObj.getString("sex").equals("2")){
					iconImg.setImageResource(R.drawable.img_orange_woman);
					iconImg.setTag(R.drawable.img_orange_woman);
				}else{
					iconImg.setImageResource(R.drawable.img_blue_man);
					iconImg.setTag(R.drawable.img_blue_man);
				}
				nameText.setText(itemObj.getString("realname"));
				phoneTxt.setText(itemObj.getString("phone"));
				// The state label is hidden for every item.
				stateText.setVisibility(View.GONE);
				// The divider shows while position+1 is below the inherited tag; with tag 3 it
				// shows at positions 0 and 1 but not 2.
				if(position+1<tag){
					line_view.setVisibility(View.VISIBLE);
				}else{
					line_view.setVisibility(View.GONE);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	

}
