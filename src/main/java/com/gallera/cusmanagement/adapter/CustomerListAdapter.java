/*
 * Binds customer JSON objects to list rows. Each row shows the name, a tag when "member_id" is
 * positive, the first "extend" card or a placeholder, and a gender icon. Its phone button asks for
 * confirmation before calling the row's "phone". Rows reuse their views through ViewHolder, and
 * the adapter works directly on the list given to setData, which clearDataList and addDataList
 * then change.
 */
package com.gallera.cusmanagement.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的客户列表
 */
public class CustomerListAdapter extends BaseAdapter{
	
	
	private List<JSONObject> objlist = new ArrayList<JSONObject>();
	private BaseActivity act;
	/**
	 * Shared by all rows, so at most one call prompt is shown at a time.
	 */
	public BaseDialog dialog;
	
	
	public CustomerListAdapter(BaseActivity act){
		this.act = act;
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to that list appear after the next refresh.
	 */
	public void setData(List<JSONObject> objlist){
		this.objlist = objlist;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return objlist.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return objlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(act).inflate(R.layout.item_customer_list_layout, null);
			holder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
			holder.tag1 = (TextView) convertView.findViewById(R.id.tag1);
			holder.tag2 = (TextView) convertView.findViewById(R.id.tag2);
			holder.cardTextView = (TextView) convertView.findViewById(R.id.card_no);
			holder.cardType = (TextView) convertView.findViewById(R.id.type_name);
			holder.telImg = (ImageView) convertView.findViewById(R.id.telImg);
			holder.lineView = convertView.findViewById(R.id.line_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final JSONObject obj = objlist.get(position);
		
		try {
			// A missing "realname", "sex" or card field throws, and the catch skips the rest of
			// this row, so a reused view can keep values from its earlier item.
			holder.nameTxt.setText(obj.getString("realname"));
			// "member_id" is expected to be numeric text; an empty or non-numeric value is treated as 0.
			if(obj.optInt("member_id", 0) > 0){
				holder.tag1.setVisibility(View.VISIBLE);
			}else{
				holder.tag1.setVisibility(View.GONE);
			}
			
			JSONArray extendArr = obj.optJSONArray("extend");
			if(extendArr != null && extendArr.length() > 0){
				JSONObject extendObj = extendArr.getJSONObject(0);
				// Only the first card entry is shown, with its type code turned into a name by
				// GeneralUtil.
				holder.cardType.setText(GeneralUtil.getCardTypeName(extendObj.getString("type")) + ":");
				holder.cardTextView.setText(extendObj.getString("number"));
			}else{
				holder.cardType.setText("资料待完善");
				holder.cardTextView.setText("");
			}
			
			// Any "sex" other than "2" gets the male icon; the drawable id is also stored as the
			// image's tag.
			if(obj.getString("sex").equals("2")){
				holder.iconImg.setImageResource(R.drawable.img_orange_woman);
				holder.iconImg.setTag(R.drawable.img_orange_woman);
			}else{
				holder.iconImg.setImageResource(R.drawable.img_blue_man);
				holder.iconImg.setTag(R.drawable.img_blue_man);
			}
			
			holder.telImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 每次点击都为当前行的客户重建拨号对话框
					if(dialog == null || !dialog.isShowing()){
						dialog = new BaseDialog(act, new BaseDialog.OnConfirmAct() {
							
							@Override
							public void confirmAct() {
								try {
									Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+obj.getString("phone")));
									act.startActivity(intent);
									dialog.dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						
						try {
							dialog.setTitle("拨打提示");
							dialog.setContentText("电话：" + obj.getString("phone"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if(dialog != null && !dialog.isShowing()){
						dialog.show();
					}
				}
			});
			
			// Hides the divider on the last row: with three items, position 2 gives 3 < 3, which
			// is false.
			if(position + 1 < objlist.size()) {
				holder.lineView.setVisibility(View.VISIBLE);
			}else{
				holder.lineView.setVisibility(View.GONE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder{
		private ImageView iconImg;
		private TextView nameTxt;
		private TextView tag1;
		private TextView tag2;
		private TextView cardTextView;
		private TextView cardType;
		private ImageView telImg;
		private View lineView;
	}
	
	/**
	 * 清除数据
	 * */
	public void clearDataList(){
		// Neither this nor addDataList calls notifyDataSetChanged, so callers must refresh the
		// list themselves.
		objlist.clear();;
	}
	
	/**
	 * 添加数据
	 * */
	public void addDataList(List<JSONObject> addList){
		objlist.addAll(addList);
	}
}
